/*
 * Shows one video as a layout that is its own drag listener: it turns light gray while a drag
 * hovers over it and, when a drag ends in a successful drop after it was last entered, tells the
 * rearrange listener which video it holds.
 */
package com.obrivo.model;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class VideoCell extends RelativeLayout implements View.OnDragListener {

	private Video video;
	private OnRearrangeListener rearrangeListener;
	private boolean canAcceptDrop = true;
	private boolean isHot = false;

	public VideoCell(Context context) {
		super(context);
		setOnDragListener(this);
	}

	public VideoCell(Context context, AttributeSet attr) {
		super(context, attr);
		setOnDragListener(this);
	}

	public Video getVideo() {
		return video;
	}

	public void setRearrangeListener(OnRearrangeListener rearrangeListener) {
		this.rearrangeListener = rearrangeListener;
	}

	public void setCanAcceptDrop(boolean canAcceptDrop) {
		this.canAcceptDrop = canAcceptDrop;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {

		boolean result = true;
		int action = event.getAction();
		switch(action) {

		case DragEvent.ACTION_DRAG_STARTED:
			// Returning false here stops this cell from getting further events for the current
			// drag.
			result = canAcceptDrop;
			break;

		case DragEvent.ACTION_DRAG_LOCATION:
			break;

		case DragEvent.ACTION_DRAG_ENTERED:
			v.setBackgroundColor(Color.LTGRAY);
			v.invalidate();
			isHot = true;
			break;

		case DragEvent.ACTION_DRAG_EXITED:
			isHot = false;
			v.setBackgroundColor(Color.WHITE);
			v.invalidate();
			break;
		case DragEvent.ACTION_DROP:
			v.setBackgroundColor(Color.WHITE);
			v.invalidate();
			break;
		case DragEvent.ACTION_DRAG_ENDED:
			v.setBackgroundColor(Color.WHITE);
			v.invalidate();
			// getResult is true only when some drop handler accepted the drop; isHot limits the
			// report to the cell the drag was last inside. The listener must be set by then.
			if(event.getResult() && isHot) {
				rearrangeListener.droppedOn(video);
			}
			break;
		default:
			result = false;
		}

		return result;
	}

}
