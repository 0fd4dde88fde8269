/*
 * Implements INet by turning each request call into one asynchronous form POST to a PHP endpoint
 * picked by the c and a query values in its URL. Each request method gets a fresh client from
 * getAsyncHttpClient(). Most also fill a fresh RequestParams from their arguments, and all post to
 * a literal URL that begins with SERVER. The client's overridden post replaces that prefix with
 * server() at send time, so the eatathome.server system property redirects every call without any
 * URL literal changing. No field holds per-request state, so calls may come in any order, and
 * results reach the caller only through the handler it passes in.
 */
package com.prisalia.eatathome.http.net.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.prisalia.eatathome.http.net.service.INet;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Tools;

/**
 * 网络请求接口实现
 */
public class NetImpl implements INet {

    /**
     * Log tag for the MLog.i line that most request methods write after posting.
     * requestAdvertisement writes no log, and requestCookPublish's extra MLog.e calls pass an
     * empty tag.
     */
    private static final String TAG = "NetImpl";
    /**
     * Only ever compared against and cut from URLs in the overridden post. Every URL literal in
     * this class starts with it, so the prefix is always replaced before anything is sent.
     */
    private static final String SERVER = "http://203.0.113.10";
    /**
     * Fallback base that server() returns when the property gives nothing usable. The two
     * constants differ only in scheme, so with no property set the rewrite keeps host, path and
     * query and changes just http to https.
     */
    private static final String SECURE_SERVER = "https://203.0.113.10";

    /** The backend's address: the system property eatathome.server when set, else the fixed one over TLS. */
    public static String server() {
        // Read on every call, so setting or clearing the property affects every request posted
        // afterwards without rebuilding anything.
        String server = System.getProperty("eatathome.server");
        // Both null and the empty string fall back. Any other value is used verbatim and needs its
        // own scheme. A value ending in '/' gives '//', because the remainder appended in post
        // already starts with a slash.
        return server != null && !server.isEmpty() ? server : SECURE_SERVER;
    }

    /**
     * Returns a new, empty RequestParams each time, so fields put for one request never leak into
     * another.
     */
    private RequestParams getRequestParams() {
        return new RequestParams();
    }

    /**
     * Every request method goes through this overload, so all clients are built with 80 as their
     * plain-HTTP port.
     */
    private AsyncHttpClient getAsyncHttpClient() {
        return getAsyncHttpClient(80);
    }

    /**
     * Builds a new client on each call and does not pool or reuse one, so requests share no client
     * state. The port goes straight to the AsyncHttpClient constructor.
     */
    private AsyncHttpClient getAsyncHttpClient(int port) {
        // Every request goes through post(Context, String, RequestParams, handler); the fixed server
        // address at the start of each URL is replaced by server().
        return new AsyncHttpClient(port) {
            // Overrides the overload that each request method in this class calls, so every URL
            // they send passes through the rewrite below.
            @Override
            public RequestHandle post(Context context, String url, RequestParams params,
                                      ResponseHandlerInterface responseHandler) {
                // A URL without the SERVER prefix is posted unchanged.
                if (url.startsWith(SERVER)) {
                    // Keeps everything after the prefix. For the login call the remainder is
                    // '/index.php?c=Login/Login&a=login', appended to server(), so only the base
                    // changes while path and query stay intact.
                    url = server() + url.substring(SERVER.length());
                }
                // Every caller in this class discards the RequestHandle returned here, so requests
                // started by this class cannot be cancelled through it.
                return super.post(context, url, params, responseHandler);
            }
        };
    }

