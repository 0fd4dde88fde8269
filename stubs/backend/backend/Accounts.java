// Stand-in for the app's PHP backend (not part of the app): accounts, captchas, passwords, mobiles, cook registration, chat users.
package backend;

import static backend.Req.check;
import static backend.Req.obj;
import static backend.Req.ok;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Login/Login, Login/Cooker and System/System. */
final class Accounts {

	/** Points given on registration (IntegralAdapter status 1, "注册赠送"). */
	static final int REGISTER_POINTS = 100;

	private Accounts() {
	}

	/** The user as LoginActivity/RegisterActivity read it into UserInfo, with a new token. */
	static JsonObject userInfo(State st, State.User u) {
		return obj("id", String.valueOf(u.id), "token", st.newToken(u), "username", u.username,
				"user_pic", u.userPic, "mobile", u.mobile, "hx_username", u.hxUser, "hx_password", u.hxPass,
				"is_hx", "1", "credit", st.credit(u), "is_paypass", u.payPass != null,
				"total_money", Req.yuan(st.balance(u)));
	}

	/** Makes a user with a chat account on the chat stand-in. */
	private static State.User create(State st, String username, String userPic) {
		State.User u = new State.User();
		u.id = 10000 + st.newId();
		u.username = username;
		u.userPic = userPic.isEmpty() ? st.baseUrl + "/pic/avatar" + u.id + ".png" : userPic;
		u.hxUser = "eah" + st.instance + "_" + u.id;
		u.hxPass = Long.toHexString(st.random.nextLong());
		try {
			EMChatManager.getInstance().createAccountOnServer(u.hxUser, u.hxPass);
		} catch (EaseMobException e) {
			throw new Req.Fail("注册聊天账号失败");
		}
		st.users.put(u.id, u);
		st.point(u, 1, REGISTER_POINTS);
		return u;
	}

	static JsonObject getCaptcha(Req r) {
		String mobile = r.s("mobile");
		check(Req.isMobile(mobile), "请输入正确的手机号码");
		r.st.issueCaptcha(mobile);
		return ok(null, "验证码已发送");
	}

	static JsonObject checkCaptcha(Req r) {
		check(r.st.useCaptcha(r.s("mobile"), r.s("captcha")), "验证码错误");
		return ok(null);
	}

	static JsonObject register(Req r) {
		String mobile = r.s("mobile");
		check(Req.isMobile(mobile), "请输入正确的手机号码");
		check(r.st.byMobile(mobile) == null, "该手机号已注册");
		check(!r.s("username").isEmpty(), "请设置您的昵称");
		check(!r.s("password").isEmpty(), "请设置登录密码");
		check(r.st.useCaptcha(mobile, r.s("captcha")), "验证码错误");
		State.User u = create(r.st, r.s("username"), "");
		u.mobile = mobile;
		u.password = r.s("password");
		return ok(userInfo(r.st, u));
	}

	static JsonObject login(Req r) {
		State.User u = r.st.byMobile(r.s("mobile"));
		check(u != null, "该手机号未注册");
		check(u.password != null && u.password.equals(r.s("password")), "密码错误");
		return ok(userInfo(r.st, u));
	}

	/** Third-party login: the platform's openid names the user, who is made on the first login. */
	static JsonObject quickLogin(Req r) {
		String openid = r.s("openid");
		String type = r.s("login_type");
		check(!openid.isEmpty() && type.matches("[123]"), "登录失败");
		State.User found = null;
		for (State.User u : r.st.users.values()) {
			if (openid.equals(u.openid) && type.equals(u.loginType)) {
				found = u;
			}
		}
		if (found == null) {
			String name = r.s("nickname");
			found = create(r.st, name.isEmpty() ? "吃货" + openid : name, r.s("avatar"));
			found.openid = openid;
			found.loginType = type;
		}
		return ok(userInfo(r.st, found));
	}

	static JsonObject forgetPassword(Req r) {
		State.User u = r.st.byMobile(r.s("mobile"));
		check(u != null, "该手机号未注册");
		check(!r.s("new_password").isEmpty(), "请输入新密码");
		check(r.st.useCaptcha(u.mobile, r.s("captcha")), "验证码错误");
		u.password = r.s("new_password");
		return ok(null, "找回密码成功");
	}

	static JsonObject resetPassword(Req r) {
		State.User u = r.user();
		check(u.password != null && u.password.equals(r.s("password")), "旧密码错误");
		check(!r.s("new_password").isEmpty(), "请输入新密码");
		u.password = r.s("new_password");
		return ok(null, "登录密码修改成功");
	}

	static JsonObject getAccount(Req r) {
		State.User u = r.user();
		return ok(obj("mobile", u.mobile, "is_paypassword", u.payPass != null));
	}

	private static void newMobile(Req r, State.User u, String mobile) {
		check(Req.isMobile(mobile), "请输入正确的手机号码");
		State.User owner = r.st.byMobile(mobile);
		check(owner == null, owner == u ? "已绑定该手机号" : "该手机号已被使用");
		check(r.st.useCaptcha(mobile, r.s("captcha")), "验证码错误");
		u.mobile = mobile;
	}

	static JsonObject addMobile(Req r) {
		State.User u = r.user();
		check(u.mobile.isEmpty(), "已绑定手机号");
		newMobile(r, u, r.s("mobile"));
		return ok(null, "手机绑定成功");
	}

