/*
 * Passes GraphicActivity's switch text to DigitalTouchListener's pressed-state handling.
 */
package com.veltanor.lockwechat;

/** The pattern screen's "switch" text, as DigitalTouchListener. */
class GraphicTouchListener extends DigitalTouchListener {
	GraphicTouchListener(GraphicActivity activity) {
		super(activity.changeLockText);
	}
}
