/*
 * Hosts the app's four bottom-tab pages and acts as the hub for chat SDK contact, group,
 * connection and new-message events. When it is created, it first handles a saved account-conflict
 * or account-removed state. If no one is logged in, it silently logs in again using credentials
 * kept in preferences. It then registers its listeners. Each incoming event follows the same
 * chain: look up the sender in UserDao, fetch a nickname and avatar from the server if the sender
 * is unknown, store the result, raise a notification, recompute the unread badge, and refresh
 * MessageFragment and any open EatFriendsActivity on the UI thread. The connection, group and
 * event listeners are removed again in onDestroy.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.easemob.util.NetUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.AppConstats;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.MyHXSDKHelper;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.chat.applib.controller.HXSDKHelper;
import com.prisalia.eatathome.chat.atys.ChatActivity;
import com.prisalia.eatathome.chat.atys.GroupsActivity;
import com.prisalia.eatathome.chat.db.InviteMessgeDao;
import com.prisalia.eatathome.chat.db.UserDao;
import com.prisalia.eatathome.chat.domain.InviteMessage;
import com.prisalia.eatathome.chat.domain.User;
import com.prisalia.eatathome.chat.utils.CommonUtils;
import com.prisalia.eatathome.customview.AlertDialog;
import com.prisalia.eatathome.customview.BadgeView;
import com.prisalia.eatathome.customview.NestRadioGroup;
import com.prisalia.eatathome.fragment.FoundFragment;
import com.prisalia.eatathome.fragment.MainFragment;
import com.prisalia.eatathome.fragment.MessageFragment;
import com.prisalia.eatathome.fragment.MineFragment;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.FileHelper;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;
import com.prisalia.eatathome.utils.Util;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 主界面，通过底部tab切换显示不同的页面
 *
 */
public class MainActivity extends BaseActivity implements OnClickListener, EMEventListener, MineFragment.WebViewCallBack {

    private final String TAG = MainActivity.class.getSimpleName();
    private RadioButton rbMain, rbMessage, rbMine;
    private ImageView ivMessage, ivAdd;
    private NestRadioGroup bottomTab;//底部的tab
    private FragmentManager manager;
    /**
     * Holds the main, message, found and mine pages at indexes 0 to 3, in the order
     * initViewFromXML adds them. The tab listener reaches each page by these fixed positions, so
     * reordering the adds changes which tab shows which page.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Re-read from Tools.readUserInfo on every onResume. Both login success handlers declare a
     * local variable with the same name, so they never update this field.
     */
    private UserInfo mUserInfo;

