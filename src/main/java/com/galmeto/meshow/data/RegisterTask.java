package com.galmeto.meshow.data;

/**
 * One reward task of a new user (for example 10000001, the register reward, or 10000007, the
 * first payment): its id, the money it gives and its state (2 once the reward is taken).
 */
public final class RegisterTask {
	public int taskId;
	public int money;
	public int state;
}
