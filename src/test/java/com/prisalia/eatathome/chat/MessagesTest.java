/*
 * Exercises MainActivity's chat side, driving the chat SDK from the test and reading the effects
 * back from views, dialogs and started intents. An incoming message raises the Messages tab's
 * badge and shows in the conversation list. Friend invitations raise the new-friends count and are
 * accepted from a dialog. A connection conflict or an account_removed intent brings up the alert
 * dialog. Each test logs in through loggedIn first. Where a test must pause, recreate or send a
 * new intent, it builds the screen with an ActivityController instead of start.
 */
package com.prisalia.eatathome.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.prisalia.eatathome.AppTest;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.LoginActivity;
import com.prisalia.eatathome.activity.MainActivity;
import com.prisalia.eatathome.chat.atys.ChatActivity;
import com.prisalia.eatathome.chat.atys.ChatManageActivity;
import com.prisalia.eatathome.chat.atys.GroupsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's chat side: the Messages tab, its badge, invitations and the chat server's notices. */
public class MessagesTest extends AppTest {

	/** The unread count on the Messages tab ("" when hidden). */
	static String badge(MainActivity main) {
		// The badge is the second child of the Messages icon's parent; a hidden badge and a
		// visible one with empty text both read as "".
		TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.main_iv_message).getParent()).getChildAt(1);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void aMessageFromAnotherUserIsListedAndUnreadUntilRead() throws Exception {
		loggedIn();
		// Built through a controller so the screen can be paused and resumed later in the test.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		JSONObject eater = ChatTest.peer();
		// An incoming text message from the peer's chat name, handed to the chat manager as if it
		// came from the server.
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(eater.getString("hx_username"));
		message.addBody(new TextMessageBody("今晚吃什么"));
		EMChatManager.receive(message);
		// One unread message shows as "1".
		waitFor(() -> "1".equals(badge(main)));
		click(main, R.id.main_fl_message);
		// The conversation row exists only once the Messages tab has made its views.
		waitFor(() -> main.findViewById(R.id.chat_tv_name) != null);
		// The row names the peer by username, not by its chat id.
		assertEquals(eater.getString("username"), text(main, R.id.chat_tv_name));
		assertEquals("今晚吃什么", text(main, R.id.chat_tv_message));
		ListView list = (ListView) main.findViewById(R.id.chat_lv_conversations);
		// Position 0 is the new-friends entry, tapped in the invitation test, so position 1 is
		// this conversation.
		list.performItemClick(null, 1, 1);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, waitForStarted(main)).setup();
		// Pause and resume give the main screen a fresh onResume, after which the badge must be
		// hidden because the chat was opened.
		controller.pause().resume();
		assertEquals("", badge(main));
		chat.close();
	}

	/** The Messages tab keeps its two pages when its view is made again, as on a return from the back stack. */
	@Test
	public void theMessagesTabKeepsTwoPagesWhenItsViewIsMadeAgain() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.main_fl_message);
		waitFor(() -> main.findViewById(R.id.activity_chat_viewpager) != null);
		android.support.v4.app.FragmentManager fragments = main.getSupportFragmentManager();
		for (android.support.v4.app.Fragment tab : fragments.getFragments()) {
			if (!(tab instanceof com.prisalia.eatathome.fragment.MessageFragment)) continue;
			// commitNow runs each transaction at once, so the fragment's view is destroyed and
			// made again before the assertion.
			fragments.beginTransaction().detach(tab).commitNow();
			fragments.beginTransaction().attach(tab).commitNow();
		}
		assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.activity_chat_viewpager)).getAdapter().getCount());
	}

	@Test
	public void anInvitationAcceptedShowsUnderNewFriends() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.main_fl_message);
		waitFor(() -> main.findViewById(R.id.chat_tv_new_friends_last) != null);
		JSONObject first = ChatTest.peer(), second = ChatTest.peer();
		EMContactManager.invite(first.getString("hx_username"), "加个好友呗");
		EMContactManager.invite(second.getString("hx_username"), "一起吃饭");
		// Two invitations count 2 in the new-friends entry and also 2 on the tab badge.
		waitFor(() -> "2".equals(text(main, R.id.chat_tv_new_friends_unread)));
		assertEquals("2", badge(main));
		((ListView) main.findViewById(R.id.chat_lv_conversations)).performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((android.app.AlertDialog) dialog).getListView().performItemClick(null, 1, 1);
		assertEquals("已添加 " + first.getString("username") + " 为吃友", waitForToast());
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains(first.getString("hx_username")));
	}

	@Test
	public void theMessagesTabOpensGroupsAndChatManage() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.main_fl_message);
		waitFor(() -> main.findViewById(R.id.titlebar_right_view) != null);
		click(main, R.id.titlebar_right_view);
		// Each screen is started from the intent the main screen started, in the order of the
		// clicks.
		start(GroupsActivity.class, waitForStarted(main));
		click(main, R.id.titlebar_right_tv);
		start(ChatManageActivity.class, waitForStarted(main));
	}

	@Test
	public void signedInElsewhereAsksToLogInAgain() throws Exception {
		loggedIn();
		MainActivity main = start(MainActivity.class);
		// A CONNECTION_CONFLICT disconnect must show the signed-in-elsewhere alert.
		EMChatManager.disconnect(EMError.CONNECTION_CONFLICT);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("同一帐号已在其他设备登录，请重新登录", ((TextView) dialog.findViewById(R.id.view_alert_msg)).getText().toString());
		// The alert's positive button leads to LoginActivity.
		dialog.findViewById(R.id.view_alert_pos).performClick();
		assertEquals(LoginActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
	}

	@Test
	public void accountRemovedWhileAwayShowsOnReturn() throws Exception {
		loggedIn();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// newIntent delivers account_removed to the running screen rather than starting a new one.
		controller.newIntent(new Intent(controller.get(), MainActivity.class).putExtra("account_removed", true));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("此帐号已被移除，请重新登录", ((TextView) dialog.findViewById(R.id.view_alert_msg)).getText().toString());
	}

	/** A main screen made again (as on a rotation) leaves the chat server's notices to the new one. */
	@Test
	public void aRecreatedMainScreenAloneHearsTheChatServer() throws Exception {
		loggedIn();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity first = controller.get();
		// recreate destroys the first instance and builds a new one in the same controller.
		controller.recreate();
		EMChatManager.disconnect(EMError.CONNECTION_CONFLICT);
		// Only the new instance records the conflict, so the destroyed one no longer listens to
		// the chat server.
		assertFalse(first.isConflict);
		assertTrue(controller.get().isConflict);
	}
}
