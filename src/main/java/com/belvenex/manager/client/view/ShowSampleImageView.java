/*
 * Shows a bitmap in an ImageView through a Matrix and lets the user drag it with one finger.
 * setupView centres the bitmap against the screen size, then installs a touch listener. On each
 * move, that listener rebuilds the matrix from the copy saved at touch-down plus the finger's
 * travel. mCurrentPointX/Y hold the total offset applied so far, from centring and from finished
 * drags. The registered listener receives that offset with id 2 while moving and id 1 on release.
 */
package com.belvenex.manager.client.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ShowSampleImageView extends ImageView {

	private static final String TAG = "MyImageView";

	/**
	 * Matrix applied to the image; setupView sets it after centring, and the touch listener sets
	 * it again after every event.
	 */
	Matrix matrix = new Matrix();

	// Touch modes
	static final int NONE = 0;
	static final int DRAG = 1;

	private Bitmap bitmap = null;

	int mode = NONE;

	// Touch start point
	PointF prev = new PointF();
	PointF mid = new PointF();
	float dist = 1f;

	private DisplayMetrics dm;

	// Matrix at the start of a drag, plus the accumulated offset
	Matrix savedMatrix = new Matrix();
	/**
	 * Offset summed by postTranslate from centring and finished drags; a move reports this plus
	 * the live delta, which is only added here on ACTION_UP.
	 */
	private float mCurrentPointX = 0;
	private float mCurrentPointY = 0;

	private SampleImageViewEventListener mEnventListener;

	public ShowSampleImageView(Context context) {
		super(context);
		setupView();
	}

	public ShowSampleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	public void setEventListener(SampleImageViewEventListener listener) {
		mEnventListener = listener;
	}

	public interface SampleImageViewEventListener {
		void onEventResult(int eventId, float x, float y);
	}

	public void setupView() {
		dm = getContext().getResources().getDisplayMetrics();
		// The cast assumes any drawable already set, such as one from layout attributes, is a
		// BitmapDrawable; with none, bitmap stays null and centring is skipped because center
		// reads its size.
		BitmapDrawable rawDrawable = (BitmapDrawable) getDrawable();
		if (rawDrawable != null) {
			bitmap = rawDrawable.getBitmap();
		}

		// ImageView only applies setImageMatrix when the scale type is MATRIX.
		setScaleType(ScaleType.MATRIX);
		setImageBitmap(bitmap);
		if (bitmap != null) {
			center(true, true);
		}
		setImageMatrix(matrix);

		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Each ACTION_MOVE restarts from this snapshot, so the translation equals
					// total finger travel. For example, down at x=100 then moves to 110 and 130
					// shift the image 30 px, not 40.
					savedMatrix.set(matrix);
					prev.set(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_UP:
					// Only a finished drag changes the stored offset, by the distance from the
					// down point to the release point.
					postTranslate(event.getX() - prev.x, event.getY() - prev.y);

					Log.e(TAG, "mCurrentPointX=" + mCurrentPointX + " mCurrentPointY=" + mCurrentPointY);

					if (mEnventListener != null) {
						mEnventListener.onEventResult(1, mCurrentPointX, mCurrentPointY);
					}

					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					break;

				case MotionEvent.ACTION_MOVE:

					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - prev.x, event.getY() - prev.y);

					if (mEnventListener != null) {
						mEnventListener.onEventResult(2, mCurrentPointX + (event.getX() - prev.x),
								mCurrentPointY + (event.getY() - prev.y));
					}

					break;
				}

				ShowSampleImageView.this.setImageMatrix(matrix);
				return true; // indicate event was handled
			}
		});
	}

	/**
	 * 记录移动
	 */
	private void postTranslate(float x, float y) {

		mCurrentPointX += x;
		mCurrentPointY += y;

		Log.e(TAG, "postTranslate x=" + x + " y=" + y);
	}

	/**
	 * 居中图片
	 */
	protected void center(boolean horizontal, boolean vertical) {

		Matrix m = new Matrix();
		m.set(matrix);
		// Needs a non-null bitmap; mapping its bounds through a copy of the matrix gives where the
		// image currently sits on screen.
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaX = 0, deltaY = 0;

		Log.d(TAG, "height=" + height + " width=" + width + " top=" + rect.top + " bottom=" + rect.bottom);
		Log.d(TAG, "2height=" + bitmap.getHeight() + " 2width=" + bitmap.getWidth());

		if (vertical) {
			// 图片小于屏幕大小，则居中显示。大于屏幕，上方留空则往上移，下方留空则往下移
			int screenHeight = dm.heightPixels;
			Log.d(TAG, "screenHeight=" + screenHeight);
			// With screenHeight 1920: a 1000 px rect at top 0 gets deltaY = 460 to centre it. A
			// taller rect at top 50 gets -50. One with top -200 and bottom 1800 gets 120.
			if (height < screenHeight) {
				deltaY = (screenHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < screenHeight) {
				deltaY = screenHeight - rect.bottom;
			}
		}

		if (horizontal) {
			int screenWidth = dm.widthPixels;
			Log.d(TAG, "screenWidth=" + screenWidth);
			if (width < screenWidth) {
				deltaX = (screenWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < screenWidth) {
				deltaX = screenWidth - rect.right;
			}
		}
		matrix.postTranslate(deltaX, deltaY);
		postTranslate(deltaX, deltaY);

		Log.d(TAG, " matrix.postTranslate(deltaX= " + deltaX + " deltaY=" + deltaY);
	}

}
