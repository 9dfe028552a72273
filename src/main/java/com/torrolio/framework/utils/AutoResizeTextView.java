/*
 * Shrinks the text by one pixel at a time until one line of it fits within width and the font
 * spacing fits within height, stopping at 1 px. It only makes the text smaller, never larger.
 */
package com.torrolio.framework.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void resizeText(int width, int height) {
		while (getTextSize() > 1 && (getPaint().measureText(getText().toString()) > width
				|| getPaint().getFontSpacing() > height)) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1);
		}
	}
}