    /**
     * 跳转至主页
     *
     * @param mActivity
     */
    public static void startAction(Activity mActivity) {
        // Replaces the default transition with a cross fade. overridePendingTransition only takes
        // effect when called right after startActivity, which is why it follows that call here.
        Intent intent = new Intent(mActivity, MainActivity.class);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Reports whether the account-removed dialog was shown. The flag becomes true only inside
     * showAccountRemovedDialog, after its show call succeeds.
     */
    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The two logout-reason checks run only while the chat helper reports a login. Their flags
        // come back from the Bundle written in onSaveInstanceState when the activity is recreated.
        super.onCreate(savedInstanceState);
        if (MyHXSDKHelper.getInstance().isLogined()) {
            // A recreated activity whose account was removed logs out, wipes stored login info and
            // returns here. It returns before the instance field and the SDK listeners are set, so
            // this activity object never receives chat events.
            if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
                // 帐号已被移除
                MyApplication.getInstance().logout(null);
                MyApplication.getInstance().clearLoginInfo();
                return;
            }
            // Uses the same early return for a recreated activity whose account logged in
            // elsewhere. It clears stored login info and opens LoginActivity instead of continuing
            // setup.
            if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
                // 帐号在别处登录
                LoginActivity.startAction(this);
                MyApplication.getInstance().clearLoginInfo();
                LoginActivity.startAction(this);
                return;
            }
            // Intent extras ask for one of the two dialogs. The conflict case wins when both
            // extras are true. The Show flags keep a dialog from being opened again if it is
            // already up.
            if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
                showConflictDialog();
            } else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
                showAccountRemovedDialog();
            }
        }

        // 未登录时使用保存的账号自动登录
        if (!MyApplication.getInstance().isLogin) {
            // The phone-and-password check and the openid check below are independent. Each stored
            // credential set that is non-empty starts its own server login request.
            String pass = PreferenceHelper.getString("password", null);
            String username = PreferenceHelper.getString("mobile", null);
            if (!TextUtils.isEmpty(pass) && !TextUtils.isEmpty(username)) {
                requestLogin(username, pass);
            }
            String openid = PreferenceHelper.getString("openid", null);
            String nickname = PreferenceHelper.getString("nickname", null);
            String avatar = PreferenceHelper.getString("avatar", null);
            String sex = PreferenceHelper.getString("sex", null);
            String login_type = PreferenceHelper.getString("login_type", null);
            // Quick login needs both openid and nickname. avatar, sex and login_type may be null
            // and are passed through to the request unchanged.
            if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(nickname)) {
                requestQucikLogin(openid, nickname, avatar, sex, login_type);
            }
        }

        // Published before the listeners are registered, so other screens can reach this activity.
        // Cleared again in onDestroy.
        instance = this;
        // Both DAOs must exist before any listener below can fire, because the contact and invite
        // handlers use them directly.
        inviteMessgeDao = new InviteMessgeDao(this);
        userDao = new UserDao(this);
        // 注册联系人、连接及群组变化的listener
        EMContactManager.getInstance().setContactListener(new MyContactListener());
        EMChatManager.getInstance().addConnectionListener(connectionListener);
        EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
        // Marks the app as initialised for the chat SDK only after the contact, connection and
        // group listeners are attached.
        EMChat.getInstance().setAppInited();
        // Only EventNewMessage is requested in this registration, so onEvent receives that event
        // type from it.
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
    }

    @Override
    protected void initViewFromXML() {
        // Builds the tab views and creates the four page fragments. The fragments are not added to
        // the container here; the tab listener adds each one the first time its tab is checked.
        setContentView(R.layout.activity_main);

        rbMain = (RadioButton) findViewById(R.id.main_rb_main);
        rbMessage = (RadioButton) findViewById(R.id.main_rb_message);
        rbMine = (RadioButton) findViewById(R.id.main_rb_mine);
        ivMessage = (ImageView) findViewById(R.id.main_iv_message);
        // The badge is drawn over the message tab icon. updateUnreadLable only changes its text
        // and visibility.
        badgeView = new BadgeView(this, ivMessage);
        badgeView.setTextSize(12);
        badgeView.setBadgePosition(2);
        badgeView.setBadgeMargin(0);

        bottomTab = (NestRadioGroup) findViewById(R.id.main_rg_bottom_tab);
        ivAdd = (ImageView) findViewById(R.id.main_iv_add);

        manager = getSupportFragmentManager();
        // The message page is also kept in its own field, so listener callbacks can refresh it
        // without indexing into the list.
        messageFragment = new MessageFragment();
        fragments.add(new MainFragment());
        fragments.add(messageFragment);
        fragments.add(new FoundFragment());
        fragments.add(new MineFragment());
    }

    @Override
    protected void initListener() {
        // Every tab change runs one transaction. It hides all four pages, adds the chosen page to
        // main_container if it has not been added yet, and shows it. Pages that are switched away
        // from are hidden rather than replaced, so they keep their views and state.
        bottomTab.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                FragmentTransaction tx = manager.beginTransaction();
                // ivMessage is an ImageView, not one of the radio buttons, so its image is
                // switched by hand. It is reset to the normal image here and set to the
                // highlighted image again only in the message case.
                ivMessage.setImageResource(R.drawable.message);
                for (int i = 0; i < fragments.size(); i++) {
                    tx.hide(fragments.get(i));
                }
                // A checked id that matches no case leaves every page hidden once the transaction
                // commits.
                switch (checkedId) {
                    case R.id.main_rb_main://首页
                        if (!fragments.get(0).isAdded()) {
                            tx.add(R.id.main_container, fragments.get(0));
                        }
                        tx.show(fragments.get(0));
                        break;
                    case R.id.main_rb_message://消息
                        ivMessage.setImageResource(R.drawable.message_click);
                        if (!fragments.get(1).isAdded()) {
                            tx.add(R.id.main_container, fragments.get(1));
                        }
                        tx.show(fragments.get(1));
                        break;
                    case R.id.main_rb_find:
                        if (!fragments.get(2).isAdded()) {
                            tx.add(R.id.main_container, fragments.get(2));
                        }
                        tx.show(fragments.get(2));
                        break;
                    case R.id.main_rb_mine://我的
                        if (!fragments.get(3).isAdded()) {
                            tx.add(R.id.main_container, fragments.get(3));
                        }
                        tx.show(fragments.get(3));
                        break;
                }
                // commit is asynchronous. The chosen page becomes visible when the main thread
                // runs the pending transaction.
                tx.commit();
            }
        });

        // Checking the main tab triggers the listener registered just above. This call must come
        // after that registration for the first page to be added and shown at startup.
        rbMain.setChecked(true);
        // These click handlers run after the radio group has already checked the tapped button.
        // onClick then re-checks the main tab for a logged-out user.
        rbMessage.setOnClickListener(this);
        rbMine.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        // The frame around the message icon forwards taps. A user without stored info is sent to
        // LoginActivity and the main tab is re-checked. A logged-in user gets the message tab
        // checked, which the tab listener then shows.
        findViewById(R.id.main_fl_message).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Tools.readUserInfo() == null) {
                    LoginActivity.startAction(MainActivity.this);
                    rbMain.setChecked(true);
                } else {
                    rbMessage.setChecked(true);
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Ensures the app's base, file cache, image cache and download directories exist before
        // anything writes to them.
        FileHelper.creatDir(AppConstats.BasePath);
        FileHelper.creatDir(AppConstats.FileCachePath);
        FileHelper.creatDir(AppConstats.ImageCachePath);
        FileHelper.creatDir(AppConstats.DOWNLOADPath);

        /**
         * 友盟更新
         */
        UmengUpdateAgent.setDefault();
        // Auto popup is switched off right after the update check starts, so an update dialog
        // appears only through the listener registered below.
        UmengUpdateAgent.silentUpdate(this);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {
                // Every status other than 0 is ignored, so no dialog or message is shown for it.
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(MainActivity.this,
                                updateInfo);
                        break;
                }
            }
        });
    }

    @Override
    protected void fillView() {
    }

    @Override
    public void onClick(View v) {
        // A RadioButton toggles its checked state before its click listener runs. So for a
        // logged-out user, the message or mine page is briefly selected before rbMain is checked
        // again, and the group switches back to the main page.
        switch (v.getId()) {
            case R.id.main_rb_message:
            case R.id.main_rb_mine:
                if (Tools.readUserInfo() == null) {
                    LoginActivity.startAction(this);
                    rbMain.setChecked(true);
                }
                break;
            // Adding requires a login and a mobile number. A logged-out user goes to
            // LoginActivity. A user whose mobile Util.isNull reports as empty goes to
            // BundPhoneActivity with 0. Everyone else opens AddActivity.
            case R.id.main_iv_add:
                if (Tools.readUserInfo() == null) {
                    LoginActivity.startAction(this);
                } else if (Util.isNull(Tools.readUserInfo().getMobile())) {
                    BundPhoneActivity.startAction(this, 0);
                } else {
                    AddActivity.startAction(this);
                }
                break;
        }
    }

    /**
     * Counts back presses within the exit window. At 0 the next press only shows a warning; at 1
     * the next press finishes the activity. A timer sets it back to 0.
     */
    private int backTime = 0;
    /**
     * Set by MineFragment through callBack. While this page can go back, the back key navigates
     * the page instead of counting toward exit.
     */
    private WebView mineWebView;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean r = false;
        // Only KEYCODE_BACK is handled here. The check reads the event's key code rather than the
        // keyCode parameter.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //表示按返回键 时的操作
            if (mineWebView != null && mineWebView.canGoBack()) {
                mineWebView.goBack();
                r = true;
            } else {
                // Worked example: the first press shows the toast and sets backTime to 1. A second
                // press within 1500 ms finds 1 and calls finish. If no second press comes,
                // onFinish resets backTime to 0 after 1500 ms and the next press warns again.
                if (backTime == 0) {
                    MToast.show("再按一次返回将退出程序");
                    backTime++;
                    // Only onFinish does anything; the 1000 ms tick callback is empty. A new timer
                    // is started only from the warning branch, so at most one timer runs per
                    // warning.
                    new CountDownTimer(1500, 1000) {
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            backTime = 0;
                        }

                    }.start();
                } else {
                    //退出程序
                    finish();
                }
                // Back is consumed in both non-WebView branches, so the default handling never
                // closes the activity on its own. Exiting always goes through the explicit finish
                // above.
                r = true;
            }
        } else {
            // All other keys fall through to the default Activity handling and return its result.
            r = super.onKeyDown(keyCode, event);
        }
        return r;
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // View work in this method always goes through runOnUiThread, either directly here or
        // inside updateUnreadLable and refreshUI.
        switch (event.getEvent()) {
            case EventNewMessage: //接收新消息
            {
                // A new message is handled here only while no ChatActivity instance exists.
                // Otherwise this method returns without notifying, updating the badge or
                // refreshing anything.
                if (ChatActivity.activityInstance == null) {
                    final EMMessage message = (EMMessage) event.getData();
                    MLog.i("onEvent", "message.getFrom()==" + message.getFrom());
                    // A fresh UserDao is created per event. A sender already stored locally is
                    // notified at once, together with a badge and list refresh. An unknown sender
                    // is first looked up on the server so the notification can carry a nickname
                    // and avatar.
                    UserDao dao = new UserDao(mContext);
                    User mUser = dao.getUser(message.getFrom());
                    if (mUser == null) {
                        // The profile request is started from the UI thread. For an unknown
                        // sender, notification happens only later, inside that request's success
                        // handler.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                requestGetHXUserWhere(message, mContext);
                            }
                        });
                    } else {
                        HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                        updateUnreadLable();

                        refreshUI();
                    }
                }

                break;
            }
            // Offline messages only refresh the badge and the conversation lists; no notification
            // is raised for them.
            case EventOfflineMessage: {
                updateUnreadLable();

                refreshUI();
                break;
            }

            default:
                break;

        }
    }

    private void requestGetHXUserWhere(final EMMessage message,
                                       final Context context) {
        // The sender's chat id is both the lookup key sent to the server and the username stored
        // with the fetched profile.
        final String hxusername = message.getFrom();
        HttpRequestManager.create().requestGetHXUserWhere(context, hxusername,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        MLog.i("hahahha~~~", response.toString() + "~~~~~");
                        String nickname = "";
                        String headUrl = "";
                        // Expected response shape: InterMSG holds IsSuccess and, on success, a
                        // Result object with username and user_pic. If IsSuccess is false, both
                        // values stay empty strings.
                        JSONObject obj = (JSONObject) response.opt("InterMSG");
                        boolean isSuccess = obj.optBoolean("IsSuccess");
                        if (isSuccess) {
                            JSONObject jsonObject = obj.optJSONObject("Result");
                            nickname = jsonObject.optString("username");
                            headUrl = jsonObject.optString("user_pic");
                        }

                        // The profile is saved and the message is notified only when both nickname
                        // and avatar came back non-empty. If either is empty, this message raises
                        // no notification and no badge or list refresh.
                        if (!TextUtils.isEmpty(nickname)
                                && !TextUtils.isEmpty(headUrl)) {
                            User user = new User();
                            user.setUsername(hxusername);
                            user.setNick(nickname);
                            user.setAvatar(headUrl);
                            UserDao dao = new UserDao(context);
                            // The message path always stores the profile with saveContact_m. The
                            // invite variant below uses saveContact only when isFriends is true.
                            dao.saveContact_m(user);

                            HXSDKHelper.getInstance().getNotifier()
                                    .onNewMsg(message);
                            updateUnreadLable();

                            refreshUI();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {

                        // On HTTP failure only the base handler runs, so the triggering message is
                        // never notified through this path.
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }


                });
    }

    private void requestGetHXUserWhere(final Context context, final InviteMessage msg, final boolean isFriends) {
        // Same profile lookup as the message variant, but for invites. isFriends chooses
        // saveContact for agreed friends and saveContact_m otherwise. The invite is then stored
        // and announced.
        final String hxusername = msg.getFrom();
        HttpRequestManager.create().requestGetHXUserWhere(context, hxusername,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        MLog.i("hahahha~~~", response.toString() + "~~~~~");
                        String nickname = "";
                        String headUrl = "";
                        JSONObject obj = (JSONObject) response.opt("InterMSG");
                        boolean isSuccess = obj.optBoolean("IsSuccess");
                        if (isSuccess) {
                            JSONObject jsonObject = obj.optJSONObject("Result");
                            nickname = jsonObject.optString("username");
                            headUrl = jsonObject.optString("user_pic");
                        }

                        if (!TextUtils.isEmpty(nickname)
                                && !TextUtils.isEmpty(headUrl)) {
                            User user = new User();
                            user.setUsername(hxusername);
                            user.setNick(nickname);
                            user.setAvatar(headUrl);
                            UserDao dao = new UserDao(context);
                            // true comes only from onContactAgreed and false only from
                            // onContactInvited, both in this class.
                            if (isFriends) {
                                dao.saveContact(user);
                            } else {
                                dao.saveContact_m(user);
                            }

                            // The invite itself is saved inside notifyNewIviteMessage. That call
                            // is reached only after a complete profile was stored, so a failed or
                            // partial lookup leaves the invite unsaved.
                            notifyNewIviteMessage(msg);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {

                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                });
    }

    /**
     * 刷新ui
     */
    private void refreshUI() {
        // Posted to the UI thread because callers include SDK listener and HTTP callbacks. Each
        // target is refreshed only if it currently exists.
        runOnUiThread(new Runnable() {
            public void run() {
                if (messageFragment != null) {
                    // 刷新聊天历史
                    messageFragment.chatHistoryFragmentrefresh();
                }
                if (EatFriendsActivity.instance != null)
                    EatFriendsActivity.instance.chatHistoryFragmentrefresh();
            }
        });
    }

    /*
     * @description 收到新的邀请消息时的处理
     */
    private void notifyNewIviteMessage(InviteMessage msg) {
        // Order matters here. saveInviteMsg raises the new-friends unread count before
        // updateUnreadLable reads it, so the badge already includes this invite.
        saveInviteMsg(msg);
        // 提示有新消息
        EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();

        // 刷新bottom bar消息未读数
        updateUnreadLable();
        // 更新消息页面
        if (messageFragment != null) {
            // The refreshNewFriends calls run on the caller's thread, not through runOnUiThread as
            // refreshUI does.
            messageFragment.refreshNewFriends();
        }
        if (EatFriendsActivity.instance != null)
            EatFriendsActivity.instance.refreshNewFriends();
    }

    /**
     * 保存邀请等msg
     *
     * @param msg
     */
    private void saveInviteMsg(InviteMessage msg) {
        // 保存msg
        inviteMessgeDao.saveMessage(msg);
        // 未读数加1
        User user = MyApplication.getInstance().getContactList().get("item_new_friends");
        // item_new_friends is a special entry in the shared contact map whose unread count tallies
        // pending invites. getUnreadAddressCountTotal reads this same key.
        if (user != null) {
            user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
        } else {
            // With no entry yet, a User with count 1 is inserted. Each later invite adds 1 to that
            // entry, so three invites give 1, then 2, then 3.
            User newFriends = new User();
            newFriends.setUnreadMsgCount(1);
            // putAll of this one-entry map has the same effect as a single put of
            // item_new_friends.
            Map<String, User> map = new HashMap<String, User>();
            map.put("item_new_friends", newFriends);
            MyApplication.getInstance().getContactList().putAll(map);
        }
    }

    /**
     * 新消息fragment
     */
    private MessageFragment messageFragment;
    /**
     * Created over ivMessage in initViewFromXML. updateUnreadLable uses it to show the total
     * unread count.
     */
    private BadgeView badgeView;
    /**
     * 用来存储联系人
     */
    private UserDao userDao;
    /**
     * Created in onCreate. The contact and group handlers use it to store new invites and delete
     * old ones.
     */
    private InviteMessgeDao inviteMessgeDao;
    /**
     * 连接及群组变化的listener，onDestroy 时移除
     */
    private final MyConnectionListener connectionListener = new MyConnectionListener();
    /**
     * Both listeners are held in final fields, so onDestroy removes exactly the instances that
     * onCreate added.
     */
    private final MyGroupChangeListener groupChangeListener = new MyGroupChangeListener();

    /**
     * set head
     *
     * @param user
     * @return
     */
    User setUserHead(User user) {
        // Picks the section letter for contact lists. It uses the nickname, or the username when
        // the nickname is empty. At least one of the two must be non-empty, because charAt(0) is
        // read from the result.
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        // Example: a name starting with a digit, such as "8ball", gets "#". Otherwise the first
        // character's HanziToPinyin target is upper-cased and its first letter kept, so "Tom"
        // gives "T".
        if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            // The letter is checked again after lowercasing. A result outside a to z, for example
            // from a symbol, is replaced with "#".
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
        return user;
    }

    /**
     * update unread message count
     */
    public void updateUnreadLable() {
        // Posted to the UI thread because SDK and HTTP callbacks call this method.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The badge shows invites plus unread chat messages. For example, 2 pending
                // invites and 3 unread messages show "5". A total of 0 hides the badge.
                int count = getUnreadAddressCountTotal() + getUnreadMsgCountTotal();
                if (count > 0) {
                    badgeView.setText(count + "");
                    badgeView.show();
                } else {
                    badgeView.hide();
                }
            }
        });

    }

    /**
     * get unread event notification count, including application, accepted,
     * etc
     *
     * @return
     */
    public int getUnreadAddressCountTotal() {
        // Returns 0 when the item_new_friends entry has never been created in the shared contact
        // map.
        int unreadAddressCountTotal = 0;
        if (MyApplication.getInstance().getContactList().get("item_new_friends") != null) {
            unreadAddressCountTotal = MyApplication.getInstance().getContactList().get("item_new_friends").getUnreadMsgCount();
        }
        return unreadAddressCountTotal;
    }

    /**
     * get unread message count
     *
     * @return
     */
    public int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        // Takes the total straight from the chat SDK's unread count.
        unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
        return unreadMsgCountTotal;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge and the SDK resume hook are updated only while no conflict or removal has been
        // flagged for this activity.
        if (MyHXSDKHelper.getInstance().isLogined()) {
            if (!isConflict && !isCurrentAccountRemoved) {
                updateUnreadLable();
                EMChatManager.getInstance().activityResumed();
            }

            MyHXSDKHelper sdkHelper = (MyHXSDKHelper) MyHXSDKHelper.getInstance();
            // pushActivity here pairs with popActivity in onStop. Both are gated on the same login
            // check, so the helper tracks this activity only while it is visible.
            sdkHelper.pushActivity(this);
        }

        // Re-read on every resume, so logins and logouts made in other screens are picked up.
        mUserInfo = Tools.readUserInfo();
    }

    @Override
    protected void onStop() {
        if (MyHXSDKHelper.getInstance().isLogined()) {

            MyHXSDKHelper sdkHelper = (MyHXSDKHelper) MyHXSDKHelper.getInstance();
            sdkHelper.popActivity(this);
        }
        super.onStop();
    }

    /**
     * Built lazily by the show methods and set back to null when their OK button is pressed, so
     * the next show builds a fresh dialog.
     */
    private AlertDialog conflictBuilder;
    private AlertDialog accountRemovedBuilder;
    /**
     * These flags are set before a dialog is built. They keep onCreate and onNewIntent from
     * opening the same dialog again.
     */
    private boolean isConflictDialogShow;
    private boolean isAccountRemovedDialogShow;
    /**
     * Static handle to the live main screen. It is assigned only when onCreate passes its
     * early-return checks and is cleared in onDestroy.
     */
    public static MainActivity instance = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static handle keeps other screens from calling into a destroyed activity.
        instance = null;
        if (conflictBuilder != null) {
            conflictBuilder = null;
        }
        // Removes the event, connection and group listeners added in onCreate. The contact
        // listener was set rather than added, so it is not removed here.
        EMChatManager.getInstance().unregisterEventListener(this);
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
        EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
    }

    /**
     * Set to true only after the conflict dialog is shown. It is saved in onSaveInstanceState, and
     * onCreate reads it back after recreation to take the conflict early return.
     */
    public boolean isConflict = false;

    /**
     * Set to true only after the account-removed dialog is shown. It is saved under
     * "account_removed" and also gates the updates in onResume.
     */
    private boolean isCurrentAccountRemoved = false;

    /**
     * MyContactListener 联系人变化listener
     *
     */
    private class MyContactListener implements EMContactListener {

        @Override
        public void onContactAdded(List<String> usernameList) {
            // 保存增加的联系人
            Map<String, User> localUsers = MyApplication.getInstance().getContactList();
            // Each added name is loaded from UserDao, or created bare with only a username, and
            // given a section header. The whole batch is then merged into the shared map in one
            // putAll.
            Map<String, User> toAddUsers = new HashMap<String, User>();
            for (String username : usernameList) {
                User user = userDao.getUser(username);
                if (user == null) {
                    user = new User();
                    user.setUsername(username);
                }
                if (user != null) {
                    setUserHead(user);
                }
                // Only names missing from the shared map are written to the contact table. A name
                // already cached is updated in memory only.
                if (!localUsers.containsKey(username)) {
                    userDao.saveContact(user);
                }
                MLog.i(TAG, user.getHeader() + "====" + user.getNick());
                toAddUsers.put(username, user);
            }
            // Merging after the loop means the map-based check above sees the map as it was before
            // this batch.
            localUsers.putAll(toAddUsers);
            // 刷新ui
            if (messageFragment != null)
                messageFragment.contactListFragmentrefresh();
            if (EatFriendsActivity.instance != null)
                EatFriendsActivity.instance.contactListFragmentrefresh();

        }

        @Override
        public void onContactDeleted(final List<String> usernameList) {
            // 被删除
            Map<String, User> localUsers = MyApplication.getInstance().getContactList();
            // Each removed name leaves the shared map, the contact table and the invite table. The
            // UI changes follow in one posted Runnable.
            for (String username : usernameList) {
                localUsers.remove(username);
                userDao.deleteContact(username);
                inviteMessgeDao.deleteMessage(username);
            }
            // Runs on the UI thread because it may show a Toast and finish ChatActivity.
            runOnUiThread(new Runnable() {
                public void run() {
                    // 如果正在与此用户的聊天页面
                    String removedText = getResources().getString(R.string.have_you_removed);
                    // If the open chat is with a removed user, a toast shows that user's nickname
                    // with the removal text, and that chat screen is closed.
                    if (ChatActivity.activityInstance != null && usernameList.contains(ChatActivity.activityInstance.getToChatUsername())) {
                        Toast.makeText(MainActivity.this, ChatActivity.activityInstance.getToChatNickname() + removedText, Toast.LENGTH_LONG).show();
                        ChatActivity.activityInstance.finish();
                    }
                    if (messageFragment != null)
                        messageFragment.contactListFragmentrefresh();

                    // 刷新ui
                    if (messageFragment != null)
                        messageFragment.chatHistoryFragmentrefresh();
                    if (EatFriendsActivity.instance != null) {
                        EatFriendsActivity.instance.contactListFragmentrefresh();
                        EatFriendsActivity.instance.chatHistoryFragmentrefresh();
                    }
                }
            });

            // 刷新ui
            updateUnreadLable();
        }

        @Override
        public void onContactInvited(String username, String reason) {
            // 删除此用户之前发来的好友邀请
            List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();

            // Deletes earlier friend invites from the same user so only the newest remains.
            // Entries with a group id are skipped by this check.
            for (InviteMessage inviteMessage : msgs) {
                if (inviteMessage.getGroupId() == null && inviteMessage.getFrom().equals(username)) {
                    inviteMessgeDao.deleteMessage(username);
                }
            }
            // The new invite carries the current time, the reason text and BEINVITEED status, and
            // it is stored only through notifyNewIviteMessage.
            final InviteMessage msg = new InviteMessage();
            msg.setFrom(username);
            msg.setTime(System.currentTimeMillis());
            msg.setReason(reason);
            MLog.i(TAG, username + "请求加你为好友,reason: " + reason);
            // 设置相应status
            msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);

            // Same split as onEvent. A sender not in UserDao is fetched first and stored with
            // saveContact_m; a known sender is announced right away.
            UserDao dao = new UserDao(mContext);
            User mUser = dao.getUser(username);
            if (mUser == null) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        requestGetHXUserWhere(mContext, msg, false);
                    }
                });

            } else {
                notifyNewIviteMessage(msg);
            }

        }

        @Override
        public void onContactAgreed(String username) {
            MLog.i(TAG, "同意被添加为好友");
            // Any stored invite message from this user ends the method early, so no BEAGREED entry
            // is created in that case.
            List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
            for (InviteMessage inviteMessage : msgs) {
                if (inviteMessage.getFrom().equals(username)) {
                    return;
                }
            }
            // An agreement is recorded as an invite message with BEAGREED status and the current
            // time.
            final InviteMessage msg = new InviteMessage();
            msg.setFrom(username);
            msg.setTime(System.currentTimeMillis());
            msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);

            UserDao dao = new UserDao(mContext);
            User mUser = dao.getUser(username);
            if (mUser == null) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Passing true makes the fetched profile be stored with saveContact before
                        // the agreement is announced.
                        requestGetHXUserWhere(mContext, msg, true);
                    }
                });

            } else {
                notifyNewIviteMessage(msg);
            }

        }

        @Override
        public void onContactRefused(String username) {
            // A refusal is only logged, with the username used as the log tag. Nothing is stored
            // or shown.
            Log.d(username, username + "拒绝了你的好友请求");
        }

    }

    /**
     * MyGroupChangeListener 群组变化listener
     *
     */
    private class MyGroupChangeListener implements GroupChangeListener {

        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {

            boolean hasGroup = false;
            // Invitations for a group missing from the SDK's local group list are ignored, so
            // nothing is stored or shown for them.
            for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
                if (group.getGroupId().equals(groupId)) {
                    hasGroup = true;
                    break;
                }
            }
            if (!hasGroup)
                return;

            // 被邀请
            String inviteText = getResources().getString(R.string.Invite_you_to_join_a_group_chat);
            // The invitation becomes a received group-chat text message from the inviter to the
            // group, with a random UUID as its id. This lets it appear in that group's
            // conversation.
            EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            msg.setChatType(EMMessage.ChatType.GroupChat);
            msg.setFrom(inviter);
            msg.setTo(groupId);
            msg.setMsgId(UUID.randomUUID().toString());
            msg.addBody(new TextMessageBody(inviter + inviteText));
            // 保存邀请消息
            EMChatManager.getInstance().saveMessage(msg);
            // 提醒新消息
            EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
            updateUnreadLable();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 刷新ui
                    if (messageFragment != null)
                        messageFragment.chatHistoryFragmentrefresh();
                    if (EatFriendsActivity.instance != null)
                        EatFriendsActivity.instance.chatHistoryFragmentrefresh();
                    // When GroupsActivity is the top activity, its onResume is called directly so
                    // its list reloads without a new lifecycle pass.
                    if (CommonUtils.getTopActivity(MainActivity.this).equals(GroupsActivity.class.getName())) {
                        GroupsActivity.instance.onResume();
                    }
                }
            });

        }

        @Override
        public void onInvitationAccpted(String groupId, String inviter, String reason) {
        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {

        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            // 刷新ui
            updateUnreadLable();

            runOnUiThread(new Runnable() {
                public void run() {
                    // Refresh errors are caught and logged here, so they do not escape from this
                    // Runnable.
                    try {
                        if (messageFragment != null)
                            messageFragment.chatHistoryFragmentrefresh();
                        if (CommonUtils.getTopActivity(MainActivity.this).equals(GroupsActivity.class.getName())) {
                            GroupsActivity.instance.onResume();
                        }
                    } catch (Exception e) {
                        EMLog.e(TAG, "refresh exception " + e.getMessage());
                    }
                }
            });
        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {
            // 群被解散
            updateUnreadLable();

            runOnUiThread(new Runnable() {
                public void run() {
                    if (messageFragment != null)
                        messageFragment.chatHistoryFragmentrefresh();
                    if (CommonUtils.getTopActivity(MainActivity.this).equals(GroupsActivity.class.getName())) {
                        GroupsActivity.instance.onResume();
                    }
                }
            });

        }

        @Override
        public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {

            // 用户申请加入群聊
            InviteMessage msg = new InviteMessage();
            // A join request becomes an invite message with BEAPPLYED status, the group id, the
            // group name and the reason. It is stored and counted like a friend invite.
            msg.setFrom(applyer);
            msg.setTime(System.currentTimeMillis());
            msg.setGroupId(groupId);
            msg.setGroupName(groupName);
            msg.setReason(reason);
            Log.d(TAG, applyer + " 申请加入群聊：" + groupName);
            // notifyNewIviteMessage is called directly on the listener's thread here, with no
            // profile lookup for the applicant.
            msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
            notifyNewIviteMessage(msg);

        }

        @Override
        public void onApplicationAccept(String groupId, String groupName, String accepter) {
            String agreedText = getResources().getString(R.string.Agreed_to_your_group_chat_application);
            // 加群申请被同意
            EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            // An accepted application becomes a received group-chat text message from the
            // accepter, saved into that group's conversation like the invitation case.
            msg.setChatType(EMMessage.ChatType.GroupChat);
            msg.setFrom(accepter);
            msg.setTo(groupId);
            msg.setMsgId(UUID.randomUUID().toString());
            msg.addBody(new TextMessageBody(accepter + agreedText));
            // 保存同意消息
            EMChatManager.getInstance().saveMessage(msg);
            // 提醒新消息
            EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
            updateUnreadLable();

            // 刷新ui
            runOnUiThread(new Runnable() {
                public void run() {
                    if (messageFragment != null)
                        messageFragment.chatHistoryFragmentrefresh();
                    if (EatFriendsActivity.instance != null)
                        EatFriendsActivity.instance.chatHistoryFragmentrefresh();
                    if (CommonUtils.getTopActivity(MainActivity.this).equals(GroupsActivity.class.getName())) {
                        GroupsActivity.instance.onResume();
                    }
                }
            });

        }

        @Override
        public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
        }

    }

    /**
     * MyConnectionListener 连接监听listener
     *
     */
    private class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
            // Posted to the UI thread because it changes the visibility of a view.
            runOnUiThread(new Runnable() {
                public void run() {
                    MLog.i(TAG, "onConnected");
                    // The disconnect banner is hidden only if the message page, its history
                    // fragment and the banner view all exist.
                    if (messageFragment != null && messageFragment.chatHistoryFragment != null && messageFragment.chatHistoryFragment.errorItem != null) {
                        messageFragment.chatHistoryFragment.errorItem.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onDisconnected(final int error) {
            MLog.i(TAG, "onDisconnected");
            // Both strings are resolved before posting, so the Runnable only has to pick one of
            // them.
            final String noServerText = getResources().getString(R.string.Less_than_chat_server_connection);
            final String noNetworkText = getResources().getString(R.string.the_current_network);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // USER_REMOVED and CONNECTION_CONFLICT go to dialogs that log the user out.
                    // Any other error shows the banner with the server text when
                    // NetUtils.hasNetwork is true, and the network text otherwise.
                    if (error == EMError.USER_REMOVED) {
                        // 显示帐号已经被移除
                        showAccountRemovedDialog();
                    } else if (error == EMError.CONNECTION_CONFLICT) {
                        // 显示帐号在其他设备登陆dialog
                        showConflictDialog();
                    } else {
                        // The banner branch checks the history fragment but reads errorItem and
                        // errorText directly.
                        if (messageFragment != null && messageFragment.chatHistoryFragment != null) {
                            messageFragment.chatHistoryFragment.errorItem.setVisibility(View.VISIBLE);
                            if (NetUtils.hasNetwork(MainActivity.this))
                                messageFragment.chatHistoryFragment.errorText.setText(noServerText);
                            else
                                messageFragment.chatHistoryFragment.errorText.setText(noNetworkText);

                        }
                    }
                }
            });
        }

    }

    /**
     * 显示帐号在别处登录dialog
     */
    private void showConflictDialog() {
        // The flag is set and logout runs even when the activity is finishing, in which case no
        // dialog is shown and isConflict stays false.
        isConflictDialogShow = true;
        MyApplication.getInstance().logout(null);
        // A dialog is built only while the activity is not finishing.
        if (!this.isFinishing()) {
            try {
                // An existing builder is reused; only the message and button are set again on it.
                if (conflictBuilder == null)
                    conflictBuilder = new AlertDialog(MainActivity.this).builder();
                conflictBuilder.setMsg(getString(R.string.connect_conflict));

                conflictBuilder.setPositiveButton(getString(R.string.ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // OK drops the builder, re-selects the main tab, wipes stored login info
                        // and opens LoginActivity.
                        conflictBuilder = null;

                        rbMain.setChecked(true);
                        MyApplication.getInstance().clearLoginInfo();
                        LoginActivity.startAction(MainActivity.this);
                    }
                });

                // The dialog cannot be cancelled, so OK is the only way to dismiss it.
                conflictBuilder.setCancelable(false);

                conflictBuilder.show();
                // isConflict becomes true only after show succeeds. An exception while building or
                // showing is caught with no action, leaving the flag false.
                isConflict = true;
            } catch (Exception e) {
            }

        }

    }

    /**
     * 帐号被移除的dialog
     */
    private void showAccountRemovedDialog() {
        // Mirrors the conflict dialog. The flag is set and logout happens before the finishing
        // check.
        isAccountRemovedDialogShow = true;
        MyApplication.getInstance().logout(null);
        if (!this.isFinishing()) {
            try {
                if (accountRemovedBuilder == null)
                    accountRemovedBuilder = new AlertDialog(MainActivity.this).builder();
                accountRemovedBuilder.setMsg(getString(R.string.em_user_remove));

                accountRemovedBuilder.setPositiveButton(getString(R.string.ok), new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // OK drops the builder, clears stored login info and opens LoginActivity.
                        // Unlike the conflict case, it does not re-select the main tab.
                        accountRemovedBuilder = null;
                        MyApplication.getInstance().clearLoginInfo();
                        LoginActivity.startAction(MainActivity.this);
                    }
                });

                accountRemovedBuilder.setCancelable(false);
                accountRemovedBuilder.show();
                // Set only after a successful show; a caught exception is logged and leaves the
                // flag false.
                isCurrentAccountRemoved = true;
            } catch (Exception e) {
                EMLog.e(TAG, "---------color userRemovedBuilder error" + e.getMessage());
            }

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (MyHXSDKHelper.getInstance().isLogined()) {
            // These are the two keys onCreate reads back to choose its early logout paths. They
            // are written only while the chat helper reports a login.
            outState.putBoolean("isConflict", isConflict);
            outState.putBoolean("account_removed", isCurrentAccountRemoved);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new extras. Without it, the checks below would read
        // the original launch intent.
        setIntent(intent);
        if (MyHXSDKHelper.getInstance().isLogined()) {
            if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
                showConflictDialog();
            } else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
                showAccountRemovedDialog();
            }
        }
    }

    //环信登录
    public void chatLogin(final String nickname, final String hx_username, final String hx_password) {
        // Does nothing unless both chat credentials are non-empty. The nickname is used only after
        // a successful SDK login.
        if (!TextUtils.isEmpty(hx_username) && !TextUtils.isEmpty(hx_password)) {
            // 环信登录
            EMChatManager.getInstance().login(hx_username, hx_password,
                    new EMCallBack() {// 回调
                        @Override
                        public void onSuccess() {

                            // Chat credentials are kept on the application only after the SDK
                            // accepts them.
                            MyApplication.getInstance().setUserName(hx_username);
                            MyApplication.getInstance().setPassword(hx_password);

                            // Local groups and conversations are loaded before the nickname
                            // update. If loading fails, pd is dismissed, the user is logged out
                            // and a failure toast is shown on the UI thread.
                            try {
                                // 加载所有本地群和会话
                                EMGroupManager.getInstance().loadAllGroups();
                                EMChatManager.getInstance().loadAllConversations();
                            } catch (Exception e) {
                                // Dismissed here on the SDK callback thread, before the Runnable
                                // runs.
                                pd.dismiss();
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        MyApplication.getInstance().logout(null);
                                        MToast.show(getString(R.string.login_failure_failed));
                                    }
                                });
                                return;
                            }

                            // A failed nickname update is only logged; the chat login still
                            // stands.
                            boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(nickname);
                            if (!updatenick) {
                                Log.e("LoginActivity", "update current user nick fail");
                            }
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onError(int code, String message) {

                        }
                    });
        }
    }

    private void requestLogin(final String mobile, final String password) {
        // Repeats a password login with the stored phone and password. Success saves the profile,
        // stores credentials, broadcasts loginSuccess and then starts the chat login.
        HttpRequestManager.create().requestLogin(getApplicationContext(), mobile, password,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        MLog.i("Login", "statusCode=" + statusCode);
                        // Expects the same InterMSG and IsSuccess envelope as the profile lookups.
                        // On success, Result holds the full user record parsed by Gson.
                        JSONObject obj = (JSONObject) response.opt("InterMSG");
                        boolean isSuccess = obj.optBoolean("IsSuccess");
                        if (isSuccess) {
                            JSONObject result = obj.optJSONObject("Result");
                            Gson gson = new Gson();
                            UserInfo mUserInfo = gson.fromJson(result.toString(), UserInfo.class);
                            // Password logins store login_type "0"; quick logins store the type
                            // they were called with.
                            mUserInfo.setLogin_type("0");
                            // 保存用户信息
                            Tools.saveUserInfo(mUserInfo);

                            // getIs_hx is parsed with Integer.valueOf, which throws for null or
                            // non-numeric text. Only the value 1 stores the chat credentials in
                            // preferences.
                            if (Integer.valueOf(mUserInfo.getIs_hx()) == 1) {
                                PreferenceHelper.putString("hx_username", mUserInfo.getHx_username());
                                PreferenceHelper.putString("hx_password", mUserInfo.getHx_password());
                            }

                            // Storing the phone and password again is what lets the next onCreate
                            // repeat this login.
                            PreferenceHelper.putString("mobile", mobile);
                            PreferenceHelper.putString("password", password);
                            PreferenceHelper.putString("user_id", mUserInfo.getId());
                            PreferenceHelper.putString("token", mUserInfo.getToken());

                            // loginInfo is a JSON string built by concatenating the id, token and
                            // user_pic values between quotes.
                            PreferenceHelper.putString("loginInfo", "{\"id\":\"" + mUserInfo.getId() + "\",\"token\":\"" + mUserInfo.getToken() + "\",\"user_pic\":\"" + mUserInfo.getUser_pic() + "\"}");

                            // The loginSuccess broadcast goes out before the chat login starts, so
                            // receivers run independently of its outcome.
                            Intent broadcastIntent = new Intent("loginSuccess");
                            sendBroadcast(broadcastIntent);

                            // The app username becomes the chat nickname. chatLogin returns
                            // without action when the response carries no chat credentials.
                            chatLogin(mUserInfo.getUsername(), mUserInfo.getHx_username(), mUserInfo.getHx_password());


                        } else {
                            // A server-side failure shows ErrorMsg as a toast. HTTP failures reach
                            // only the base handler below.
                            String errorMsg = obj.optString("ErrorMsg");
                            MToast.show(errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable,
                                          JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                    }
                });
    }


    private void requestQucikLogin(final String openid, final String nickname,
                                   final String avatar, final String sex, final String login_type) {
        // Repeats a quick login with the stored openid profile and follows the same success steps
        // as requestLogin, using the given login_type.
        HttpRequestManager.create().requestQucikLogin(mContext, openid, nickname, avatar, sex, login_type, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MLog.i("quickLogin", "statusCode=" + statusCode);
                final JSONObject obj = (JSONObject) response.opt("InterMSG");
                boolean isSuccess = obj.optBoolean("IsSuccess");
                if (isSuccess) {
                    JSONObject result = obj.optJSONObject("Result");
                    Gson gson = new Gson();

                    // Unlike requestLogin, this path sets MyApplication.isLogin itself on success.
                    MyApplication.getInstance().isLogin = true;
                    UserInfo mUserInfo = gson.fromJson(result.toString(), UserInfo.class);
                    mUserInfo.setLogin_type(login_type);
                    Tools.saveUserInfo(mUserInfo);

                    if (Integer.valueOf(mUserInfo.getIs_hx()) == 1) {
                        PreferenceHelper.putString("hx_username", mUserInfo.getHx_username());
                        PreferenceHelper.putString("hx_password", mUserInfo.getHx_password());
                    }

                    // Every quick-login input is saved again, so the next onCreate can repeat the
                    // same quick login.
                    PreferenceHelper.putString("openid", openid);
                    PreferenceHelper.putString("nickname", nickname);
                    PreferenceHelper.putString("avatar", avatar);
                    PreferenceHelper.putString("sex", sex);
                    PreferenceHelper.putString("login_type", login_type);
                    PreferenceHelper.putString("user_id", mUserInfo.getId());
                    PreferenceHelper.putString("token", mUserInfo.getToken());
                    PreferenceHelper.putString("loginInfo", "{\"id\":\"" + mUserInfo.getId() + "\",\"token\":\"" + mUserInfo.getToken() + "\",\"user_pic\":\"" + mUserInfo.getUser_pic() + "\"}");

                    Intent broadcastIntent = new Intent("loginSuccess");
                    sendBroadcast(broadcastIntent);

                    chatLogin(mUserInfo.getUsername(), mUserInfo.getHx_username(), mUserInfo.getHx_password());
                } else {
                    // On a server-side failure, pd is dismissed before ErrorMsg is shown.
                    pd.dismiss();
                    String errorMsg = obj.optString("ErrorMsg");
                    MToast.show(errorMsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    @Override
    public void callBack(WebView webView) {
        // MineFragment hands over its WebView here, and onKeyDown uses it for back navigation. The
        // reference is kept until a later call replaces it.
        mineWebView = webView;
    }
}
