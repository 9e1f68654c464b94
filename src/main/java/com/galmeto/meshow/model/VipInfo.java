package com.galmeto.meshow.model;

/**
 * The VIP given as a register award; its name is shown in the award dialog.
 */
public final class VipInfo {
	public String vipName;
}
