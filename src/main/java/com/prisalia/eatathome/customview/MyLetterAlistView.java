/*
 * Vertical index bar that splits its height evenly among 27 labels. onDraw centres each label in
 * its slot and highlights the one at index choose. onTouchEvent maps the finger's y to a slot,
 * updates choose, and notifies the listener only when the slot changes. When the gesture ends it
 * clears both choose and the dimmed background.
 */
package com.prisalia.eatathome.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排的字母索引条（#、A-Z），手指按下或滑过某个字母时回调 onTouchingLetterChanged。
 */
public class MyLetterAlistView extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means no label is highlighted.
	 */
	private int choose = -1;
	private boolean showBg = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterAlistView(Context context) {
		super(context);
	}

	public MyLetterAlistView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBg) {
			canvas.drawColor(0x40000000);
		}
		// A 540 px tall bar gives 20 px slots. Text size is then 16 px, unless 14sp converts to
		// fewer pixels.
		float singleHeight = getHeight() / (float) LETTERS.length;
		float maxSize = 14 * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(Math.min(singleHeight * 0.8f, maxSize));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? 0xFFE75B4C : 0xFF666666);
			paint.setFakeBoldText(i == choose);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2f;
			// ascent() is negative, so subtracting ascent and descent puts the baseline where the
			// glyphs sit vertically centred in their slot.
			float y = singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touching at y=100 on a 540 px bar gives 100/540*27 = 5, the sixth label. Results outside
		// 0 to 26 are ignored by the range check below.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showBg = true;
			// fall through：按下即选中手指下的字母
		case MotionEvent.ACTION_MOVE:
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
			}
			invalidate();
			break;
		// Up, cancel and any other action end the selection and remove the background.
		default:
			showBg = false;
			choose = -1;
			invalidate();
			break;
		}
		// Returning true for every event keeps this view receiving the move events of the gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
