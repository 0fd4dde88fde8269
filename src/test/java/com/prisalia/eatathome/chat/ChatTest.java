/*
 * Exercises one-to-one chat: opening a chat from another user's web page through its JavaScript
 * interface, sending text and a picked location, and refusing an empty message or a chat with
 * oneself. Each peer is a freshly registered account. Messages are checked both in the chat
 * library's conversation and in the chat list's adapter. Chat screens are built with Robolectric
 * controllers and closed at the end of each test.
 */
package com.prisalia.eatathome.chat;

import android.content.Intent;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.prisalia.eatathome.AppTest;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.HisMainPageActivity;
import com.prisalia.eatathome.chat.atys.ChatActivity;
import com.prisalia.eatathome.chat.atys.RequestLocationActivity;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {

	/** Another user's account as the backend gives it (hx_username, username, user_pic). */
	static JSONObject peer() throws Exception {
		return account(newAccount("secret1"));
	}

	/**
	 * Fetches the object the page registered on its web view under the name _app, so the test
	 * calls it the way the page's script would.
	 */
	static HisMainPageActivity.HisMainPageAtyInterface app(HisMainPageActivity page) {
		return (HisMainPageActivity.HisMainPageAtyInterface) shadowOf(
				(android.webkit.WebView) page.findViewById(R.id.wv_eatathome)).getJavascriptInterface("_app");
	}

	@Test
	public void sendsTextFromAUsersPage() throws Exception {
		loggedIn();
		JSONObject cook = peer();
		HisMainPageActivity page = start(HisMainPageActivity.class,
				new Intent().putExtra("user_id", cook.getString("id")));
		// jumpToChat takes the name, the chat name and the picture, in that order.
		app(page).jumpToChat(cook.getString("username"), cook.getString("hx_username"), cook.getString("user_pic"));
		// The intent the page started is used to build the chat screen.
		ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class, waitForStarted(page)).setup();
		ChatActivity chat = opened.get();
		assertEquals(cook.getString("username"), ((android.widget.TextView) chat.findViewById(R.id.titlebar_title_tv)).getText().toString());
		type(chat, R.id.chat_et_message, "你好");
		click(chat, R.id.chat_btn_send);
		EMConversation conversation = EMChatManager.getInstance().getConversation(cook.getString("hx_username"));
		// One send yields one message in the conversation and one row in the list.
		assertEquals(1, conversation.getAllMessages().size());
		assertEquals(1, ((ListView) chat.findViewById(R.id.chat_lv_messages)).getAdapter().getCount());
		// close takes the activity through to the destroyed state.
		opened.close();
	}

	@Test
	public void sendsTheChosenLocation() throws Exception {
		loggedIn();
		JSONObject eater = peer();
		// The chat screen receives the peer's chat name as the userId extra.
		ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", eater.getString("hx_username"))).setup();
		ChatActivity chat = opened.get();
		click(chat, R.id.chat_btn_location);
		Intent asked = waitForStarted(chat);
		// The chosen location is stored in preferences before the picker starts; the picker's
		// confirm button then sets the result that is sent back.
		PreferenceHelper.putString("location_latitude", "39.9");
		PreferenceHelper.putString("location_lontitude", "116.4");
		PreferenceHelper.putString("location_address", "北京市东城区");
		RequestLocationActivity pick = start(RequestLocationActivity.class, asked);
		click(pick, R.id.titlebar_right_tv);
		// Robolectric does not deliver results between activities by itself, so the test hands the
		// picker's result to the chat screen here.
		shadowOf(chat).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		EMMessage sent = EMChatManager.getInstance().getConversation(eater.getString("hx_username")).getLastMessage();
		assertEquals("北京市东城区", ((LocationMessageBody) sent.getBody()).getAddress());
		opened.close();
	}

	@Test
	public void refusesAnEmptyMessage() throws Exception {
		loggedIn();
		ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", peer().getString("hx_username"))).setup();
		ChatActivity chat = opened.get();
		// The text is only spaces, so blank text counts as empty.
		type(chat, R.id.chat_et_message, "  ");
		click(chat, R.id.chat_btn_send);
		assertEquals("消息内容不能为空", waitForToast());
		opened.close();
	}

	@Test
	public void refusesChattingWithOneself() throws Exception {
		UserInfo me = loggedIn();
		HisMainPageActivity page = start(HisMainPageActivity.class, new Intent().putExtra("user_id", me.getId()));
		// The user's own chat name is passed in as the peer.
		app(page).jumpToChat(me.getUsername(), me.getHx_username(), me.getUser_pic());
		assertEquals("不能和自己聊天哦", waitForToast());
	}
}
