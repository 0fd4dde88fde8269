/*
 * Signs a user in either with a mobile number and password or through QQ, WeChat or Sina Weibo
 * authorization via ShareSDK, then logs into the Easemob chat service and loads the contact list
 * before closing. Both paths end in the same chain: requestLogin or quickLogin fills mUserInfo
 * from the server's InterMSG.Result, chatLogin logs into Easemob, processContactsAndGroups fetches
 * the blacklist and groups, and requestGetHXUsers saves contacts and session data, sends a
 * "loginSuccess" broadcast and finishes. Platform callbacks are packed into a Message whose arg1
 * handleMessage switches on. The progress dialog created in initViewFromXML is shown at the start
 * of each attempt and dismissed on the failure paths or when the contact list request answers. The
 * typed account and password and the platform profile fields are set early in a flow and read at
 * its end when preferences are written.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.chat.db.UserDao;
import com.prisalia.eatathome.chat.domain.User;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.UserInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;
import com.prisalia.eatathome.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and ShareSDK PlatformActionListener, so one onClick switch and
 * the three platform callbacks serve all buttons and all platforms.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    /**
     * 首页输入账号或密码输入框控件
     */
    private EditText et_account;
    private EditText et_passwdord;
    /**
     * 登录
     */
    private Button btn_login;
    /**
     * 忘记密码&立即注册按钮
     */
    private TextView tv_forget_password;
    private TextView tv_register;
    /**
     * 登录-微信
     */
    private ImageView iv_login_weixin;
    /**
     * 登录-新浪微博
     */
    private ImageView iv_login_sina;
    /**
     * 登录-qq
     */
    private ImageView iv_login_qq;

    /**
     * QQ平台集成类
     */
    private Platform QQ_patform;
    /**
     * sina平台集成类
     */
    private Platform sina_patform;
    /**
     * wecaht平台集成类
     */
    private Platform wechat_patform;

    /**
     * Profile data from the last successful platform authorization; handleMessage fills these
     * before quickLogin, and requestGetHXUsers later stores them in preferences for non-password
     * logins.
     */
    private String openid = null;
    private String nickname = null;
    private String avatar = null;
    private String sex = null;
    /**
     * Login type codes sent with the quick-login request and recorded on UserInfo;
     * requestGetHXUsers compares against COMMON_LOGIN ("0") to choose which credentials to
     * persist.
     */
    private static final String QQ_LOGIN = "1";
    private static final String WECHAT_LOGIN = "2";
    private static final String SINA_LOGIN = "3";
    private static final String COMMON_LOGIN = "0";

    /**
     * Set by requestLogin or quickLogin on server success; requestGetHXUsers only saves session
     * data and finishes when it is non-null.
     */
    private UserInfo mUserInfo;
    /**
     * Captured from the input fields in commonLogin and written to preferences after a password
     * login completes, so initData can prefill them next time.
     */
    private String currentAccount;
    private String currentPassword;

    /**
     * Opens this screen from the given activity with no extras.
     */
    public static void startAction(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initViewFromXML() {
        hideTitleBar();
        setContent(R.layout.activity_login);
        et_account = (EditText) findViewById(R.id.et_account);
        et_passwdord = (EditText) findViewById(R.id.et_passwdord);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        tv_register = (TextView) findViewById(R.id.tv_register);
        iv_login_sina = (ImageView) findViewById(R.id.iv_login_sina);
        iv_login_qq = (ImageView) findViewById(R.id.iv_login_qq);
        iv_login_weixin = (ImageView) findViewById(R.id.iv_login_weixin);
        // These names must match the platforms ShareSDK registers; handleMessage compares
        // plat.getName() against the same "QQ" and "Wechat" strings.
        sina_patform = ShareSDK.getPlatform("SinaWeibo");
        QQ_patform = ShareSDK.getPlatform("QQ");
        wechat_patform = ShareSDK.getPlatform("Wechat");
        // The dialog cannot be closed by touching outside it, so it stays until code calls
        // dismiss.
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {
        btn_login.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        iv_login_sina.setOnClickListener(this);
        iv_login_qq.setOnClickListener(this);
        iv_login_weixin.setOnClickListener(this);

        // Registering this activity on each platform routes authorization results to onComplete,
        // onCancel and onError.
        sina_patform.setPlatformActionListener(this);
        QQ_patform.setPlatformActionListener(this);
        wechat_patform.setPlatformActionListener(this);
    }

    @Override
    protected void initData() {
        // Prefills the fields with the mobile and password saved after the last successful
        // password login; with nothing saved both fields show empty.
        String mobile = PreferenceHelper.getString("mobile", null);
        String pwd = PreferenceHelper.getString("password", null);
        et_account.setText(mobile);
        et_passwdord.setText(pwd);
    }

    @Override
    protected void fillView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                //登录
                closeInput();
                // closeInput is called again inside commonLogin once validation passes.
                commonLogin();
                break;
            case R.id.tv_forget_password:
                //找回密码
                FindPassWdActivity.startAction(this);
                break;
            case R.id.tv_register:
                //注册
                Intent intent = new Intent(LoginActivity.this,
                        RegisterActivity.class);
                // Request code 1 is what onActivityResult matches on.
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_login_sina:
                //新浪微博登录
                pd.setMessage(getString(R.string.Is_landing));
                pd.show();
                sina_patform.authorize();
                break;
            case R.id.iv_login_qq:
                //QQ登录
                pd.setMessage(getString(R.string.Is_landing));
                pd.show();
                QQ_patform.authorize();
                break;
            case R.id.iv_login_weixin:
                //微信登录
                pd.setMessage(getString(R.string.Is_landing));
                pd.show();
                wechat_patform.authorize();
                break;
            default:
                break;
        }
    }

    /**
     * 注册成功后返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    // Result code 200 from the registration screen closes this screen too; any
                    // other result or request code leaves it open.
                    case 200:
                        finish();
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    private void commonLogin() {
        currentAccount = et_account.getText().toString();
        currentPassword = et_passwdord.getText().toString();
        // Checks run in order, so an empty account reports only the account message even if the
        // password is empty as well; no request is sent unless both are present.
        if (Util.isNull(currentAccount)) {
            MToast.show("请输入您的账号");
        } else if (Util.isNull(currentPassword)) {
            MToast.show("请输入您的密码");
        } else {
            closeInput();
            pd.setMessage(getString(R.string.Is_landing));
            pd.show();
            // The request runs asynchronously; the dialog stays until one of the response handlers
            // dismisses it.
            requestLogin(currentAccount, currentPassword);
        }
    }

    private void requestLogin(String mobile, String password) {
        HttpRequestManager.create().requestLogin(getApplicationContext(), mobile, password, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MLog.i("Login", response.toString());
                // The server wraps its answer in an InterMSG object whose IsSuccess flag decides
                // between parsing Result into UserInfo and showing ErrorMsg.
                JSONObject obj = (JSONObject) response.opt("InterMSG");
                boolean isSuccess = obj.optBoolean("IsSuccess");
                if (isSuccess) {
                    JSONObject result = obj.optJSONObject("Result");
                    Gson gson = new Gson();
                    mUserInfo = gson.fromJson(result.toString(), UserInfo.class);
                    // Marking the type as COMMON_LOGIN makes requestGetHXUsers later save the
                    // mobile and password rather than platform profile data.
                    mUserInfo.setLogin_type(COMMON_LOGIN);
                    //登陆成功  第一步 HX的登录
                    chatLogin(mUserInfo.getUsername(), mUserInfo.getHx_username(), mUserInfo.getHx_password());
                } else {
                    String errorMsg = obj.optString("ErrorMsg");
                    MToast.show(errorMsg);
                    // On success the dialog stays up because the chat login and contact loading
                    // still follow.
                    pd.dismiss();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                MToast.show("网络不好,请稍后再试");
                pd.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // String-body failures are forwarded to the JSON variant with a null body, so both
                // show the same toast and dismiss the dialog.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        // Platform callbacks become Messages: arg1 is 1 for success, 2 for error and 3 for cancel,
        // arg2 carries the action and obj the platform, and handleMessage switches on arg1.
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        handler.sendMessage(msg);
        MLog.i("TAG", "成功");
    }

    @Override
    public void onCancel(Platform plat, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = plat;
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = plat;
        MLog.i("TAG", "失败");
        handler.sendMessage(msg);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Case 1 reads the authorized profile from the platform's PlatformDb and starts
        // quickLogin; cases 2 and 3 only dismiss the dialog and log.
        Platform plat = (Platform) msg.obj;
        String login_type;
        switch (msg.arg1) {
            case 1: {
                PlatformDb db = plat.getDb();
                openid = db.getUserId();
                nickname = db.getUserName();
                avatar = db.getUserIcon();
                String userGender = db.getUserGender();
                // Gender defaults to "1" and becomes "2" only for a non-empty gender other than
                // "m"; for example null or "m" gives "1", while "f" gives "2".
                sex = "1";
                if (!Util.isNull(userGender)) {
                    if (!userGender.equals("m")) {
                        sex = "2";
                    }
                }
                // Any platform named neither "QQ" nor "Wechat" is treated as Sina Weibo, type "3".
                if (plat.getName().equals("QQ")) {
                    login_type = QQ_LOGIN;
                } else if (plat.getName().equals("Wechat")) {
                    login_type = WECHAT_LOGIN;
                } else {
                    login_type = SINA_LOGIN;
                }
                // The profile values also stay in the fields so requestGetHXUsers can store them
                // after the chat login.
                quickLogin(openid, nickname, avatar, sex, login_type);
                MLog.i("TAG", login_type + "---OPENID--"
                        + db.getUserId() + "---UserIcon---" + avatar
                        + "---UserId---" + openid + "----UserName----"
                        + nickname + "----Gender--" + sex);
            }
            break;
            case 2: {
                pd.dismiss();
                // 失败的提示
                MLog.i("TAG", plat.getName() + " caught error");
            }
            break;
            case 3: {
                pd.dismiss();
                // 取消的提示
                MLog.i("TAG", plat.getName() + " authorization canceled");
            }
            break;
        }
    }

    /**
     * Sends the platform profile to the server; on success it runs the same chatLogin chain as the
     * password login, with login_type recorded on the UserInfo.
     */
    private void quickLogin(String openid, String nickname, String avatar, String sex, final String login_type) {
        HttpRequestManager.create().requestQucikLogin(mContext, openid, nickname, avatar, sex, login_type, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MLog.i("quickLogin", response.toString());
                // The dialog is dismissed as soon as the response arrives, so the chat login and
                // contact loading that follow run without it visible.
                pd.dismiss();
                JSONObject obj = (JSONObject) response.opt("InterMSG");
                boolean isSuccess = obj.optBoolean("IsSuccess");
                if (isSuccess) {
                    JSONObject result = obj.optJSONObject("Result");
                    Gson gson = new Gson();
                    mUserInfo = gson.fromJson(result.toString(), UserInfo.class);
                    mUserInfo.setLogin_type(login_type);
                    //登陆成功  第一步 HX的登录
                    chatLogin(mUserInfo.getUsername(), mUserInfo.getHx_username(), mUserInfo.getHx_password());
                } else {
                    pd.dismiss();
                    String errorMsg = obj.optString("ErrorMsg");
                    MToast.show(errorMsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                pd.dismiss();
                MToast.show("网络不好,请稍后再试");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });

    }

    /**
     * 环信登陆的登陆
     */
    public void chatLogin(final String nickname, final String hx_username, final String hx_password) {
        // Both chat credentials must be non-empty to log into Easemob; otherwise the chat login is
        // skipped and the contact list request alone finishes the sign-in. The nickname parameter
        // shadows the field and receives UserInfo's username.
        if (!TextUtils.isEmpty(hx_username) && !TextUtils.isEmpty(hx_password)) {
            EMChatManager.getInstance().login(hx_username, hx_password, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // Stores the chat credentials on the application object once Easemob accepts
                    // them.
                    MyApplication.getInstance().setUserName(hx_username);
                    MyApplication.getInstance().setPassword(hx_password);
                    // 加载所有本地群和会话，处理好友和群组
                    try {
                        // Groups and conversations are loaded before the server fetches; any
                        // exception here aborts the login, logs out of chat and shows the failure
                        // message through runOnUiThread.
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        processContactsAndGroups(hx_username);
                    } catch (Exception e) {
                        pd.dismiss();
                        e.printStackTrace();
                        // 取好友或者群聊失败，不让进入主页面
                        runOnUiThread(new Runnable() {
                            public void run() {
                                MyApplication.getInstance().logout(null);
                                MToast.show(getString(R.string.login_failure_failed));
                            }
                        });
                        // Returning skips the nickname update, and requestGetHXUsers is never
                        // reached, so the screen stays open.
                        return;
                    }
                    // 更新当前用户的nickname
                    boolean updatenick = EMChatManager.getInstance()
                            .updateCurrentUserNick(
                                    nickname);
                    // A failed nickname update is only logged; it does not stop the login, since
                    // processContactsAndGroups has already posted the contact request.
                    if (!updatenick) {
                        Log.e("LoginActivity", "update current user nick fail");
                    }

                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    pd.dismiss();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MToast.show(getString(R.string.login_failure_failed));
                        }
                    });
                }
            });
        } else {
            // 没有环信账号，不登录聊天，由好友列表的回调完成登录
            requestGetHXUsers(getApplicationContext(), hx_username);
        }
    }

    /**
     * Fetches the blacklist and group list from the server and saves the blacklist through
     * EMContactManager; either call can throw EaseMobException, which chatLogin's catch turns into
     * a failed login. Only after both return is the contact list request posted to the UI thread.
     */
    private void processContactsAndGroups(final String hx_username)
            throws EaseMobException {
        // 获取黑名单列表
        List<String> blackList = EMContactManager.getInstance()
                .getBlackListUsernamesFromServer();
        // 保存黑名单
        EMContactManager.getInstance().saveBlackList(blackList);

        // 获取群聊列表
        EMGroupManager.getInstance().getGroupsFromServer();

        // 都取到后再加载好友列表，它的回调完成登录
        runOnUiThread(new Runnable() {
            public void run() {
                requestGetHXUsers(getApplicationContext(), hx_username);
            }
        });
    }

    /**
     * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
     *
     * @param user
     */
    protected void setUserHearder(User user) {
        // The nickname is preferred, falling back to the username; the first character of that
        // name picks the index letter.
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        // A leading digit puts the contact under "#"; for example a nick "9ball" gets "#".
        if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            // Otherwise the first character is converted with HanziToPinyin, and the first letter
            // of the first result's target, upper-cased, becomes the header.
            user.setHeader(HanziToPinyin.getInstance()
                    .get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
                    .toUpperCase());
            // A header whose first character, lower-cased, falls outside a–z is replaced with "#",
            // so only A–Z and "#" are used as headers.
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }

    /**
     * 加载环信好友列表
     */
    public void requestGetHXUsers(Context context, final String HX_UserName) {
        // Loads the chat contacts from the app server and stores them in memory and through
        // UserDao, then, if a login result is held, writes the session to preferences and closes
        // the screen.
        HttpRequestManager.create().requestGetHXUsers(context, HX_UserName, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MLog.i("requestGetHXUsers", response.toString());
                pd.dismiss();
                JSONObject obj = (JSONObject) response.opt("InterMSG");
                boolean isSuccess = obj.optBoolean("IsSuccess");
                // Contacts are keyed by hxname, so duplicate names in the server array keep the
                // last entry; if IsSuccess is false or parsing throws, the map keeps whatever was
                // added so far and still gets the two fixed entries below.
                Map<String, User> userlist = new HashMap<String, User>();
                if (isSuccess) {
                    try {
                        JSONArray jsarr = obj.getJSONArray("Result");
                        for (int i = 0; i < jsarr.length(); i++) {
                            JSONObject contactJson = (JSONObject) jsarr.get(i);
                            User user = new User();
                            user.setUsername(contactJson.optString("hxname"));
                            user.setNick(contactJson.optString("nickname"));
                            user.setAvatar(contactJson.optString("user_pic"));
                            setUserHearder(user);
                            userlist.put(contactJson.optString("hxname"), user);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 添加user"申请与通知"
                User newFriends = new User();
                newFriends.setUsername("item_new_friends");
                newFriends.setNick("新吃友");

                userlist.put("item_new_friends", newFriends);

                User system_message = new User();
                system_message.setUsername("admin");
                system_message.setNick("系统消息");
                userlist.put("admin", system_message);

                // The same map goes to the application object and, as a list, to
                // UserDao.saveContactList.
                MyApplication.getInstance().setContactList(userlist);
                System.out.println("----------------" + userlist.values().toString());
                UserDao dao = new UserDao(LoginActivity.this.getApplicationContext());
                List<User> users = new ArrayList<User>(userlist.values());
                dao.saveContactList(users);

                // Without a login result nothing is persisted, no broadcast is sent and the screen
                // stays open.
                if (mUserInfo != null) {
                    // Chat credentials are saved only when is_hx parses to 1.
                    if (Integer.valueOf(mUserInfo.getIs_hx()) == 1) {
                        PreferenceHelper.putString("hx_username", mUserInfo.getHx_username());
                        PreferenceHelper.putString("hx_password", mUserInfo.getHx_password());
                    }
                    MyApplication myApp = MyApplication.getInstance();
                    myApp.isLogin = true;
                    Tools.saveUserInfo(mUserInfo);
                    // Password logins store the typed account and password; platform logins store
                    // the profile fields and login type instead; both store user_id and token.
                    if (mUserInfo.getLogin_type().equals(COMMON_LOGIN)) {
                        PreferenceHelper.putString("mobile", currentAccount);
                        PreferenceHelper.putString("password", currentPassword);
                        PreferenceHelper.putString("user_id", mUserInfo.getId());
                        PreferenceHelper.putString("token", mUserInfo.getToken());
                    } else {
                        PreferenceHelper.putString("openid", openid);
                        PreferenceHelper.putString("nickname", nickname);
                        PreferenceHelper.putString("avatar", avatar);
                        PreferenceHelper.putString("sex", sex);
                        PreferenceHelper.putString("login_type", mUserInfo.getLogin_type());
                        PreferenceHelper.putString("user_id", mUserInfo.getId());
                        PreferenceHelper.putString("token", mUserInfo.getToken());
                    }
                    // loginInfo is built by string concatenation into a small JSON object holding
                    // id, token and user_pic.
                    PreferenceHelper.putString("loginInfo", "{\"id\":\"" + mUserInfo.getId()
                            + "\",\"token\":\"" + mUserInfo.getToken() + "\",\"user_pic\":\"" +
                            mUserInfo.getUser_pic() + "\"}");
                    // A broadcast with action "loginSuccess" is sent before the screen finishes.
                    Intent intent = new Intent("loginSuccess");
                    sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network failures dismiss the dialog and show the network toast; the JSON variant
                // below forwards here with a null string body.
                pd.dismiss();
                MToast.show("网络不好,请稍后再试");
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }
}
