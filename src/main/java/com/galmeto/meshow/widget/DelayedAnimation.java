package com.galmeto.meshow.widget;

/** Posted when the thumb animation ends: commits the state the thumb came to rest on. */
final class DelayedAnimation implements Runnable {

	private SwitchButton button;
	private boolean checked;

	DelayedAnimation(SwitchButton button, boolean checked) {
		this.button = button;
		this.checked = checked;
	}

	@Override
	public void run() {
		button.setChecked(checked);
	}
}
