/*
 * Shows another user's profile as a bundled HTML page in a WebView and lets that page call back
 * into native code through two JavaScript bridges, "_data" and "_app". initData chooses the user
 * id, either straight from the "user_id" extra or by resolving the "hx_username" extra through an
 * HTTP lookup, and then loads the asset page with that id in its query. The WebViewClient lets
 * only local asset pages load inside the WebView and hands http/https links to other apps. Bridge
 * calls arrive off the UI thread, so each one posts its work back before it opens chat, sends a
 * friend request, navigates or shows a toast. initData relies on the WebView created in
 * initViewFromXML.
 */
package com.prisalia.eatathome.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pririrex.appex.Datas;
import pririrex.appex.MyWebChromeClient;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.MyHXSDKHelper;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.chat.atys.ChatActivity;
import com.prisalia.eatathome.chat.db.UserDao;
import com.prisalia.eatathome.chat.domain.User;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.Tools;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 他的主界面。别人的
 */
public class HisMainPageActivity extends BaseActivity{

    /**
     * Hosts the profile page; back-key handling and the bridge methods also use it for history
     * navigation.
     */
    private WebView wv_eatathome;
    private Datas mDatas;

    /**
     * Set either from the intent or from the server lookup, then appended to the page URL as its
     * user_id query value.
     */
    private String user_id;
    /**
     * Chat account name from the intent; when present it wins over any "user_id" extra.
     */
    private String hx_username;

