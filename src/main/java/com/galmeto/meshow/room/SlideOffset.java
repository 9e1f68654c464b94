package com.galmeto.meshow.room;

/**
 * Direction of a photo's slow drift in PlaySurface: the share (0 to 1) of the growth that goes to
 * the top (ratioY) and to the left (ratioX); ratioZ is kept for the zoom.
 */
final class SlideOffset {
	float ratioX;
	float ratioY;
	float ratioZ;

	final void setRandomOffset(float x, float y, float z) {
		ratioX = x;
		ratioY = y;
		ratioZ = z;
	}
}
