package com.galmeto.meshow.room.mode;

/**
 * Told about the uploads of a news item that is being published.
 */
interface PublishListener {
	/** An upload of one of the item's files was handed to the uploader. */
	void onUploadStarted();

	/** Same as onUploadStarted, for items that report it under this name. */
	void onUploading();

	/** Every file answered and at least one failed; the item is in state 2. */
	void onUploadFailed();
}
