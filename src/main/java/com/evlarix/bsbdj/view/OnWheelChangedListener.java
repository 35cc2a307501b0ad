package com.evlarix.bsbdj.view;

/**
 * Hears when the user moves a wheel to another item; the values are item indexes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
