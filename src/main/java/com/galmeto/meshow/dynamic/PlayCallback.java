package com.galmeto.meshow.dynamic;

/**
 * Events of a DynamicPlayer. Each listener overrides only the events it shows; the others do
 * nothing.
 */
public interface PlayCallback {
	default void onStart() {
	}

	default void onPause() {
	}

	default void onStop() {
	}

	default void onReset() {
	}

	default void onComplete() {
	}

	/** Same event as onComplete, under the name the room's play state uses. */
	default void onCompletion() {
	}

	/** The state of a row shown again: preparing, playing, or idle (neither). */
	default void onPreparing() {
	}

	default void onPlaying() {
	}

	default void onIdle() {
	}

	default void onProgress(int buffered, int duration) {
	}

	default void onBufferUpdate(int time, int status) {
	}
}
