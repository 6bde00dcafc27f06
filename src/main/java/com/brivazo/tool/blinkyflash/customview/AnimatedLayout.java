/*
 * A RelativeLayout that shows a fixed grey background when disabled and enabledColor when enabled,
 * and keeps redrawing itself while a view animation runs: the animation start and end callbacks
 * set and clear a flag that onDraw checks before asking for another frame.
 */
package com.brivazo.tool.blinkyflash.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AnimatedLayout extends RelativeLayout {
	final int disabledColor = Color.parseColor("#E2E2E2");
	public boolean selected = false;
	
	int enabledColor;
	boolean animating = false;

	public AnimatedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		if(enabled)
			setBackgroundColor(enabledColor);
		else
			this.setBackgroundColor(disabledColor);
		
		invalidate();
	}
	
	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		animating = true;
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		animating = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each frame requests the next one, so the loop runs until onAnimationEnd clears the flag.
		if(animating)
			invalidate();
	}

}