    /**
     * Posts the cook registration form: token, identity fields, address and two picture strings
     * pic1 and pic2, each sent as a plain string form field.
     */
    @Override
    public void requestCookerRegister(Context mContext, String token,
                                      String realname, String sex, String birthday, String idcard_number,
                                      String address, String pic1, String pic2,
                                      AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        // A new client and parameter set are made for this call only. The literal URL below is
        // rewritten by the client's post, so it is not necessarily the address contacted.
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        // Keys are sent exactly as written. Renaming one changes the form field the server
        // receives.
        mRequestParams.put("token", token);
        mRequestParams.put("realname", realname);
        mRequestParams.put("sex", sex);
        mRequestParams.put("birthday", birthday);
        mRequestParams.put("idcard_number", idcard_number);
        mRequestParams.put("address", address);
        mRequestParams.put("pic1", pic1);
        mRequestParams.put("pic2", pic2);

        // post only queues the request and returns. The outcome arrives later in
        // mAsyncHttpResponseHandler, so nothing after this line may rely on the response.
        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Login/Cooker&a=register", mRequestParams,
                mAsyncHttpResponseHandler);
        // Logs the literal before the rewrite. It records that a request was queued, not where it
        // went or whether it succeeded.
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Login/Cooker&a=register");
    }

    /**
     * Sends only the token to the view_check action. Whatever status the server reports comes back
     * solely through the handler.
     */
    @Override
    public void requestCheckCookerStatus(Context mContext, String token,
                                         AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Login/Cooker&a=view_check", mRequestParams,
                mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Login/Cooker&a=view_check");
    }

    /**
     * Same shape as the status check but aimed at the is_reg action. The caller learns the answer
     * only in the handler.
     */
    @Override
    public void requestCookerIsReg(Context mContext, String token, AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Login/Cooker&a=is_reg", mRequestParams,
                mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Login/Cooker&a=is_reg");
    }

    /**
     * Posts mobile, username, password and captcha as given. Nothing in this method validates or
     * checks any of them before sending.
     */
    @Override
    public void requestRegister(Context mContext, String mobile,
                                String username, String password, String captcha,
                                AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("mobile", mobile);
        mRequestParams.put("username", username);
        mRequestParams.put("password", password);
        mRequestParams.put("captcha", captcha);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Login/Login&a=register", mRequestParams,
                mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Login/Login&a=register");
    }

    /**
     * Sends mobile and password only, with no token field.
     */
    @Override
    public void requestLogin(Context mContext, String mobile, String password,
                             AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("mobile", mobile);
        mRequestParams.put("password", password);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Login/Login&a=login", mRequestParams,
                mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Login/Login&a=login");
    }

    /**
     * Forwards openid, nickname, avatar, sex and the caller-chosen login_type unchanged to the
     * login_by_quick action.
     */
    @Override
    public void requestQucikLogin(Context mContext, String openid,
                                  String nickname, String avatar, String sex, String login_type,
                                  AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("openid", openid);
        mRequestParams.put("nickname", nickname);
        mRequestParams.put("avatar", avatar);
        mRequestParams.put("sex", sex);
        mRequestParams.put("login_type", login_type);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Login/Login&a=login_by_quick", mRequestParams,
                mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Login/Login&a=login_by_quick");
    }

    /**
     * Posts mobile, new_password and captcha to forget_password, with no token field.
     */
    @Override
    public void requestFindPassWd(Context mContext, String mobile,
                                  String new_password, String captcha,
                                  AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("mobile", mobile);
        mRequestParams.put("new_password", new_password);
        mRequestParams.put("captcha", captcha);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Login/Login&a=forget_password", mRequestParams,
                mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Login/Login&a=forget_password");
    }

    @Override
    public void requestResertPassWd(Context mContext, String token,
                                    String password, String new_password,
                                    AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        // The token field is filled from Tools.readUserInfo().getToken() at call time rather than
        // from the token argument, so it reflects whatever user info is stored when the method
        // runs.
        mRequestParams.put("token", Tools.readUserInfo().getToken());
        mRequestParams.put("password", password);
        mRequestParams.put("new_password", new_password);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Login/Login&a=reset_password", mRequestParams,
                mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Login/Login&a=reset_password");
    }

    /**
     * The mobile number is the only field sent.
     */
    @Override
    public void requestGetCaptcha(Context mContext, String mobile,
                                  AsyncHttpResponseHandler mAsyncHttpResponseHandler) {

        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("mobile", mobile);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Login/Login&a=get_captcha", mRequestParams,
                mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Login/Login&a=get_captcha");
    }

    /**
     * Sends a single username field to the get_hx_users action; the route is posted exactly as
     * spelled.
     */
    @Override
    public void requestGetHXUsers(Context mContext, String username,
                                  AsyncHttpResponseHandler mAsyncHttpResponseHandler) {

        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("username", username);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=login/login&a=get_hx_users", mRequestParams,
                mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=login/login&a=get_hx_users");
    }

    @Override
    public void requestGetHXUserWhere(Context mContext, String hxusername,
                                      AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        // The hxusername argument goes out under the key "username", the same key
        // requestGetHXUsers uses.
        mRequestParams.put("username", hxusername);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=login/login&a=get_hx_user_where",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=login/login&a=get_hx_user_where");
    }

    /**
     * Token-only request to get_account; the account data comes back through the handler.
     */
    @Override
    public void requestGetAccount(Context mContext, String token,
                                  AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=System/System&a=get_account",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=System/System&a=get_account");
    }

    /**
     * Sends mobile and captcha without a token, to the captcha_check action.
     */
    @Override
    public void requestCheckCaptcha(Context mContext, String mobile,
                                    String captcha,
                                    AsyncHttpResponseHandler mAsyncHttpResponseHandler) {

        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("mobile", mobile);
        mRequestParams.put("captcha", captcha);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=System/System&a=captcha_check",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=System/System&a=captcha_check");
    }

    /**
     * Posts token, new_mobile and captcha together; all three travel in the same request.
     */
    @Override
    public void requestChangeMobile(Context mContext, String token,
                                    String new_mobile, String captcha,
                                    AsyncHttpResponseHandler mAsyncHttpResponseHandler) {

        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("new_mobile", new_mobile);
        mRequestParams.put("captcha", captcha);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=System/System&a=change_mobile",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=System/System&a=change_mobile");
    }

    /**
     * Sends both the login password and the new pay_password alongside the token to set_paypass.
     */
    @Override
    public void requestSetPayPass(Context mContext, String token,
                                  String password, String pay_password,
                                  AsyncHttpResponseHandler mAsyncHttpResponseHandler) {

        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("password", password);
        mRequestParams.put("pay_password", pay_password);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=System/System&a=set_paypass",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=System/System&a=set_paypass");
    }

    /**
     * Sends the current pay_password and new_pay_password together to reset_paypass.
     */
    @Override
    public void requestResetPayPass(Context mContext, String token,
                                    String pay_password, String new_pay_password,
                                    AsyncHttpResponseHandler mAsyncHttpResponseHandler) {

        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("pay_password", pay_password);
        mRequestParams.put("new_pay_password", new_pay_password);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=System/System&a=reset_paypass",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=System/System&a=reset_paypass");
    }

    /**
     * Sends token, mobile, the new pay_password and captcha in one request to forget_paypass.
     */
    @Override
    public void requestForgetPayPass(Context mContext, String token,
                                     String mobile, String pay_password, String captcha,
                                     AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("mobile", mobile);
        mRequestParams.put("pay_password", pay_password);
        mRequestParams.put("captcha", captcha);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=System/System&a=forget_paypass",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=System/System&a=forget_paypass");
    }

    /**
     * Posts token, mobile and captcha to add_mobile.
     */
    @Override
    public void requestAddMobile(Context mContext, String token,
                                 String mobile, String captcha,
                                 AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("mobile", mobile);
        mRequestParams.put("captcha", captcha);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=System/System&a=add_mobile",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=System/System&a=add_mobile");
    }

    /**
     * Like requestSetPayPass but sends a captcha instead of the login password, to
     * add_paypassword.
     */
    @Override
    public void requestAddPayPassWord(Context mContext, String token,
                                      String captcha, String pay_password,
                                      AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("captcha", captcha);
        mRequestParams.put("pay_password", pay_password);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=System/System&a=add_paypassword",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=System/System&a=add_paypassword");
    }

    /**
     * nowpage is a String here and is sent as given. The int-based list methods near the end send
     * their page through the int overload of put instead.
     */
    @Override
    public void requestPubEatList(Context mContext, String token,
                                  String nowpage, AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("nowpage", nowpage);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Myeat/Myeat&a=pub_list",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Myeat/Myeat&a=pub_list");
    }

    /**
     * Fetches one published entry by eat_id without a token, using the pub_order_detail action.
     */
    @Override
    public void requestPubEatDetail(Context mContext, String eat_id,
                                    AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("eat_id", eat_id);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Myeat/Myeat&a=pub_order_detail",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Myeat/Myeat&a=pub_order_detail");
    }

    /**
     * Paged order list under the Myeat route; token and nowpage are sent as strings.
     */
    @Override
    public void requestOrderEatList(Context mContext, String token,
                                    String nowpage, AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("nowpage", nowpage);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Myeat/Myeat&a=order_list",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Myeat/Myeat&a=order_list");
    }

    /**
     * Order detail by order_id only, with no token, under the Myeat route.
     */
    @Override
    public void requestOrderEatDetail(Context mContext, String order_id,
                                      AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("order_id", order_id);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Myeat/Myeat&a=order_detail",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Myeat/Myeat&a=order_detail");
    }

    /**
     * Paged published list under the Mycook route, built the same way as requestPubEatList.
     */
    @Override
    public void requestPubCookList(Context mContext, String token,
                                   String nowpage, AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("nowpage", nowpage);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Mycook/Mycook&a=pub_list",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Mycook/Mycook&a=pub_list");
    }

    /**
     * Published detail by cook_id only, with no token, via the pub_detail action.
     */
    @Override
    public void requestPubCookDetail(Context mContext, String cook_id,
                                     AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("cook_id", cook_id);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Mycook/Mycook&a=pub_detail",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Mycook/Mycook&a=pub_detail");
    }

    /**
     * Paged order list under the Mycook route; token and nowpage are sent as strings.
     */
    @Override
    public void requestOrderCookList(Context mContext, String token,
                                     String nowpage, AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("nowpage", nowpage);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Mycook/Mycook&a=order_list",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Mycook/Mycook&a=order_list");
    }

    /**
     * Order detail by order_id only under the Mycook route; same field as requestOrderEatDetail
     * but a different route.
     */
    @Override
    public void requestOrderCookDetail(Context mContext, String order_id,
                                       AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("order_id", order_id);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Mycook/Mycook&a=order_detail",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Mycook/Mycook&a=order_detail");
    }

    /**
     * Token-only request to get_wallet.
     */
    @Override
    public void requestGetWallet(Context mContext, String token,
                                 AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Wallet/Wallet&a=get_wallet",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Wallet/Wallet&a=get_wallet");
    }

    /**
     * Paged wallet entries; nowpage is sent as the caller's string.
     */
    @Override
    public void requestGetWalletList(Context mContext, String token,
                                     String nowpage, AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("nowpage", nowpage);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Wallet/Wallet&a=get_wallet_list",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Wallet/Wallet&a=get_wallet_list");
    }

    /**
     * Token-only request to get_card_list.
     */
    @Override
    public void requestGetCardList(Context mContext, String token,
                                   AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Wallet/Wallet&a=get_card_list",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Wallet/Wallet&a=get_card_list");
    }

    /**
     * Sends just the card_number, with no token, to get_card_bank.
     */
    @Override
    public void requestGetCardBank(Context mContext, String card_number,
                                   AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("card_number", card_number);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Wallet/Wallet&a=get_card_bank",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Wallet/Wallet&a=get_card_bank");
    }

    /**
     * Posts token, card_owner and card_number to add_card.
     */
    @Override
    public void requestSureAddCard(Context mContext, String token, String card_owner,
                                   String card_number, AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("card_owner", card_owner);
        mRequestParams.put("card_number", card_number);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Wallet/Wallet&a=add_card",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Wallet/Wallet&a=add_card");
    }

    /**
     * Paged list filtered by credit_type. Both strings are sent even when empty, because put is
     * called unconditionally.
     */
    @Override
    public void requestGetIntegralList(Context mContext, String token,
                                       String credit_type, String nowpage,
                                       AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("credit_type", credit_type);
        mRequestParams.put("nowpage", nowpage);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Credit/Credit&a=get_list",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Credit/Credit&a=get_list");
    }

    /**
     * money and recharge_type are strings passed through unchanged. No amount parsing or range
     * check happens here.
     */
    @Override
    public void requestRecharge(Context mContext, String token, String money,
                                String recharge_type,
                                AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("money", money);
        mRequestParams.put("recharge_type", recharge_type);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Wallet/Wallet&a=recharge",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Wallet/Wallet&a=recharge");
    }

    /**
     * Sends card_id, money and pay_password together with the token to get_cash.
     */
    @Override
    public void requestGetCash(Context mContext, String token,
                               String card_id, String money, String pay_password,
                               AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("card_id", card_id);
        mRequestParams.put("money", money);
        mRequestParams.put("pay_password", pay_password);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Wallet/Wallet&a=get_cash",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Wallet/Wallet&a=get_cash");
    }

    /**
     * Posts cook_id to the praise action of the Cook/Cook route.
     */
    @Override
    public void requestLookPraise(Context mContext, String token,
                                  String cook_id,
                                  AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("cook_id", cook_id);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Cook/Cook&a=praise",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Cook/Cook&a=praise");
    }

    /**
     * Posts eat_id to the praise action of the Eat/Eat route.
     */
    @Override
    public void requestCookPraise(Context mContext, String token,
                                  String eat_id,
                                  AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("eat_id", eat_id);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Eat/Eat&a=praise",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Cook/Cook&a=praise");
    }

    /**
     * Takes no arguments beyond the context and handler.
     */
    @Override
    public void requestGetCuisineList(Context mContext,
                                      AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();

        // null is passed where RequestParams would go, so no parameters are supplied with this
        // request.
        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Cook/Show&a=cuisine_list", null,
                mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Cook/Show&a=cuisine_list");
    }

    /**
     * Parameterless like requestGetCuisineList, but aimed at the menu_list action.
     */
    @Override
    public void requestMenuList(Context mContext,
                                AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Cook/Show&a=menu_list", null,
                mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Cook/Show&a=menu_list");
    }

    /**
     * Sends cook_id, people_num and the location strings x, y and location to Cook/Order
     * submit_order. requestCookerSubmitOrder instead sends eat_id to Eat/Order.
     */
    @Override
    public void requestEaterSubmitOrder(Context mContext, String token,
                                        String cook_id, String people_num, String x, String y,String location,
                                        AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("cook_id", cook_id);
        mRequestParams.put("people_num", people_num);
        mRequestParams.put("x", x);
        mRequestParams.put("y", y);
        mRequestParams.put("location", location);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Cook/Order&a=submit_order", mRequestParams,
                mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Cook/Order&a=submit_order");
    }

    /**
     * order_id and eat_id are both put on every call, whatever order_type is given.
     */
    @Override
    public void requestGetPayInfo(Context mContext, String token,
                                  String order_type, String order_id, String eat_id,
                                  AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("order_type", order_type);
        mRequestParams.put("order_id", order_id);
        mRequestParams.put("eat_id", eat_id);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Cook/pay&a=get_pay_info",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Cook/pay&a=get_pay_info");
    }

    /**
     * is_credit, is_account and pay_type are strings sent as given. No combination of them is
     * checked here.
     */
    @Override
    public void requestOrderPay(Context mContext, String token, String order_id,
                                String is_credit, String is_account, String pay_type,
                                String pay_pasword,
                                AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("order_id", order_id);
        mRequestParams.put("is_credit", is_credit);
        mRequestParams.put("is_account", is_account);
        mRequestParams.put("pay_type", pay_type);
        // The form key is spelled "pay_pasword". requestPubPay uses the same key, so changing it
        // in only one place would make the two payment calls differ.
        mRequestParams.put("pay_pasword", pay_pasword);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Cook/Pay&a=pay", mRequestParams,
                mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Cook/Pay&a=pay");
    }

    /**
     * Posts token and order_id to sure_pay under the Cook/Order route.
     */
    @Override
    public void requestOrderSurePay(Context mContext, String token, String order_id,
                                    AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("order_id", order_id);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Cook/Order&a=sure_pay",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Cook/Order&a=sure_pay");
    }

    /**
     * Posts token and order_id to draw_back under the Cook/Pay route.
     */
    @Override
    public void requestOrderDrawback(Context mContext, String token,
                                     String order_id,
                                     AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("order_id", order_id);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Cook/Pay&a=draw_back",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Cook/Pay&a=draw_back");
    }

    /**
     * Publishes a cook listing with sixteen string fields, including the three picture strings
     * picpath, cook_pics and environment_pics. Their sizes are logged below before posting.
     */
    @Override
    public void requestCookPublish(Context mContext, String token,
                                   String cuisine_id, String menu_num, String menus, String picpath, String cook_pics,
                                   String eat_time, String order_endtime, String food_status, String where_status,
                                   String environment_pics, String people_num, String percost, String x, String y,String location,
                                   AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("cuisine_id", cuisine_id);
        mRequestParams.put("menu_num", menu_num);
        mRequestParams.put("menus", menus);
        mRequestParams.put("picpath", picpath);
        mRequestParams.put("cook_pics", cook_pics);
        mRequestParams.put("eat_time", eat_time);
        mRequestParams.put("order_endtime", order_endtime);
        mRequestParams.put("food_status", food_status);
        mRequestParams.put("where_status", where_status);
        mRequestParams.put("environment_pics", environment_pics);
        mRequestParams.put("people_num", people_num);
        mRequestParams.put("percost", percost);
        mRequestParams.put("x", x);
        mRequestParams.put("y", y);
        mRequestParams.put("location", location);

        // Reports the character length of just one picture string: picpath if non-null, else
        // cook_pics, else environment_pics. With picpath null and a cook_pics of length 1200, its
        // label and 1200 are appended; when all three are null, nothing is appended.
        String s = "看看内存到底消耗多大，封面图";
        if (picpath != null)
            s += picpath.length();
        else if (cook_pics != null)
            s += "菜图" + cook_pics.length();
        else if (environment_pics != null)
            s += "环境" + environment_pics.length();

        // Logs whether each of the three picture fields is null, so the log shows every omitted
        // field even though the length message covers only one.
        MLog.e("", "封面" + (picpath == null) + "猜图" +
                (cook_pics == null) + "环境" + (environment_pics == null));

        MLog.e("", s);

        // Posting comes after the diagnostics, so both log lines are written before the upload is
        // queued.
        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Cook/Cook&a=publish",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Cook/Cook&a=publish");
    }

    /**
     * Posts token and cook_id to the quick action of the Cook/Cook route.
     */
    @Override
    public void requestPubCookDrawback(Context mContext, String token,
                                       String cook_id,
                                       AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("cook_id", cook_id);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Cook/Cook&a=quick",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Cook/Cook&a=quick");
    }

    /**
     * Compared with requestCookPublish, this sends total instead of percost and omits picpath,
     * cook_pics and order_endtime. It also writes no diagnostic logs.
     */
    @Override
    public void requestEaterPublish(Context mContext, String token,
                                    String cuisine_id, String menu_num, String menus,
                                    String eat_time, String people_num, String total,
                                    String where_status, String environment_pics, String food_status,
                                    String x, String y, String location,AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("cuisine_id", cuisine_id);
        mRequestParams.put("menu_num", menu_num);
        mRequestParams.put("menus", menus);
        mRequestParams.put("eat_time", eat_time);
        mRequestParams.put("people_num", people_num);
        mRequestParams.put("total", total);
        mRequestParams.put("where_status", where_status);
        mRequestParams.put("environment_pics", environment_pics);
        mRequestParams.put("food_status", food_status);
        mRequestParams.put("x", x);
        mRequestParams.put("y", y);
        mRequestParams.put("location", location);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Eat/Eat&a=publish",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Eat/Eat&a=publish");
    }

    /**
     * Mirrors requestOrderPay but sends eat_id instead of order_id and posts to the Eat/Pay route.
     */
    @Override
    public void requestPubPay(Context mContext, String token, String eat_id,
                              String is_credit, String is_account, String pay_type,
                              String pay_pasword,
                              AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("eat_id", eat_id);
        mRequestParams.put("is_credit", is_credit);
        mRequestParams.put("is_account", is_account);
        mRequestParams.put("pay_type", pay_type);
        mRequestParams.put("pay_pasword", pay_pasword);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Eat/Pay&a=pay", mRequestParams,
                mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Eat/Pay&a=pay");
    }

    /**
     * Sends eat_id with the location strings x, y and location to Eat/Order submit_order.
     */
    @Override
    public void requestCookerSubmitOrder(Context mContext, String token,
                                         String eat_id, String x, String y,String location,
                                         AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("eat_id", eat_id);
        mRequestParams.put("x", x);
        mRequestParams.put("y", y);
        mRequestParams.put("location", location);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Eat/Order&a=submit_order", mRequestParams,
                mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Eat/Order&a=submit_order");
    }

    /**
     * Posts token and eat_id to sure_pay under the Eat/Order route.
     */
    @Override
    public void requestPubSurePay(Context mContext, String token,
                                  String eat_id,
                                  AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("eat_id", eat_id);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Eat/Order&a=sure_pay",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Eat/Order&a=sure_pay");
    }

    /**
     * Posts token and eat_id to draw_back under the Eat/Pay route.
     */
    @Override
    public void requestPubDrawback(Context mContext, String token,
                                   String eat_id, AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("eat_id", eat_id);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Eat/Pay&a=draw_back",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Eat/Pay&a=draw_back");
    }

    /**
     * Builds a filtered cook listing. Coordinates come from stored preferences rather than
     * arguments. nowpage and sort are always sent, while cuisine_id and where_status are sent only
     * when positive.
     */
    @Override
    public void requestLookCookList(Context mContext, String token,
                                    int nowpage, int sort, int cuisine_id,
                                    int where_status,
                                    AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        // x is read from the key "location_latitude" and y from "location_lontitude"; both are
        // null when nothing was stored under those keys.
        String x = PreferenceHelper.getString(
                "location_latitude", null);
        String y = PreferenceHelper.getString(
                "location_lontitude", null);
        mRequestParams.put("token", token);
        mRequestParams.put("x", x);
        mRequestParams.put("y", y);
        // The int overload of put sends the number as decimal text, so page 2 goes out as "2".
        mRequestParams.put("nowpage", nowpage);
        mRequestParams.put("sort", sort);
        // A cuisine_id of 0 or below leaves the key out entirely. A value of 5 sends cuisine_id=5.
        if (cuisine_id > 0) {
            mRequestParams.put("cuisine_id", cuisine_id);
        }

        // Same rule as cuisine_id: 0 or negative omits where_status, and a positive value is sent.
        if (where_status > 0) {
            mRequestParams.put("where_status", where_status);
        }

        // The coordinates from preferences go out in the same request as the paging and filter
        // fields.
        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Cook/Show&a=get_list",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Eat/Pay&a=draw_back");
    }

    /**
     * Posts an empty RequestParams rather than null, unlike the cuisine and menu list calls, and
     * writes no log line afterwards.
     */
    @Override
    public void requestAdvertisement(Context context,
                                     AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();

        mAsyncHttpClient.post(context, "http://203.0.113.10/index.php?c=Cook/Cook&a=get_advers",
                mRequestParams, mAsyncHttpResponseHandler);
    }

    /**
     * Same construction as requestLookCookList, without the where_status filter, and posted to the
     * Eat/Eat get_list action.
     */
    @Override
    public void requestCookForHeList(Context mContext, String token,
                                     int nowpage, int sort, int cuisine_id,
                                     AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        // Coordinates come from the same preference keys as in requestLookCookList and are null
        // when none were stored.
        String x = PreferenceHelper.getString(
                "location_latitude", null);
        String y = PreferenceHelper.getString(
                "location_lontitude", null);
        mRequestParams.put("token", token);
        mRequestParams.put("x", x);
        mRequestParams.put("y", y);
        mRequestParams.put("nowpage", nowpage);
        mRequestParams.put("sort", sort);
        // A cuisine_id of 0 or below is omitted; a positive value is sent through the int overload
        // of put.
        if (cuisine_id > 0) {
            mRequestParams.put("cuisine_id", cuisine_id);
        }
        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Eat/Eat&a=get_list",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Eat/Pay&a=draw_back");
    }

    /**
     * Posts token and eat_id to get_eat_info; the entry's details come back through the handler.
     */
    @Override
    public void requestGetEatInfo(Context mContext, String token,
                                  String eat_id, AsyncHttpResponseHandler mAsyncHttpResponseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient();
        RequestParams mRequestParams = getRequestParams();
        mRequestParams.put("token", token);
        mRequestParams.put("eat_id", eat_id);

        mAsyncHttpClient.post(mContext, "http://203.0.113.10/index.php?c=Eat/Eat&a=get_eat_info",
                mRequestParams, mAsyncHttpResponseHandler);
        MLog.i(TAG, "http://203.0.113.10/index.php?c=Eat/Eat&a=get_eat_info");
    }
}
