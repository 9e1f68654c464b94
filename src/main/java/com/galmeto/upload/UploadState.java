package com.galmeto.upload;

/**
 * What is left to report once the file is stored: the listener and the keys of the file and of
 * its thumbnail, to which the url prefix is added.
 */
final class UploadState {
	UploadListener listener;
	String urlKey;
	String thumbKey;
}
