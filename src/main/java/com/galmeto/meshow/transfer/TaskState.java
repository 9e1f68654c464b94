package com.galmeto.meshow.transfer;

/**
 * State of an UploadTask: waiting in the queue, having its upload url fetched, or cancelled.
 */
enum TaskState {
	STAND_BY,
	GETTING_URL,
	CANCELED
}
