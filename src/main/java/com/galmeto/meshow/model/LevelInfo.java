package com.galmeto.meshow.model;

/**
 * The level a login reached: when both level and exp are above 0 the login screen shows the
 * level-up dialog.
 */
public final class LevelInfo {
	public int level;
	public int exp;
}
