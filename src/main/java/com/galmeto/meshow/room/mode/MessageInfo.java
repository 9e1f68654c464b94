/*
 * Holds a title, id, count and enabled flag in package-private fields; the three-argument
 * constructor leaves count at 0.
 */
package com.galmeto.meshow.room.mode;

public final class MessageInfo {
	int count;
	boolean enabled;
	int id;
	String title;

	public MessageInfo() {
	}

	public MessageInfo(String paramString, int paramInt, boolean paramBoolean) {
		this.id = paramInt;
		this.title = paramString;
		this.enabled = paramBoolean;
	}

	public MessageInfo(String paramString, int paramInt1, int paramInt2,
					   boolean paramBoolean) {
		this.id = paramInt1;
		this.title = paramString;
		this.count = paramInt2;
		this.enabled = paramBoolean;
	}
}
