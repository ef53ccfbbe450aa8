/*
 * Serves both as the pad's touch listener and as the Runnable that clears it, so the same object
 * is posted for the delayed reset and is also run directly when a new drag starts. On each point,
 * selected marks a point the drag has touched and activated marks the error state.
 */
package com.veltanor.lockwechat;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图形密码键盘, shared by every screen with a pattern pad. The points of graphic_pad are numbered
 * 0-8 in order; a drag over them gives the pattern, the string of their digits ("012" is 3
 * points), which goes to checkPattern on release. A rejected pattern shows its points in the
 * error state, then the pad clears.
 */
abstract class GraphicGestureView implements View.OnTouchListener, Runnable {
	/**
	 * How long a rejected pattern stays shown, in milliseconds.
	 */
	private static final long ERROR_SHOW_TIME = 500;
	private final ViewGroup pad;
	private final StringBuilder pattern = new StringBuilder();
	private final Rect hitRect = new Rect();

	GraphicGestureView(View view, ImageView graphicImg) {
		pad = (ViewGroup) view.findViewById(R.id.graphic_pad);
		pad.setOnTouchListener(this);
		graphicImg.setVisibility(View.VISIBLE);
	}

	/** Returns false when the pattern is rejected. */
	abstract boolean checkPattern(String pattern);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cancels a pending error reset so it cannot clear the new drag partway through, then
			// clears at once.
			pad.removeCallbacks(this);
			run();
			// fall through: the first point may be under the finger
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < pad.getChildCount(); i++) {
				View point = pad.getChildAt(i);
				point.getHitRect(hitRect);
				// Hit rects and the event's x and y are both in the pad's coordinates, since the
				// listener sits on the pad. A point already selected is skipped, so each digit
				// appears once: dragging over 0, 1, back over 0, then 2 gives "012".
				if (!point.isSelected() && hitRect.contains((int) event.getX(), (int) event.getY())) {
					point.setSelected(true);
					pattern.append(i);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (checkPattern(pattern.toString())) {
				run();
			} else {
				for (int i = 0; i < pad.getChildCount(); i++) {
					// Marks exactly the points of the rejected pattern as activated.
					pad.getChildAt(i).setActivated(pad.getChildAt(i).isSelected());
				}
				pad.postDelayed(this, ERROR_SHOW_TIME);
			}
			break;
		}
		return true;
	}

	/** Clears the pad. */
	@Override
	public void run() {
		pattern.setLength(0);
		for (int i = 0; i < pad.getChildCount(); i++) {
			pad.getChildAt(i).setSelected(false);
			pad.getChildAt(i).setActivated(false);
		}
	}
}
