/*
 * ImageView that draws its picture through its own Matrix (ScaleType.MATRIX). fit rebuilds that
 * matrix to fit and centre the picture whenever the drawable or the view size changes. A
 * ScaleGestureDetector passes pinch factors to zoom, which scales the matrix around the pinch
 * focus, and one-finger moves translate it while zoomed. mScale holds the zoom relative to the
 * fitted picture and mMatrix the whole transform; fit resets both together.
 */
package com.fendelix.chanun.utility;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted and centred, zooms it with two fingers (1x to 4x of
 * that fit) and pans it with one while zoomed.
 */
public class TouchImageView extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	private final PointF mLast = new PointF();
	/**
	 * 1 means fitted; zoom keeps it between MIN_SCALE and MAX_SCALE.
	 */
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		fit();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/**
	 * Back to 1x: the picture fitted in the view and centred, as FIT_CENTER shows it.
	 */
	private void fit() {
		Drawable drawable = getDrawable();
		mScale = MIN_SCALE;
		mMatrix.reset();
		if (drawable != null) {
			// Example: a 2000×1000 picture in a 320×480 view scales by min(320/2000, 480/1000) =
			// 0.16 to 320×160, with its top at (480 − 160) / 2 = 160. Before layout the view's
			// rect is empty, and onSizeChanged runs fit again once the size is known.
			mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(mMatrix);
	}

	/**
	 * Scales by factor around (focusX, focusY), kept within MIN_SCALE and MAX_SCALE.
	 */
	private void zoom(float factor, float focusX, float focusY) {
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
		// The factor is recomputed from the clamped target so that the matrix and mScale move
		// together. Example: mScale 3.5 and a pinch factor of 1.5 give a target capped at 4 and an
		// applied factor of 4 / 3.5 ≈ 1.14.
		factor = target / mScale;
		mScale = target;
		mMatrix.postScale(factor, factor, focusX, focusY);
		if (mScale == MIN_SCALE) {
			// Reaching 1x rebuilds the fit, which drops any pan, so zooming all the way out
			// recentres the picture.
			fit();
		} else {
			setImageMatrix(mMatrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first; that sets isInProgress for the move check below.
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// No pan at 1x and none during a pinch.
			if (!mScaleDetector.isInProgress() && mScale > MIN_SCALE) {
				mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
				setImageMatrix(mMatrix);
			}
			// Updated even when no pan happened, so the next pan step starts from the latest point
			// instead of jumping.
			mLast.set(event.getX(), event.getY());
			break;
		}
		// Consuming every event keeps the moves coming to this view.
		return true;
	}
}
