/*
 * Exercises contacts through the chat library's contact manager: invitations, agreement and
 * deletion, and how the main screen's message tab, the eat-friends screen and an open chat react
 * to them. Peers are new accounts registered straight on the backend. The test plays the other
 * side by calling invite, agree or delete, or by injecting a received message. Lists are read
 * through their adapters, and each check on a view first waits for the view or the count to
 * appear.
 */
package com.prisalia.eatathome.chat;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.prisalia.eatathome.AppTest;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.EatFriendsActivity;
import com.prisalia.eatathome.activity.FoodieClubActivity;
import com.prisalia.eatathome.activity.HisMainPageActivity;
import com.prisalia.eatathome.activity.MainActivity;
import com.prisalia.eatathome.chat.atys.ChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding friends and the eat-friends screen. */
public class FriendsTest extends AppTest {

	/** A new user with the given name, as the backend gives it. */
	static JSONObject named(String name) throws Exception {
		String mobile = newMobile();
		// A captcha must be requested first so that server.lastCaptcha has one for this mobile.
		post("Login/Login", "get_captcha", "mobile", mobile);
		// The account is the InterMSG.Result object of the register answer.
		return new JSONObject(post("Login/Login", "register", "mobile", mobile, "username", name,
				"password", "secret1", "captcha", server.lastCaptcha(mobile))).getJSONObject("InterMSG").getJSONObject("Result");
	}