    @Override
    protected void initViewFromXML() {
        hideTitleBar();
        setContent(R.layout.fragment_eat);
        wv_eatathome = (WebView) findViewById(R.id.wv_eatathome);
        mDatas = new Datas(this, wv_eatathome, handler);
        // JavaScript must be on, or the page can neither call the bridges nor receive the
        // deviceready call.
        wv_eatathome.getSettings().setJavaScriptEnabled(true);
        wv_eatathome.addJavascriptInterface(mDatas, "_data");
        // Passes the application context; the bridge uses it only to build Intents, and the
        // enclosing activity starts them.
        wv_eatathome.addJavascriptInterface(new HisMainPageAtyInterface(getApplicationContext()), "_app");//跳转到聊天
        wv_eatathome.setWebChromeClient(new MyWebChromeClient());
        wv_eatathome.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView itself load pages under the app's assets.
                if (isAssetPage(url)) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Only http/https links go to an external viewer; if no app can handle one, the
                // URL is just logged.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        MLog.i("shouldOverrideUrlLoading", url);
                    }
                }
                // True for every non-asset URL, so none of them loads in the WebView, and schemes
                // other than http/https are dropped without any action.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, including later asset pages, and calls the
                // page's $.jwv.event.deviceready handler.
                view.loadUrl("javascript:$.jwv.event.deviceready()");
            }
        });
    }

    private static boolean isAssetPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme())
                && path != null
                && path.startsWith("/android_asset/")
                && !path.contains("..");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        hx_username = getIntent().getStringExtra("hx_username");
        if(hx_username==null){
            user_id = getIntent().getStringExtra("user_id");
            // When neither extra is set, user_id is null and the string concatenation produces
            // "?user_id=null".
            wv_eatathome.loadUrl("file:///android_asset/h5/5-2myInfo.shtml?user_id=" + user_id);
        }else{
            // The page loads only after the asynchronous lookup succeeds.
            requestGetHXUserWhere(getApplicationContext(),hx_username);
        }
    }

    @Override
    protected void fillView() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back steps through WebView history first and finishes the activity only when no
            // history is left; the key event is consumed either way.
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                if (wv_eatathome.canGoBack()) {
                    wv_eatathome.goBack();

                } else {
                    finish();
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Registered as "_app"; WebView calls these methods on a background thread, so each one posts
     * its UI work instead of touching views directly.
     */
    public class HisMainPageAtyInterface {
        /**
         * Used only as the package context for the Intents built below.
         */
        Context mContext;
        /**
         * Instantiate the interface and set the context
         */
        public HisMainPageAtyInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void jumpToChat(final String nickname, final String hx_id, final String user_pic) {//跳转到聊天
            HisMainPageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MLog.i("jumpToChat", nickname + "====" + hx_id + "====" + user_pic);
                    if (Tools.readUserInfo() != null && MyHXSDKHelper.getInstance().isLogined()) {
                        if(MyApplication.getInstance().getUserName().equals(hx_id)){
                            MToast.show("不能和自己聊天哦");
                        }else{
                            UserDao dao = new UserDao(getApplicationContext());
                            User local_user = new User();
                            local_user.setUsername(hx_id);
                            local_user.setNick(nickname);
                            local_user.setAvatar(user_pic);
                            dao.saveContact_m(local_user);
                            Intent mIntent = new Intent(getApplicationContext(), ChatActivity.class);
                            // CLEAR_TOP: if ChatActivity is already in the task, the activities
                            // above it are closed rather than another copy being stacked.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.putExtra("userId", hx_id);
                            startActivity(mIntent);
                        }
                    } else {//如果没登陆 环信时需要登录的
                        LoginActivity.startAction(HisMainPageActivity.this);
                    }

                }
            });
        }

        @JavascriptInterface
        public void jumpToHome() {//跳转到首页
            HisMainPageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (wv_eatathome.canGoBack()) {
                        wv_eatathome.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }

        @JavascriptInterface
        public void jumpToAddFriend(final String nickName, final String user_pic, final String hx_username) {//跳转到加好友
            HisMainPageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(MyApplication.getInstance().getUserName().equals(hx_username)){
                        String str = getString(R.string.not_add_myself);
                        MToast.show(str);
                    }else if(MyApplication.getInstance().getContactList().containsKey(hx_username)){
                        //如果已经是好友
                        if(EMContactManager.getInstance().getBlackListUsernames().contains(hx_username)){
                            //如果此用户被拉黑
                            MToast.show("此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可");
                            return;
                        }
                        String strin = getString(R.string.This_user_is_already_your_friend);
                        MToast.show(strin);
                    }else{
                        User local_user = new User();
                        local_user.setUsername(hx_username);
                        local_user.setNick(nickName);
                        local_user.setAvatar(user_pic);
                        // Keeps the page's nickname and avatar for hx_username, as jumpToChat does.
                        new UserDao(getApplicationContext()).saveContact_m(local_user);
                        // Sent off the UI thread; toastWarning shows the outcome back on it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String reason = "加个好友呗";
                                    // Blocking network call with a fixed request message; failure
                                    // arrives as EaseMobException, whose message is appended to
                                    // the failure toast.
                                    EMContactManager.getInstance().addContact(hx_username, reason);
                                    String sentText = getResources().getString(R.string.send_successful);
                                    // toastWarning hops to the UI thread itself, which is why this
                                    // worker thread can call it.
                                    toastWarning(sentText);
                                } catch (EaseMobException e) {
                                    String failedText = getResources().getString(R.string.Request_add_buddy_failure);
                                    toastWarning(failedText + e.getMessage());
                                }
                            }
                        }).start();
                    }
                }
            });
        }

        @JavascriptInterface
        public void toastWarning(final String msg) {
            HisMainPageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MToast.show(msg);
                }
            });
        }

        @JavascriptInterface
        public void jumpToFound() {//跳转到发现
            // Posts through the handler field rather than runOnUiThread, so the Runnable runs on
            // whichever thread that handler is bound to.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MLog.i("jumpToFound", "jumpToFound");
                    Intent mIntent = new Intent(mContext, FoundActivity02.class);
                    startActivity(mIntent);
                }
            });
        }

        @JavascriptInterface
        public void jumpToCulinaryContest() {//跳转到饮食大赛
            HisMainPageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent = new Intent(mContext, CulinaryContestActivity.class);
                    startActivity(mIntent);
                }
            });
        }

        @JavascriptInterface
        public void jumpToFoodieClub() {//跳转到吃货俱乐部
            HisMainPageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent = new Intent(mContext, FoodieClubActivity.class);
                    startActivity(mIntent);
                }
            });
        }

        /**
         * Like the two launchers above, this only opens its screen, with no login or argument
         * checks.
         */
        @JavascriptInterface
        public void jumpToFriends() {
            HisMainPageActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, EatFriendsActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Resolves a chat username to the server's user_id and then loads the profile page. The
     * response is read as InterMSG.IsSuccess plus InterMSG.Result.user_id; when IsSuccess is false
     * or the request fails, no page is loaded.
     */
    private void requestGetHXUserWhere(Context context,String hxusername){

        HttpRequestManager.create().requestGetHXUserWhere(context, hxusername, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                JSONObject obj = (JSONObject) response.opt("InterMSG");
                boolean isSuccess = obj.optBoolean("IsSuccess");
                if(isSuccess){
                    JSONObject jsonObject = obj.optJSONObject("Result");
                    // optString yields "" when the key is missing, so the URL then ends in
                    // "?user_id=".
                    user_id = jsonObject.optString("user_id");
                    wv_eatathome.loadUrl("file:///android_asset/h5/5-2myInfo.shtml?user_id=" + user_id);
                    MLog.i("~~~~~","http://app.provider.example/m/5-2myInfo.shtml?user_id=" + user_id);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure only delegates to the base handler: no retry and no message to the user.
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }
}
