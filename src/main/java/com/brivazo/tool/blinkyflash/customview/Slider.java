/*
 * Adds int setters to the material slider. Each passes false as the library's boolean flag and
 * changes only the named value or bound.
 */
package com.brivazo.tool.blinkyflash.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.brivazo.tool.blinkyflash.R;

/**
 * The material slider with whole-number setters for its value and range.
 */
public class Slider extends com.rey.material.widget.Slider {

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(int value) {
		setValue(value, false);
	}

	public void setMin(int min) {
		// Keeps the current max; for example, a 1 to 200 slider spans 0 to 200 after setMin(0).
		setValueRange(min, getMaxValue(), false);
	}

	public void setMax(int max) {
		setValueRange(getMinValue(), max, false);
	}

	/**
	 * The number indicator is the slider's discrete mode, which shows the value on the thumb.
	 */
	public void setShowNumberIndicator(boolean show) {
		applyStyle(show ? R.style.SliderNumberIndicator : R.style.SliderNoNumberIndicator);
	}
}