	/** A friend who deletes me leaves my contacts, and my open chat with them closes with a notice. */
	@Test
	public void aFriendWhoDeletesMeLeavesMyContacts() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		String hx = ChatTest.peer().getString("hx_username");
		// An invitation followed by acceptance makes the peer a contact before the message tab is
		// shown.
		EMContactManager.invite(hx, "加个好友呗");
		EMChatManager.getInstance().acceptInvitation(hx);
		click(main, R.id.main_fl_message);
		// The wait covers the list not yet being in the view tree right after the click.
		waitFor(() -> main.findViewById(R.id.chat_lv_contacts) != null);
		ListView contacts = (ListView) main.findViewById(R.id.chat_lv_contacts);
		waitFor(() -> contacts.getAdapter().getCount() == 1);
		// A chat with the peer is open when the peer deletes me, so the test can check that it
		// closes.
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", hx)).setup();
		EMContactManager.delete(hx);
		assertTrue(waitForToast().endsWith("已把你从吃友列表里移除"));
		assertTrue(chat.get().isFinishing());
		chat.close();
		// The deleted peer is gone from the application's contact map as well as from the list.
		assertFalse(MyApplication.getInstance().getContactList().containsKey(hx));
		waitFor(() -> contacts.getAdapter().getCount() == 0);
	}

	/** Inviting a chat id that has no account fails with the app's own message. */
	@Test
	public void invitingAnUnknownChatIdFails() throws Exception {
		loggedIn();
		HisMainPageActivity page = start(HisMainPageActivity.class, new Intent().putExtra("user_id", "0"));
		// "nobody" is a chat id without an account, and the picture is empty.
		ChatTest.app(page).jumpToAddFriend("无名", "", "nobody");
		assertTrue(waitForToast().startsWith("添加吃友请求发送失败："));
	}

	/** A friend added from a user's page or a foodie-club post shows under the name that the page handed. */
	@Test
	public void addsAFriendFromAUsersPageOrAClubPost() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		JSONObject cook = ChatTest.peer(), eater = ChatTest.peer();
		String hx = cook.getString("hx_username");
		HisMainPageActivity page = start(HisMainPageActivity.class, new Intent().putExtra("user_id", cook.getString("id")));
		// jumpToAddFriend takes the name, the picture and then the chat name, unlike jumpToChat,
		// which puts the chat name second.
		ChatTest.app(page).jumpToAddFriend(cook.getString("username"), cook.getString("user_pic"), hx);
		assertEquals("请求已发送，等待对方验证", waitForToast());
		// The peer agrees, which makes it a contact and adds a new-friend entry.
		EMContactManager.agree(hx);
		assertTrue(MyApplication.getInstance().getContactList().containsKey(hx));
		click(main, R.id.main_fl_message);
		waitFor(() -> main.findViewById(R.id.chat_tv_new_friends_unread) != null);
		// One agreement gives one unread new-friend notice.
		assertEquals("1", ((TextView) main.findViewById(R.id.chat_tv_new_friends_unread)).getText().toString());
		// This view is kept and read again after the second agreement, so it must be updated in
		// place.
		TextView last = (TextView) main.findViewById(R.id.chat_tv_new_friends_last);
		assertEquals(cook.getString("username") + " 同意了你的吃友请求", last.getText().toString());
		// The foodie-club page exposes its own interface type under the same _app name, and the
		// second friend is added from there.
		FoodieClubActivity club = start(FoodieClubActivity.class);
		((FoodieClubActivity.JumpToMainAtyInterface) shadowOf((android.webkit.WebView) club.findViewById(R.id.wv_eatathome))
				.getJavascriptInterface("_app")).jumpToAddFriend(eater.getString("username"), eater.getString("user_pic"), eater.getString("hx_username"));
		EMContactManager.agree(eater.getString("hx_username"));
		// The same view now shows the second peer's name.
		waitFor(() -> (eater.getString("username") + " 同意了你的吃友请求").contentEquals(last.getText()));
	}

	@Test
	public void listsFriendsByThePinyinOfTheirNames() throws Exception {
		String me = newAccount("secret1");
		login(me, "secret1");
		start(MainActivity.class);
		// 王五 is added before 李四, so the expected order cannot come from insertion; by pinyin, li
		// sorts before wang.
		for (String name : new String[]{"王五", "李四"}) {
			String hx = named(name).getString("hx_username");
			EMContactManager.invite(hx, "加个好友呗");
			EMChatManager.getInstance().acceptInvitation(hx);
		}
		login(me, "secret1"); // the contacts' names come with the login
		EatFriendsActivity friends = start(EatFriendsActivity.class);
		click(friends, R.id.chat_radio_2);
		ListView list = (ListView) friends.findViewById(R.id.chat_lv_contacts);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The items are the chat domain User, whose nick is the name shown.
		assertEquals("李四", ((com.prisalia.eatathome.chat.domain.User) list.getAdapter().getItem(0)).getNick());
		assertEquals("王五", ((com.prisalia.eatathome.chat.domain.User) list.getAdapter().getItem(1)).getNick());
	}

	/** An open eat-friends screen shows a message, an invitation and the new contact as they arrive, and drops a contact who deletes me. */
	@Test
	public void anOpenFriendsScreenShowsWhatArrives() throws Exception {
		loggedIn();
		start(MainActivity.class);
		EatFriendsActivity friends = start(EatFriendsActivity.class);
		String hx = ChatTest.peer().getString("hx_username");
		// A received text message from the peer is built and delivered the way an incoming message
		// would be.
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(hx);
		message.addBody(new TextMessageBody("今晚吃什么"));
		EMChatManager.receive(message);
		waitFor(() -> friends.findViewById(R.id.chat_tv_message) != null);
		assertEquals("今晚吃什么", ((TextView) friends.findViewById(R.id.chat_tv_message)).getText().toString());
		EMContactManager.invite(hx, "加个好友呗");
		// An invitation from the peer raises the new-friends count to 1.
		waitFor(() -> "1".equals(((TextView) friends.findViewById(R.id.chat_tv_new_friends_unread)).getText().toString()));
		EMChatManager.getInstance().acceptInvitation(hx);
		ListView contacts = (ListView) friends.findViewById(R.id.chat_lv_contacts);
		waitFor(() -> contacts.getAdapter().getCount() == 1);
		EMContactManager.delete(hx);
		waitFor(() -> contacts.getAdapter().getCount() == 0);
	}
}
