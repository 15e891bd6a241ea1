/*
 * Seek bar that lets the horizontal AbsSeekBar logic work on swapped width and height, then
 * rotates the canvas by 90 degrees to draw it upright. Touches are handled here, not by the
 * superclass: trackTouch turns the finger's y inside the padding into a progress and tells this
 * class's own listener. After each progress change onSizeChanged runs again, so the superclass
 * repositions the thumb for the swapped size.
 */
package com.fendelix.chanun.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

/**
 * A seek bar drawn and dragged top to bottom: progress 0 is at the top. It has a listener of its
 * own, so it extends AbsSeekBar rather than SeekBar.
 */
public class VerticalSeekBar extends AbsSeekBar {
	/**
	 * Told of setProgress calls with fromUser false and of drags with fromUser true.
	 */
	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context) {
		this(context, null);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		// the seek bar style, as SeekBar takes: without it the bar is indeterminate
		super(context, attrs, android.R.attr.seekBarStyle);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Height is passed as width and width as height, so the superclass lays its track out
		// along the view's vertical side.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The superclass measured with the specs swapped, so its result is swapped back for the
		// real view.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating 90 degrees clockwise runs the horizontal track from top to bottom but moves the
		// drawing off to the left of the view; the translate by -getWidth() in the rotated
		// coordinates shifts it right by the view's width, back into view.
		canvas.rotate(90);
		canvas.translate(0, -getWidth());
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Applies the swapped size again so the thumb moves to the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		if (mListener != null) {
			// Reports the progress as the superclass stored it, which may differ from the
			// argument.
			mListener.onProgressChanged(this, getProgress(), false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// A disabled bar consumes no touches.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			trackTouch(event);
			setPressed(false);
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		// Returning true keeps the rest of the gesture, the moves and the up, coming to this view.
		return true;
	}

	private void trackTouch(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float y = Math.max(0, Math.min(height, event.getY() - getPaddingTop()));
		// Example: 200 pixels of height inside the padding, max 100, finger 150 pixels below the
		// top padding gives round(100 × 150 / 200) = 75. A finger above the top clamps to 0 and
		// one below the bottom to max. A height of 0 gives 0 rather than dividing by it.
		int progress = height > 0 ? Math.round(getMax() * y / height) : 0;
		// Moves that land on the same progress send no callback.
		if (progress != getProgress()) {
			// super.setProgress, not this one, so the listener hears of the change once, with
			// fromUser true, rather than also with false.
			super.setProgress(progress);
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			if (mListener != null) {
				mListener.onProgressChanged(this, getProgress(), true);
			}
		}
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}
}
