/*
 * Base screen with a shared title bar above a content area. onCreate inflates activity_base, binds
 * the title-bar views, installs a default back action and a progress dialog, and then runs the
 * four abstract hooks in a fixed order. Because of that order, subclasses find the title views and
 * pd ready in every hook. Subclasses place their own layout with setContent before looking up its
 * views. requestGetCaptcha posts a request and, on a successful reply, runs a 60-second countdown
 * on tv_to_get; onDestroy cancels that countdown.
 */
package com.prisalia.eatathome.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.utils.MToast;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 所有界面的基类：公共标题栏（返回、标题、右侧按钮）加内容区。
 * onCreate 依次调用 initViewFromXML、initListener、initData、fillView。
 */
public abstract class BaseActivity extends FragmentActivity {
	/** 验证码倒计时秒数 */
	private static final int CAPTCHA_SECONDS = 60;

	protected Context mContext;
	/** 默认的进度框，子类可替换 */
	protected ProgressDialog pd;
	/** 主线程 Handler，消息交给 {@link #handleMessage(Message)} */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			BaseActivity.this.handleMessage(msg);
		}
	};
	protected View titlebar_back_view;
	protected TextView titlebar_title_tv;
	protected TextView titlebar_right_tv;
	/** 获取验证码按钮，由使用 requestGetCaptcha 的子类赋值 */
	protected TextView tv_to_get;

	private View titlebar_layout;
	private ViewGroup base_content;
	private CountDownTimer captchaTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_base);
		titlebar_layout = findViewById(R.id.titlebar_layout);
		base_content = (ViewGroup) findViewById(R.id.base_content);
		titlebar_back_view = findViewById(R.id.titlebar_back_view);
		titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
		titlebar_right_tv = (TextView) findViewById(R.id.titlebar_right_tv);
		// 默认返回关闭界面，子类可设置自己的监听
		titlebar_back_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Created before the hooks so subclasses can show it from initData; touching outside the
		// dialog does not dismiss it.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);

		// Views must exist before listeners are attached, and data must be loaded before fillView
		// draws it.
		initViewFromXML();
		initListener();
		initData();
		fillView();
	}

	protected abstract void initViewFromXML();

	protected abstract void initListener();

	protected abstract void initData();

	protected abstract void fillView();

	/** 子类重写以处理 handler 收到的消息 */
	protected void handleMessage(Message msg) {
	}

	/** 把布局放到标题栏下方的内容区 */
	public void setContent(int layoutId) {
		// attachToRoot true adds the inflated tree under base_content, so findViewById on the
		// activity then finds its views.
		LayoutInflater.from(this).inflate(layoutId, base_content, true);
	}

	public void hideTitleBar() {
		titlebar_layout.setVisibility(View.GONE);
	}

	/** 标题显示在公共标题栏上 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Guards calls made before onCreate has bound the title view.
		if (titlebar_title_tv != null) {
			titlebar_title_tv.setText(title);
		}
	}

	/** 关闭输入键盘 */
	public void closeInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (imm != null) {
			// Falls back to the decor view's token when nothing has focus; HIDE_NOT_ALWAYS hides
			// the keyboard only if the user did not open it explicitly.
			imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
					: getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 获取验证码，成功后 tv_to_get 倒计时 60 秒，期间不可点击
	 */
	public void requestGetCaptcha(String mobile) {
		HttpRequestManager.create().requestGetCaptcha(mContext, mobile, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				JSONObject obj = response.optJSONObject("InterMSG");
				// Success needs an InterMSG object whose IsSuccess is true; otherwise the server's
				// ErrorMsg is shown, or a generic message when InterMSG is missing.
				if (obj != null && obj.optBoolean("IsSuccess")) {
					startCaptchaCountDown();
				} else {
					MToast.show(obj == null ? "获取验证码失败" : obj.optString("ErrorMsg"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Both failure overloads, one with a JSON body and one with a raw string, show the
				// same network toast.
				MToast.show("网络不好,请稍后再试");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				MToast.show("网络不好,请稍后再试");
			}
		});
	}

	private void startCaptchaCountDown() {
		// No-op when the subclass never assigned tv_to_get.
		if (tv_to_get == null) {
			return;
		}
		final TextView tv = tv_to_get;
		// The original label is kept so onFinish can restore it.
		final CharSequence text = tv.getText();
		tv.setEnabled(false);
		tv.setText(CAPTCHA_SECONDS + "s");
		// Cancelling the previous timer stops two countdowns from writing to the same view when
		// the code is requested again.
		if (captchaTimer != null) {
			captchaTimer.cancel();
		}
		captchaTimer = new CountDownTimer(CAPTCHA_SECONDS * 1000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up to whole seconds: 58,400 ms gives (58,400+999)/1000 = 59, so "59s";
				// exactly 59,000 ms also gives 59.
				tv.setText((millisUntilFinished + 999) / 1000 + "s");
			}

			@Override
			public void onFinish() {
				tv.setText(text);
				tv.setEnabled(true);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so its callbacks no longer touch the views after the screen is
		// destroyed.
		if (captchaTimer != null) {
			captchaTimer.cancel();
		}
		super.onDestroy();
	}
}
