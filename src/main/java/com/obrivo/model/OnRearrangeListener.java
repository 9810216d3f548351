/*
 * Callbacks for dragging a video and dropping it onto another video.
 */
package com.obrivo.model;

public interface OnRearrangeListener {

	public void onStartDrag(Video video);
	public void droppedOn(Video video);
}
