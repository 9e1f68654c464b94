package com.galmeto.meshow.data;

/**
 * One request queued with HttpTaskManager: its type (the request's FuncTag in most cases), its
 * parameter slots and its state. setParam(X) fills the first slot of type X and setSecondParam(X)
 * the second; a repeated call overwrites the slot.
 */
public class HttpTask {

	/** Handed out by takeTask and running in a worker. */
	public static final int STATE_RUNNING = 1;
	/** The worker has run the request. */
	public static final int STATE_HANDLED = 2;
	/** Run by handleTaskByLogined. */
	public static final int STATE_DONE = 3;
	/** Tasks in a state below this one are cancelled when their TaskBuffer is flushed. */
	public static final int STATE_CANCEL_LIMIT = 2;
	/** Cancelled by removeTask; its result is not posted. */
	public static final int STATE_CANCELLED = 4;

	private final int type;
	private volatile int state = 0;

	private int i;
	private int i2;
	private String s;
	private String s2;
	private long l;
	private Object o;

	public HttpTask(int type) {
		this.type = type;
	}

	public final int getType() {
		return type;
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void setParam(String value) {
		s = value;
	}

	public final void setParam(int value) {
		i = value;
	}

	public final void setParam(long value) {
		l = value;
	}

	public final void setParam(Object value) {
		o = value;
	}

	public final void setSecondParam(int value) {
		i2 = value;
	}

	public final void setSecondParam(String value) {
		s2 = value;
	}

	public final String getStringParam() {
		return s;
	}

	public final String getSecondStringParam() {
		return s2;
	}

	public final int getIntParam() {
		return i;
	}

	public final int getSecondIntParam() {
		return i2;
	}

	public final long getLongParam() {
		return l;
	}

	public final Object getObjectParam() {
		return o;
	}

	/** The long slot, which getUserDiscoveryEx sends as the refresh time. */
	public final long getExtraParam() {
		return l;
	}

	/** The int slot, as deleteRoomMessageEx takes it. */
	public final int getArgument() {
		return i;
	}

	/** The long slot, as deleteRoomMessageEx takes it. */
	public final long getSecondArgument() {
		return l;
	}

	/** The string slot, which must hold decimal text for the 10006103 case in TaskWorker. */
	public final String getNumericArgument() {
		return s;
	}

	/** Equal tasks have the same type and parameters, whatever their state. */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof HttpTask)) {
			return false;
		}
		HttpTask t = (HttpTask) other;
		return type == t.type && i == t.i && i2 == t.i2 && l == t.l && same(s, t.s) && same(s2, t.s2)
				&& sameObject(o, t.o);
	}

	@Override
	public int hashCode() {
		int h = type;
		h = 31 * h + i;
		h = 31 * h + i2;
		h = 31 * h + (int) (l ^ (l >>> 32));
		h = 31 * h + (s == null ? 0 : s.hashCode());
		h = 31 * h + (s2 == null ? 0 : s2.hashCode());
		return h;
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	private static boolean sameObject(Object a, Object b) {
		if (a instanceof int[] && b instanceof int[]) {
			return java.util.Arrays.equals((int[]) a, (int[]) b);
		}
		if (a instanceof Object[] && b instanceof Object[]) {
			return java.util.Arrays.equals((Object[]) a, (Object[]) b);
		}
		return same(a, b);
	}

	@Override
	public String toString() {
		return "HttpTask[" + type + ", state " + state + "]";
	}
}