	static JsonObject changeMobile(Req r) {
		State.User u = r.user();
		newMobile(r, u, r.s("new_mobile"));
		return ok(null, "更换成功");
	}

	private static String payPass(Req r, String key) {
		String pass = r.s(key);
		check(pass.matches("\\d{6}"), "请输入6位数字的支付密码");
		return pass;
	}

	/** Sets the first pay password, proven by the login password. */
	static JsonObject setPayPass(Req r) {
		State.User u = r.user();
		check(u.payPass == null, "已设置支付密码");
		check(u.password != null && u.password.equals(r.s("password")), "登录密码错误");
		u.payPass = payPass(r, "pay_password");
		return ok(null, "支付密码设置成功");
	}

	/** Sets the first pay password of a third-party account, proven by a captcha to its mobile. */
	static JsonObject addPayPassword(Req r) {
		State.User u = r.user();
		check(u.payPass == null, "已设置支付密码");
		check(!u.mobile.isEmpty(), "请先绑定手机号");
		String pass = payPass(r, "pay_password");
		check(r.st.useCaptcha(u.mobile, r.s("captcha")), "验证码错误");
		u.payPass = pass;
		return ok(null, "支付密码设置成功");
	}

	static JsonObject resetPayPass(Req r) {
		State.User u = r.user();
		check(u.payPass != null, "您还没有设置支付密码");
		check(u.payPass.equals(r.s("pay_password")), "原支付密码错误");
		u.payPass = payPass(r, "new_pay_password");
		return ok(null, "支付密码修改成功");
	}

	static JsonObject forgetPayPass(Req r) {
		State.User u = r.user();
		check(!u.mobile.isEmpty() && u.mobile.equals(r.s("mobile")), "手机号与账号不符");
		String pass = payPass(r, "pay_password");
		check(r.st.useCaptcha(u.mobile, r.s("captcha")), "验证码错误");
		u.payPass = pass;
		return ok(null, "成功找回支付密码");
	}

	/** Checks a pay password where it is used. */
	static void checkPayPass(State.User u, String pass) {
		check(u.payPass != null, "您还没有设置支付密码");
		check(u.payPass.equals(pass), "支付密码错误");
	}

	// ---- cook registration ----

	static JsonObject cookerIsReg(Req r) {
		State.User u = r.user();
		return ok(obj("is_reg", u.cookStatus != -1, "is_mobile", !u.mobile.isEmpty()));
	}

	/** A cook registration waits for review; after a failed review the user may register again. */
	static JsonObject cookerRegister(Req r) {
		State.User u = r.user();
		check(u.cookStatus == -1 || u.cookStatus == 2, u.cookStatus == 1 ? "您已通过厨师审核" : "您的资料正在审核中");
		check(!u.mobile.isEmpty(), "请先绑定手机号");
		check(!r.s("realname").isEmpty(), "请输入真实姓名");
		check(r.s("idcard_number").matches("\\d{17}[\\dXx]"), "请输入正确的身份证号");
		check(!r.s("address").isEmpty(), "请输入地址");
		check(!r.s("pic1").isEmpty() && !r.s("pic2").isEmpty(), "请上传身份证照片");
		r.st.savePicture(r.s("pic1"));
		r.st.savePicture(r.s("pic2"));
		u.realname = r.s("realname");
		u.idcard = r.s("idcard_number");
		u.address = r.s("address");
		u.regTime = r.st.nowText();
		u.cookStatus = 0;
		return ok(null, "提交成功,请等待审核");
	}

	static JsonObject checkCookerStatus(Req r) {
		State.User u = r.user();
		return ok(obj("status", u.cookStatus, "reg_time", u.regTime, "realname", u.realname,
				"idcard_number", u.idcard));
	}

	/** The backend staff's decision on a pending cook registration. */
	static void review(State st, String mobile, boolean pass) {
		State.User u = st.byMobile(mobile);
		if (u == null || u.cookStatus != 0) {
			throw new IllegalArgumentException("no cook registration pending for " + mobile);
		}
		u.cookStatus = pass ? 1 : 2;
		u.regTime = st.nowText();
	}

	// ---- chat users ----

	/** Name and avatar of one chat user (MainActivity, HisMainPageActivity). */
	static JsonObject hxUserWhere(Req r) {
		State.User u = r.st.byHx(r.s("username"));
		check(u != null, "用户不存在");
		return ok(obj("user_id", String.valueOf(u.id), "username", u.username, "user_pic", u.userPic,
				"hx_username", u.hxUser));
	}

	/**
	 * The names and avatars of a chat user's contacts. The contacts are kept by the chat cloud (the
	 * chat stand-in), which tells them for the user logged in to it: the app asks right after its
	 * chat login.
	 */
	static JsonObject hxUsers(Req r) {
		String hx = r.s("username");
		check(r.st.byHx(hx) != null, "用户不存在");
		List<JsonObject> list = new ArrayList<>();
		if (hx.equals(EMChatManager.getInstance().getCurrentUser())) {
			try {
				for (String name : EMContactManager.getInstance().getContactUserNames()) {
					State.User u = r.st.byHx(name);
					if (u != null) {
						list.add(obj("hxname", u.hxUser, "nickname", u.username, "user_pic", u.userPic));
					}
				}
			} catch (EaseMobException e) {
				// logged out meanwhile: no contacts to name
			}
		}
		return ok(list);
	}
}
