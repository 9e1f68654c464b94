package com.galmeto.meshow.data;

import java.util.ArrayList;

/**
 * The reward tasks of the user (RegisterTask elements) and the first-payment state that comes with
 * them.
 */
public final class RegisterTaskList {
	public ArrayList tasks = new ArrayList();
	public int state;
}
