/*
 * Builds and shows a popup dialog whose parts stay hidden until a setter asks for them. builder()
 * inflates the layout, finds every child view, hides them all and creates the Dialog. It must run
 * before any other method, because the others use those fields. The setters record which parts
 * were requested in the show flags and fill in text and click handlers. show() then calls
 * setLayout(), which turns the flags into visibilities and supplies a default title and button
 * when none were set, and only then displays the dialog.
 */
package com.prisalia.eatathome.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisalia.eatathome.R;

/**
 * 仿iOS风格的对话框：标题、内容、可选的密码输入框，以及"取消"/"确定"两个按钮。
 * 用法：new AlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show();
 */
public class AlertDialog {

	private final Context context;
	private Dialog dialog;
	private TextView tv_title;
	private TextView tv_msg;
	private EditText et_msg;
	private TextView btn_neg;
	private TextView btn_pos;
	private View line_btn;

	/**
	 * The four show flags start false and are set only by the setters; setLayout reads them to
	 * decide what becomes visible.
	 */
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	/** 点击"确定"后是否关闭对话框 */
	private boolean dismiss = true;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/** 创建对话框及其布局，须在其它设置方法之前调用 */
	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		tv_title = (TextView) view.findViewById(R.id.view_alert_title);
		tv_msg = (TextView) view.findViewById(R.id.view_alert_msg);
		et_msg = (EditText) view.findViewById(R.id.view_alert_et);
		btn_neg = (TextView) view.findViewById(R.id.view_alert_neg);
		btn_pos = (TextView) view.findViewById(R.id.view_alert_pos);
		line_btn = view.findViewById(R.id.view_alert_line);
		tv_title.setVisibility(View.GONE);
		tv_msg.setVisibility(View.GONE);
		et_msg.setVisibility(View.GONE);
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);
		line_btn.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.ViewDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		showTitle = true;
		// A null or empty title falls back to the default text, but the title is still marked to
		// be shown.
		tv_title.setText(TextUtils.isEmpty(title) ? "提示" : title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		showMsg = true;
		tv_msg.setText(msg);
		return this;
	}

	/** 显示密码输入框 */
	public AlertDialog setEtMsg() {
		// Made visible at once rather than through setLayout, since no show flag tracks the input
		// box.
		et_msg.setVisibility(View.VISIBLE);
		return this;
	}

	/** 密码输入框中的文字 */
	public String getEditText() {
		return et_msg.getText().toString();
	}

	public AlertDialog setCancelable(boolean cancel) {
		// Uses the Dialog created in builder(), so builder() must have run first.
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * 设置点击"确定"后是否关闭对话框；在确定按钮的监听中调用即对本次点击生效。
	 */
	public void setDismiss(boolean dismiss) {
		this.dismiss = dismiss;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		btn_pos.setText(TextUtils.isEmpty(text) ? "确定" : text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before the dismiss check, so calling
				// setDismiss(false) inside it already affects this click; the flag keeps that
				// value until it is set again.
				if (listener != null) {
					listener.onClick(v);
				}
				if (dismiss) {
					dialog.dismiss();
				}
			}
		});
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		btn_neg.setText(TextUtils.isEmpty(text) ? "取消" : text);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Unlike the positive button, this one ignores the dismiss flag and closes the
				// dialog after every click.
				dialog.dismiss();
			}
		});
		return this;
	}

	private void setLayout() {
		// With neither title nor message requested, the default title is forced on so the dialog
		// still shows some text.
		if (!showTitle && !showMsg) {
			tv_title.setText("提示");
			showTitle = true;
		}
		tv_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		tv_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
		// The default button is added here because setPositiveButton sets showPosBtn, and the
		// visibility lines below must see that value; reversing the order would leave the dialog
		// without a button.
		if (!showPosBtn && !showNegBtn) {
			// 没有按钮时给一个只关闭对话框的"确定"
			setPositiveButton("确定", null);
		}
		btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		// The divider between the buttons appears only when both are visible.
		line_btn.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
	}

	public void show() {
		// setLayout must come first so the visibilities are final before the dialog appears.
		setLayout();
		dialog.show();
	}
}
