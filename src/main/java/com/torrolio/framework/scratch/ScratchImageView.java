package com.torrolio.framework.scratch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image under a gray cover bitmap that touch drags erase. The cover is built in
 * onSizeChanged once the view has a size and is drawn over the image in onDraw. Each touch event
 * extends the current path and clears along it with a 40 px transparent stroke, and clearScratch
 * makes the whole cover transparent.
 */
public class ScratchImageView extends ImageView {

	protected Bitmap cover;
	protected Canvas coverCanvas;
	protected Path path = new Path();
	protected Paint eraser = new Paint();

	public ScratchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In CLEAR mode, drawing sets the pixels it covers to transparent instead of painting
		// them, which exposes the image below.
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraser.setStyle(Paint.Style.STROKE);
		eraser.setStrokeWidth(40);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero size would make createBitmap throw, so the cover is only made once both sides are
		// positive.
		if (w > 0 && h > 0) {
			// Any resize replaces the cover with a fresh gray one, so earlier scratching is lost.
			cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			cover.eraseColor(Color.GRAY);
			coverCanvas = new Canvas(cover);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cover != null) {
			canvas.drawBitmap(cover, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The pager must not take a sideways scratch for a swipe.
			getParent().requestDisallowInterceptTouchEvent(true);
			// A new touch starts a new path, so two separate strokes are not joined by a line.
			path.reset();
			path.moveTo(event.getX(), event.getY());
		} else {
			// Move and up events both extend the path to the latest point.
			path.lineTo(event.getX(), event.getY());
		}
		// The whole path is drawn again on each event; clearing is idempotent, so repeated
		// segments do no harm.
		coverCanvas.drawPath(path, eraser);
		invalidate();
		return true;
	}

	public void clearScratch() {
		cover.eraseColor(Color.TRANSPARENT);
		invalidate();
	}
}
