/*
 * Registers a new account from phone, captcha, password and nickname, then signs into the chat SDK
 * and loads the contact list before marking the user as logged in. register() validates the inputs
 * and calls requestRegister, whose success handler parses a UserInfo and passes its chat
 * credentials to chatLogin. chatLogin either logs into chat and goes through
 * processContactsAndGroups, or goes straight to requestGetHXUsers. requestGetHXUsers builds and
 * stores the contacts and, when mUserInfo is set, saves the session to preferences, broadcasts
 * "loginSuccess" and finishes with result 200. The shared progress dialog pd stays visible across
 * this whole chain.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone;
	private EditText et_code;
	private EditText et_passwd;
	private EditText et_nickname;
	private Button btn_next;
	/**
	 * Filled from the input fields by register() (mobile also by getCode). mobile and password are
	 * written to preferences only after the contact list loads, so they must still hold the values
	 * that were submitted.
	 */
	private String username;
	private String mobile;
	private String password;
	private String captcha;
	private CheckBox cb_agreement;
	private TextView tv_use_agreement;
	/**
	 * Stays null until a registration response reports success; requestGetHXUsers saves login
	 * state and closes the screen only when this is non-null.
	 */
	private UserInfo mUserInfo = null;

	/**
	 * Starts this screen with a plain intent and no extras or request code.
	 */
	public static void startAction(Activity context) {
		Intent mIntent = new Intent(context, RegisterActivity.class);
		context.startActivity(mIntent);

	}

	@Override
	protected void initViewFromXML() {
		mContext = getApplicationContext();
		setContent(R.layout.activity_register);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_to_get = (TextView) findViewById(R.id.tv_to_get);
		et_passwd = (EditText) findViewById(R.id.et_passwd);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		btn_next = (Button) findViewById(R.id.btn_next);
		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
		tv_use_agreement = (TextView) findViewById(R.id.tv_use_agreement);

		// Shown by register() and dismissed at each point where the chain ends, whether it
		// succeeds or fails; tapping outside does not close it.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_to_get.setOnClickListener(this);
		tv_use_agreement.setOnClickListener(this);
		cb_agreement.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText(getString(R.string.register_newuser_text));
		// The agreement box starts checked, and register() refuses to submit while it is
		// unchecked.
		cb_agreement.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		// Each clickable view wired in initListener is dispatched by its id; unknown ids are
		// ignored.
		switch (v.getId()) {
		case R.id.btn_next://注册
			register();
			
			break;
		case R.id.tv_to_get://获取验证码
			getCode();
			break;
		case R.id.tv_use_agreement://使用协议
			Intent mIntent = new Intent(this, UserAgreementActivity.class);
			startActivity(mIntent);
			break;
		case R.id.titlebar_back_view:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// Only the phone number is checked before the captcha request; empty input and a bad
		// format give different toasts.
		mobile = et_phone.getText().toString();
		if (Util.isNull(mobile)) {
			MToast.show("请输入您的手机号码");
		} else if (!Util.isPhone(mobile)) {
			MToast.show("请输入正确的手机号码");
		} else {
			requestGetCaptcha(mobile);
		}
	}

	/**
	 * 注册
	 */
	private void register() {
		mobile = et_phone.getText().toString();
		username = et_nickname.getText().toString();
		captcha = et_code.getText().toString();
		password = et_passwd.getText().toString();
		// Checks run in a fixed order and stop at the first failure. For example, with a valid
		// phone, captcha and password but an empty nickname, only "请设置您的昵称" is shown and nothing
		// is sent.
		if(!cb_agreement.isChecked()){
			MToast.show("请详细阅读使用协议");
		}else if(Util.isNull(mobile)){
			MToast.show("请输入您的手机号码");
		}else if(!Util.isPhone(mobile)){
			MToast.show("请输入正确的手机号码");
		}else if(Util.isNull(captcha)){
			MToast.show("请输入手机验证码");
		}else if(Util.isNull(password)){
			MToast.show("请设置登录密码");
		}else if(Util.isNull(username)){
			MToast.show("请设置您的昵称");
		}else{
			closeInput();
			pd.setMessage("正在提交中...");
			// The dialog is not dismissed here; it stays up through registration, chat login and
			// the contact fetch.
			pd.show();
			requestRegister(mobile, username, password, captcha);
		}
	}

	/**
	 * 注册
	 * 
	 * @param mobile
	 * @param username
	 * @param password
	 * @param captcha
	 */
	private void requestRegister(String mobile, String username,
			String password, String captcha) {
		HttpRequestManager.create().requestRegister(
				getApplicationContext(), mobile, username, password, captcha,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						MLog.i("Register", response.toString());
						// The server wraps its reply in InterMSG, which carries IsSuccess plus
						// either Result (the user record) or ErrorMsg.
						JSONObject obj = (JSONObject) response
								.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {
							JSONObject result = obj
									.optJSONObject("Result");
							Gson gson = new Gson();
							// Gson maps the Result object onto UserInfo, and login_type is then
							// forced to "0" on the parsed object.
							mUserInfo = gson
									.fromJson(result.toString(),
											UserInfo.class);
							mUserInfo.setLogin_type("0");
								 // Chat login is started with the nickname-like username and the
								 // chat credentials from the response; pd is left open for the
								 // steps that follow.
								 chatLogin(mUserInfo.getUsername(),mUserInfo.getHx_username(),mUserInfo.getHx_password());
							 MLog.i("Login", mUserInfo.getUsername()+"==="+mUserInfo.getId()+"===="+mUserInfo.getCredit()+"===="+mUserInfo.getUser_pic());
						} else {
							// On a reported failure the server's ErrorMsg is shown as is and the
							// chain stops.
							pd.dismiss();
							String errorMsg = obj.optString("ErrorMsg");
							MToast.show(errorMsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// Network or HTTP failure re-enables the submit button, closes the dialog
						// and shows a generic retry message.
						btn_next.setEnabled(true);
						pd.dismiss();
						MToast.show("网络不好,请稍后再试");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A plain-string failure body is routed to the JSONObject overload so both
						// kinds of failure share one handling path.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}

				});
	}

	
	public void chatLogin(final String username,final String hx_username,final String hx_password) {

		// Chat login runs only when both credentials are non-empty; otherwise the contact list
		// request runs at once, and its callback finishes the registration.
		if (!TextUtils.isEmpty(hx_username) && !TextUtils.isEmpty(hx_password)) {
			EMChatManager.getInstance().login(hx_username, hx_password, new EMCallBack() {// 回调
						@Override
						public void onSuccess() {
							// 登陆成功，保存用户名密码
							MyApplication.getInstance().setUserName(hx_username);
							// The chat credentials are kept in the application singleton only
							// after the SDK confirms the login.
							MyApplication.getInstance().setPassword(hx_password);

							try {
								// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
								// ** manually load all local groups and
								EMGroupManager.getInstance().loadAllGroups();
								// Local groups and conversations are loaded first, then the
								// server-side blacklist and groups are fetched.
								EMChatManager.getInstance().loadAllConversations();
								// 处理好友和群组
								processContactsAndGroups(hx_username);
							} catch (Exception e) {
								// If any loading step throws, the chat session is logged out and a
								// failure toast is shown on the UI thread; the return skips the
								// nickname update.
								pd.dismiss();
								e.printStackTrace();
								// 取好友或者群聊失败，不让进入主页面
								runOnUiThread(new Runnable() {
									public void run() {
										MyApplication.getInstance().logout(null);
										MToast.show(getString(R.string.login_failure_failed));
									}
								});
								return;
							}
							// 更新当前用户的nickname 此方法的作用是在ios离线推送时能够显示用户nick
						      boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(username);
						        if (!updatenick) {
						            Log.e("LoginActivity", "update current user nick fail");
						        }
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {
							// A chat login error closes the dialog and shows the failure toast on
							// the UI thread; the contact list is not requested.
							pd.dismiss();
							runOnUiThread(new Runnable() {
								public void run() {
									MToast.show(getString(R.string.login_failure_failed));
								}
							});
						}
					});
		} else {
			// 没有环信账号，不登录聊天，由吃客列表的回调完成注册登录
			requestGetHXUsers(getApplicationContext(), hx_username);
		}

	}
	
	/**
	 * Fetches the blacklist from the server and saves it locally, then fetches groups; an
	 * EaseMobException from these calls reaches the catch in chatLogin. The contact request is
	 * then posted to the UI thread.
	 */
	private void processContactsAndGroups(final String HX_UserName) throws EaseMobException {
        List<String> blackList= EMContactManager.getInstance().getBlackListUsernamesFromServer();
        EMContactManager.getInstance().saveBlackList(blackList);
        EMGroupManager.getInstance().getGroupsFromServer();
        // 每次登陆都去获取好友列表（黑名单和群组都取到之后，它的回调完成注册登录）
		 runOnUiThread(new Runnable() {
				public void run() {
					requestGetHXUsers(getApplicationContext(),HX_UserName);
				}
			});

       
    }
	
	/**
	 * 获取吃客列表
	 * 
	 * @param context
	 * @param HX_UserName
	 **/
	public void requestGetHXUsers(Context context,String HX_UserName) {
		HttpRequestManager.create().requestGetHXUsers(context, HX_UserName,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MLog.i("requestGetHXUsers", response.toString());
						pd.dismiss();
						JSONObject obj = (JSONObject) response
								.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						// Contacts are keyed by hxname, so a later entry with the same hxname
						// replaces the earlier one.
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
									// The header is computed after nick and username are set,
									// because setUserHearder reads them from the User.
									setUserHearder(contactJson.optString("nickname"), user);
									userlist.put(contactJson.optString("hxname"), user);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The two fixed entries are added whether or not the request succeeded.
						// Because they are put after the loop, they replace any server contact
						// whose hxname is "item_new_friends" or "admin".
						User newFriends = new User();
						newFriends.setUsername("item_new_friends");
						String strChat = "吃友消息";
						newFriends.setNick(strChat);
						
						userlist.put("item_new_friends", newFriends);
		                
						User system_message = new User();
						String strSys = "系统消息";
						system_message.setUsername("admin");
						system_message.setNick(strSys);
						userlist.put("admin", system_message);
						// 存入内存
						MyApplication.getInstance().setContactList(userlist);
						System.out.println("----------------"+userlist.values().toString());
						// 存入db
						UserDao dao = new UserDao(getApplicationContext());
						List<User> users = new ArrayList<User>(userlist
								.values());
						dao.saveContactList(users);
						if (mUserInfo != null) {
							
							MyApplication.isLogin = true;
							Tools.saveUserInfo(mUserInfo);
							// Is_hx is parsed as an integer; only the value 1 causes the chat
							// credentials to be saved.
							if(Integer.valueOf(mUserInfo.getIs_hx()) == 1){//环信用户保存环信账号密码
								PreferenceHelper.putString("hx_username", mUserInfo.getHx_username());
								PreferenceHelper.putString("hx_password", mUserInfo.getHx_password());
							}
							PreferenceHelper.putString("mobile", mobile);
							PreferenceHelper.putString("password", password);
							PreferenceHelper.putString("user_id", mUserInfo.getId());
							PreferenceHelper.putString("token", mUserInfo.getToken());
							// Stores a JSON object with the id, token and user_pic fields, built
							// by string concatenation.
							PreferenceHelper.putString("loginInfo",
									"{\"id\":\"" + mUserInfo.getId() + 
									"\",\"token\":\"" + mUserInfo.getToken()
											+ "\",\"user_pic\":\"" + mUserInfo.getUser_pic() + "\"}");
							// Other screens listening for the "loginSuccess" action are told to
							// refresh, and the caller gets result code 200.
							Intent broadcastIntent = new Intent("loginSuccess");  
							sendBroadcast( broadcastIntent); //广播更新User对象
							Intent intent = new Intent();
							setResult(200, intent);
							finish();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Failure closes the dialog and shows the retry message; login state is
						// not saved and the screen stays open.
						pd.dismiss();
						MToast.show("网络不好,请稍后再试");
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Delegates to the string overload so both failure kinds behave alike.
						onFailure(statusCode, headers, (String) null, throwable);
					}

				});
	}

	
	/**
	 * Sets the index letter from the nick, or from the username when the nick is empty. For
	 * example, a nick "3ren" gives "#"; otherwise the first letter of the first character's pinyin
	 * target is uppercased, and "#" is used when it is not a to z.
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

}
