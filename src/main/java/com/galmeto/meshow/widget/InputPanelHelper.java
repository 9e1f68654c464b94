package com.galmeto.meshow.widget;

/**
 * Handed by the room to its ChatBarController together with the chat bar; it carries no state of
 * its own.
 */
public class InputPanelHelper {
}
