/*
 * Settings screen for chat notifications. initData takes HXSDKModel from the helper, and fillView
 * sets the three checkboxes from it before attaching listeners. Toggling notifications updates
 * both the SDK's chat options and the model, and enables or disables the sound and vibrate boxes.
 * Sound and vibrate changes are written to the model only.
 */
package com.prisalia.eatathome.chat.atys;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.chat.applib.controller.HXSDKHelper;
import com.prisalia.eatathome.chat.applib.model.HXSDKModel;

/**
 * 聊天设置：新消息通知开关，通知的声音和振动。
 */
public class ChatManageActivity extends com.prisalia.eatathome.activity.BaseActivity
		implements CompoundButton.OnCheckedChangeListener {

	private CheckBox cbNotification, cbSound, cbVibrate;
	private HXSDKModel model;

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.chat_activity_manage);
		cbNotification = (CheckBox) findViewById(R.id.chat_cb_notification);
		cbSound = (CheckBox) findViewById(R.id.chat_cb_sound);
		cbVibrate = (CheckBox) findViewById(R.id.chat_cb_vibrate);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		model = HXSDKHelper.getInstance().getModel();
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText(R.string.chat_manage_title);
		cbNotification.setChecked(model.getSettingMsgNotification());
		cbSound.setChecked(model.getSettingMsgSound());
		cbVibrate.setChecked(model.getSettingMsgVibrate());
		updateEnabled();
		// Listeners are attached after setChecked, so loading the saved state does not write it
		// back.
		cbNotification.setOnCheckedChangeListener(this);
		cbSound.setOnCheckedChangeListener(this);
		cbVibrate.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.chat_cb_notification:
				EMChatOptions options = EMChatManager.getInstance().getChatOptions();
				// Mirrors what HXSDKHelper.onInit applies at startup, so the SDK takes effect
				// immediately.
				options.setNotificationEnable(isChecked);
				EMChatManager.getInstance().setChatOptions(options);
				model.setSettingMsgNotification(isChecked);
				updateEnabled();
				break;
			case R.id.chat_cb_sound:
				model.setSettingMsgSound(isChecked);
				break;
			case R.id.chat_cb_vibrate:
				model.setSettingMsgVibrate(isChecked);
				break;
		}
	}

	/** 关闭通知时声音和振动不可设 */
	private void updateEnabled() {
		// Only enablement changes; the stored sound and vibrate values are kept while
		// notifications are off.
		cbSound.setEnabled(cbNotification.isChecked());
		cbVibrate.setEnabled(cbNotification.isChecked());
	}
}
