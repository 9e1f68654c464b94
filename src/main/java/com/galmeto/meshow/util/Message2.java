package com.galmeto.meshow.util;

/**
 * A message posted on {@link EventBus}: a type, a result code, an int argument, two strings
 * and an object. Different screens read the same values under different names, so each value
 * is held in several public fields, all set from the same constructor argument.
 */
public class Message2 {

	// type
	public int type;
	public int what;
	public int msgType;

	// result code
	public int rc;
	public int code;
	public int result;
	public int arg1;
	public int resultCode;
	public int errorCode;

	// int argument
	public int arg;
	public int arg2;
	public int intArg;
	public int value;
	public int lParam;
	public int userId;
	public int canInvite;

	// first string
	public String content;
	public String stringData;
	public String strArg;
	public String text;
	public String udpd;
	public String phoneNum;

	// second string
	public String extra;

	// object
	public Object data;
	public Object obj;
	public Object payload;
	public Object rooms;
	public Object list;
	public Object body;

	public Message2(int type, int rc, int arg, String s1, String s2, Object obj) {
		this.type = type;
		this.what = type;
		this.msgType = type;

		this.rc = rc;
		this.code = rc;
		this.result = rc;
		this.arg1 = rc;
		this.resultCode = rc;
		this.errorCode = rc;

		this.arg = arg;
		this.arg2 = arg;
		this.intArg = arg;
		this.value = arg;
		this.lParam = arg;
		this.userId = arg;
		this.canInvite = arg;

		this.content = s1;
		this.stringData = s1;
		this.strArg = s1;
		this.text = s1;
		this.udpd = s1;
		this.phoneNum = s1;

		this.extra = s2;

		this.data = obj;
		this.obj = obj;
		this.payload = obj;
		this.rooms = obj;
		this.list = obj;
		this.body = obj;
	}

	@Override
	public String toString() {
		return "Message2[type=" + type + ",rc=" + rc + ",arg=" + arg + ",s1=" + text + ",s2=" + extra
				+ ",obj=" + obj + "]";
	}
}
