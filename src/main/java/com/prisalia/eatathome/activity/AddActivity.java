/*
 * Overlay menu with two action labels and a cancel icon. On entry the icon rotates 45 degrees and
 * both labels slide up 180 dp, with the cook label starting 50 ms later. Tapping a label starts
 * that release screen and finishes this one. Cancel or Back plays the reverse animation and then
 * starts MainActivity. Both transitions pass -1 for the enter and exit animations.
 */
package com.prisalia.eatathome.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.utils.Util;

public class AddActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivCancel;
	private TextView tvCook, tvEat;
	/**
	 * Offsets in dp, converted by Util.formatDipToPx. translationY is absolute, so on exit the
	 * labels move from -180 dp to +180 dp, 360 dp in all, and end below their layout position.
	 */
	private final static int TRANSLATION_Y = -180;
	private final static int AFTER_TRANSLATION_Y = 180;

	public static void startAction(Activity activity) {
		Intent intent = new Intent(activity, AddActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(-1, -1);
	}

	@Override
	protected void initViewFromXML() {
		setContentView(R.layout.activity_add);
		ivCancel = (ImageView) findViewById(R.id.add_iv_cancel);
		tvEat = (TextView) findViewById(R.id.add_tv_eat);
		tvCook = (TextView) findViewById(R.id.add_tv_cook);
	}

	@Override
	protected void initListener() {
		ivCancel.setOnClickListener(this);
		tvCook.setOnClickListener(this);
		tvEat.setOnClickListener(this);
	}

	/**
	 * Reverses the opening. The cancel icon rotates back to 0 over 200 ms, and the labels slide
	 * down as the rotation starts. MainActivity (single task) is brought back when the rotation
	 * ends, which clears this activity above it.
	 */
	private void backToMain() {

		ivCancel.animate().rotation(0f)
				.setDuration(200L)
				.setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						// The labels start sliding when the rotation starts and run the same 200
						// ms, so both finish together with it.
						tvCook.animate()
								.translationY(
										Util.formatDipToPx(AddActivity.this,
												AFTER_TRANSLATION_Y))
								.setInterpolator(
										new AccelerateInterpolator())
								.setDuration(200L)
								.start();
						tvEat.animate()
								.translationY(
										Util.formatDipToPx(AddActivity.this,
												AFTER_TRANSLATION_Y))
								.setInterpolator(
										new AccelerateInterpolator())
								.setDuration(200L)
								.start();
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						Intent intent = new Intent(AddActivity.this,
								MainActivity.class);
						startActivity(intent);
						overridePendingTransition(-1, -1);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				}).start();

	}

	@Override
	protected void initData() {
		// Entry timing: the rotation takes 500 ms while the labels take 200 ms, and the cook label
		// is delayed 50 ms.
		ivCancel.animate().rotation(45f)
				.setDuration(500L).start();
		tvEat.animate()
				.translationY(Util.formatDipToPx(this, TRANSLATION_Y))
				.setInterpolator(new DecelerateInterpolator())
				.setDuration(200L).start();
		tvCook.animate()
				.translationY(Util.formatDipToPx(this, TRANSLATION_Y))
				.setStartDelay(50)
				.setInterpolator(new DecelerateInterpolator())
				.setDuration(200L).start();
	}

	@Override
	protected void fillView() {

	}

	@Override
	public void onBackPressed() {
		backToMain();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_tv_eat:
			// Finishing removes the menu, so Back from the release screen does not return to it.
			RelaseEatActivity.startAction(AddActivity.this);
			finish();
			break;
		case R.id.add_tv_cook:
			ReleaseCookActivity.startAction(this);
			finish();
			break;
		case R.id.add_iv_cancel:
			backToMain();
			break;
		default:
			break;
		}

	}
}
