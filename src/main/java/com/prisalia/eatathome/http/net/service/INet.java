/*
 * Declares the server's action strings and the request methods built on them. As interface fields,
 * the constants are implicitly public, static and final, so they can be read without an instance.
 * Each action value has the form c=Controller/Controller&a=action, and BASE_URL ends with '?', so
 * the two fit together as one query string. Every method returns void and takes an
 * AsyncHttpResponseHandler, so results arrive only through that handler's callbacks.
 * HttpRequestManager.create hands out the shared implementation.
 */
package com.prisalia.eatathome.http.net.service;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;

public interface INet {
	/**
	 * Ends with '?' so an action string can follow directly, for example BASE_URL plus LOGIN gives
	 * a query of c=Login/Login&a=login.
	 */
	String BASE_URL = "https://203.0.113.10/index.php?";
	/**
	 * The Login/Login group runs through QUICK_LOGIN: the entries share one controller and differ
	 * only in the a= action. CHECK_CAPTCHA, just below, is the exception and goes through
	 * System/System.
	 */
	String GET_CAPTCHA = "c=Login/Login&a=get_captcha";
	String CHECK_CAPTCHA = "c=System/System&a=captcha_check";
	String RESET_PASSWORD = "c=Login/Login&a=reset_password";
	String REGISTER = "c=Login/Login&a=register";
	String FORGET_PASSWD = "c=Login/Login&a=forget_password";
	String LOGIN = "c=Login/Login&a=login";
	/**
	 * Same controller as LOGIN with the distinct action login_by_quick.
	 */
	String QUICK_LOGIN = "c=Login/Login&a=login_by_quick";
	/**
	 * Login/Cooker group, which also holds CHECK_COOKER_STATUS's view_check. REGISTER and
	 * COOKER_REGISTER share the action register, so only the controller tells them apart.
	 */
	String COOKER_IS_REG = "c=Login/Cooker&a=is_reg";
	String COOKER_REGISTER = "c=Login/Cooker&a=register";
	/**
	 * Cook/Pay pair. PUB_PAY and PUB_DRAWBACK use the same actions pay and draw_back under
	 * Eat/Pay, so only the controller separates the two payment flows.
	 */
	String ORDER_PAY = "c=Cook/Pay&a=pay";
	String ORDER_DRAWBACK = "c=Cook/Pay&a=draw_back";
	/**
	 * Eat/Eat publish, while COOK_PUBLISH uses the same action under Cook/Cook.
	 */
	String EATER_PUBLISH = "c=Eat/Eat&a=publish";
	/**
	 * Mycook group of order_list, order_detail, pub_list and pub_detail. The Myeat group mirrors
	 * it, except that its published detail action is pub_order_detail rather than pub_detail.
	 */
	String ORDER_COOK_LIST = "c=Mycook/Mycook&a=order_list";
	/**
	 * Wallet/Wallet group, which continues with the wallet, card list, wallet list, recharge, card
	 * bank and cash entries below.
	 */
	String SURE_ADD_CARD = "c=Wallet/Wallet&a=add_card";
	/**
	 * sure_pay under Eat/Order, while ORDER_SURE_PAY uses the same action under Cook/Order.
	 */
	String PUB_SURE_PAY = "c=Eat/Order&a=sure_pay";
	/**
	 * submit_order under Cook/Order. COOKER_SUBMIT_ORDER uses the same action under Eat/Order, so
	 * the two constants are not interchangeable.
	 */
	String EATER_SUBMIT_ORDER = "c=Cook/Order&a=submit_order";
	/**
	 * System/System group, shared with the captcha check, pay password and mobile entries.
	 */
	String GET_ACCOUNT = "c=System/System&a=get_account";
	/**
	 * The action is set_paypass, distinct from ADD_PAY_PASSWD's add_paypassword and from
	 * RESET_PAYPASS and FORGET_PAYPASS.
	 */
	String SET_PAYPASS = "c=System/System&a=set_paypass";
	String CHECK_COOKER_STATUS = "c=Login/Cooker&a=view_check";
	String ORDER_COOK_DETAIL = "c=Mycook/Mycook&a=order_detail";
	String PUB_COOK_LIST = "c=Mycook/Mycook&a=pub_list";
	String PUB_COOK_DETAIL = "c=Mycook/Mycook&a=pub_detail";
	/**
	 * Its action is quick under Cook/Cook, which does not follow the constant's name, so match
	 * server actions by value rather than by name.
	 */
	String PUB_COOK_DRAWBACK = "c=Cook/Cook&a=quick";
	String PUB_PAY = "c=Eat/Pay&a=pay";
	String PUB_DRAWBACK = "c=Eat/Pay&a=draw_back";
	String ORDER_EAT_LIST = "c=Myeat/Myeat&a=order_list";
	String ORDER_EAT_DETAIL = "c=Myeat/Myeat&a=order_detail";
	String PUB_EAT_LIST = "c=Myeat/Myeat&a=pub_list";
	String PUB_EAT_DETAIL = "c=Myeat/Myeat&a=pub_order_detail";
	/**
	 * praise under Cook/Cook, while COOK_PRAISE uses the same action under Eat/Eat.
	 */
	String LOOK_PRAISE= "c=Cook/Cook&a=praise";
	String COOK_PUBLISH = "c=Cook/Cook&a=publish";
	/**
	 * Action get_advers, spelled exactly so.
	 */
	String REQUEST_ADV = "c=Cook/Cook&a=get_advers";
	/**
	 * Cook/Show group for the menu list, the cuisine list and the searchable list.
	 */
	String GET_MENU_LIST = "c=Cook/Show&a=menu_list";
	String GET_CUISINE_LIST = "c=Cook/Show&a=cuisine_list";
	/**
	 * Writes the controller in lower case as login/login, unlike LOGIN's Login/Login, and
	 * GET_HX_USER_WHERE does the same; keep the spelling exactly as written when editing.
	 */
	String GET_HX_USERS = "c=login/login&a=get_hx_users";
	String COOK_PRAISE = "c=Eat/Eat&a=praise";
	/**
	 * get_list is shared by this entry, REQUEST_COOK_FOR_HE under Eat/Eat and GET_INTEGRAL_LIST
	 * under Credit/Credit, so the controller alone picks the list.
	 */
	String FIND_COOK_LIST_QUERY = "c=Cook/Show&a=get_list";
	String REQUEST_COOK_FOR_HE = "c=Eat/Eat&a=get_list";
	String GET_HX_USER_WHERE = "c=login/login&a=get_hx_user_where";
	/**
	 * Writes the controller as Cook/pay with a lower-case p, unlike ORDER_PAY's Cook/Pay; the
	 * value must stay as written.
	 */
	String GET_PAY_INFO = "c=Cook/pay&a=get_pay_info";
	/**
	 * get_eat_info under Eat/Eat, next to the publish and praise actions of that controller.
	 */
	String GET_EAT_INFO = "c=Eat/Eat&a=get_eat_info";
	/**
	 * The constant name is spelled GET_WALLERT while its action is get_wallet; references must use
	 * the name as spelled.
	 */
	String GET_WALLERT = "c=Wallet/Wallet&a=get_wallet";
	String GET_CARD_LIST = "c=Wallet/Wallet&a=get_card_list";
	String GET_WALLET_LIST = "c=Wallet/Wallet&a=get_wallet_list";
	/**
	 * The constant name is spelled RECHAREGE while its action is recharge.
	 */
	String RECHAREGE = "c=Wallet/Wallet&a=recharge";
	/**
	 * submit_order under Eat/Order, the counterpart of EATER_SUBMIT_ORDER's Cook/Order.
	 */
	String COOKER_SUBMIT_ORDER = "c=Eat/Order&a=submit_order";
	/**
	 * add_paypassword, a separate action from SET_PAYPASS's set_paypass.
	 */
	String ADD_PAY_PASSWD = "c=System/System&a=add_paypassword";
	String ORDER_SURE_PAY = "c=Cook/Order&a=sure_pay";
	String CHANGE_MOBILE = "c=System/System&a=change_mobile";
	String ADD_MOBILE = "c=System/System&a=add_mobile";
	String GET_CARD_BANK = "c=Wallet/Wallet&a=get_card_bank";
	/**
	 * reset_paypass and, on the next line, forget_paypass are both under System/System.
	 */
	String RESET_PAYPASS = "c=System/System&a=reset_paypass";
	String FORGET_PAYPASS = "c=System/System&a=forget_paypass";
	String GET_CASH = "c=Wallet/Wallet&a=get_cash";
	/**
	 * Credit/Credit get_list, the only entry using the Credit controller.
	 */
	String GET_INTEGRAL_LIST = "c=Credit/Credit&a=get_list";
	/*
	 * 请求广告
	 */
	void requestAdvertisement(Context context, AsyncHttpResponseHandler handler);

	/** 
	 * 1.请求验证码
	 */
	void requestGetCaptcha(Context context, String mobile,
			AsyncHttpResponseHandler handler);
	/** 
	 * 2. 验证手机验证码
	 */
	void requestCheckCaptcha(Context context, String mobile,
			String captcha, AsyncHttpResponseHandler handler);
	/** 
	 * 3.  手机重置密码
	 */
	void requestResertPassWd(Context context, String token,
			String password, String new_password, AsyncHttpResponseHandler handler);
	/** 
	 * 4.  注册
	 */
	void requestRegister(Context context, String mobile,
			String username, String password,String captcha, AsyncHttpResponseHandler handler);
	/** 
	 * 5. 忘记密码
	 */
	void requestFindPassWd(Context context, String mobile,
			String new_password, String captcha, AsyncHttpResponseHandler handler);
	/** 
	 * 6. 登陆 
	 */
	void requestLogin(Context context, String mobile,
			String password, AsyncHttpResponseHandler handler);
	/** 
	 * 7. 用户快捷登录
	 */
	void requestQucikLogin(Context context, String openid,
			String nickname, String avatar, String sex, String login_type, AsyncHttpResponseHandler handler);
	/** 
	 * 8. 是否是大厨
	 */
	void requestCookerIsReg(Context context, String token,
			AsyncHttpResponseHandler handler);
	/** 
	 * 9. 大厨注册
	 */
	void requestCookerRegister(Context context, String token,
			String realname, String sex, String birthday,
			String idcard_number, String address, String pic1,
			String pic2, AsyncHttpResponseHandler handler);
	/** 
	 * 10. 厨师菜谱列表-搜索
	 */
	void requestCookForHeList(Context context, String token,
			int nowpage, int sort, int cuisine_id,  AsyncHttpResponseHandler handler);
	/** 
	 * 11. 厨师菜谱是列表-查询 查看
	 */
	void requestLookCookList(Context context, String token,
								int nowpage, int sort, int cuisine_id,
								int where_status, AsyncHttpResponseHandler handler);
	/** 
	 * 12. 用户下单
	 */
	void requestEaterSubmitOrder(Context context, String token,
								 String cook_id, String people_num, String x, String y,
			String location, AsyncHttpResponseHandler handler);
	/** 
	 * 13. 申请付款信息
	 */
	void requestGetPayInfo(Context context, String token,
			String order_type, String order_id, String eat_id, AsyncHttpResponseHandler handler);
	/** 
	 * 14. 付款操作
	 */
	void requestOrderPay(Context context, String token,
			String order_id, String is_credit, String is_account, String pay_type, String pay_pasword, AsyncHttpResponseHandler handler);
	/** 
	 * 15. 撤单/退款
	 */
	void requestOrderDrawback(Context context, String token, String order_id, AsyncHttpResponseHandler handler);
	/** 
	 * 16. 大厨点赞
	 */
	void requestLookPraise(Context context, String token, String cook_id, AsyncHttpResponseHandler handler);
	/** 
	 * 17. 大厨查看
	 */
	void requestCookPraise(Context context, String token, String eat_id, AsyncHttpResponseHandler handler);
	/** 
	 * 18. 大厨发布菜谱
	 */
	void requestCookPublish(Context context, String token, String cuisine_id, String menu_num, String menus,
							String picpath, String cook_pics, String eat_time, String order_endtime, String food_status,
							String where_status, String environment_pics, String people_num,String percost, String x, String y, String location,
							AsyncHttpResponseHandler handler);
	/** 
	 * 19. 吃货发布
	 */
	void requestEaterPublish(Context context, String token, String cuisine_id, String menu_num,
							String menus, String eat_time, String people_num,
							 String total ,String where_status, String environment_pics, String food_status, String x,
							 String y, String location, AsyncHttpResponseHandler handler);
	/** 
	 * 20. 已选购大厨订单列表
	 */
	void requestOrderCookList(Context context, String token, String nowpage, AsyncHttpResponseHandler handler);
	/** 
	 * 21. 已选购大厨订单详情
	 */
	void requestOrderCookDetail(Context context, String order_id, AsyncHttpResponseHandler handler);
	/** 
	 * 22. 已发布的吃出菜谱
	 */
	void requestPubCookList(Context context, String token, String nowpage, AsyncHttpResponseHandler handler);
	/** 
	 * 23. 已发布的吃出详情
	 */
	void requestPubCookDetail(Context context, String cook_id, AsyncHttpResponseHandler handler);
	/** 
	 * 24. 已发布的吃出余额支付
	 */
	void requestPubPay(Context context, String token, String eat_id, String is_credit, String is_account, String pay_type,
						String pay_pasword, AsyncHttpResponseHandler handler);
	/** 
	 * 25. 已发布的吃出取消订单/申请退款
	 */
	void requestPubDrawback(Context context, String token, String eat_id, AsyncHttpResponseHandler handler);
	/** 
	 * 已发布的吃出确认付款
	 */
	void requestPubSurePay(Context context, String token, String eat_id, AsyncHttpResponseHandler handler);
	/** 
	 * 26. 已发布吃出列表
	 */
	void requestPubEatList(Context context, String token, String nowpage, AsyncHttpResponseHandler handler);
	/** 
	 * 27. 已发布吃出详情
	 */
	void requestPubEatDetail(Context context, String eat_id, AsyncHttpResponseHandler handler);
	/** 
	 * 28. 已选购吃出列表
	 */
	void requestOrderEatList(Context context, String token, String nowpage, AsyncHttpResponseHandler handler);
	/** 
	 * 29. 已选购吃出详情
	 */
	void requestOrderEatDetail(Context context, String order_id, AsyncHttpResponseHandler handler);
	/** 
	 * 30. 参数:hxusername  请求环信用户
	 */
	void requestGetHXUserWhere(Context context, String hxusername, AsyncHttpResponseHandler handler);
	/** 
	 * 31. 参数:username 所属人id  同步全部用户
	 */
	void requestGetHXUsers(Context context, String username, AsyncHttpResponseHandler handler);
	/** 
	 * 32. 参数:token 查看大厨审核状态
	 */
	void requestCheckCookerStatus(Context context, String token, AsyncHttpResponseHandler handler);
	/** 
	 * 33. 参数:token 用户钱包明细总览展示
	 */
	void requestGetWallet(Context context, String token, AsyncHttpResponseHandler handler);
	/** 
	 * 34. 参数:token 当前用户银行卡列表
	 */
	void requestGetCardList(Context context, String token, AsyncHttpResponseHandler handler);
	/** 
	 * 35. 参数:token  用户钱包列表
	 */
	void requestGetWalletList(Context context, String token, String nowpage, AsyncHttpResponseHandler handler);
	/** 
	 * 36. 参数:token  用户充值
	 */
	void requestRecharge(Context context, String token, String money, String recharge_type, AsyncHttpResponseHandler handler);
	/** 
	 * 37. 参数:token  添加付款密码
	 */
	void requestAddPayPassWord(Context context, String token, String captcha, String pay_password, AsyncHttpResponseHandler handler);
	/** 
	 * 38. 参数:token  确认付款
	 */
	void requestOrderSurePay(Context context, String token, String order_id, AsyncHttpResponseHandler handler);
	/** 
	 * 39. 参数:token 修改手机
	 */
	void requestChangeMobile(Context context, String token, String new_mobile, String captcha, AsyncHttpResponseHandler handler);
	/** 
	 * 40. 参数:token 添加手机
	 */
	void requestAddMobile(Context context, String token, String mobile, String captcha, AsyncHttpResponseHandler handler);
	/** 
	 * 41. 参数:card_number 获取银行卡所属银行
	 */
	void requestGetCardBank(Context context, String card_number, AsyncHttpResponseHandler handler);
	/** 
	 * 确认添加银行卡
	 */
	void requestSureAddCard(Context context, String token, String card_owner, String card_number, AsyncHttpResponseHandler handler);
	/** 
	 * 42. 参数:token 设置付款密码
	 */
	void requestSetPayPass(Context context, String token, String password, String pay_password, AsyncHttpResponseHandler handler);
	/** 
	 * 43. 参数:token 重置付款密码
	 */
	void requestResetPayPass(Context context, String token, String pay_password, String new_pay_password, AsyncHttpResponseHandler handler);
	/** 
	 * 44. 参数:token 忘记付款密码
	 */
	void requestForgetPayPass(Context context, String token, String mobile, String pay_password, String captcha, AsyncHttpResponseHandler handler);
	/** 
	 * 45. 提现
	 */
	void requestGetCash(Context context, String token, String card_id, String money, String pay_password, AsyncHttpResponseHandler handler);
	/** 
	 * 46. 确认收货
	 */
	void requestPubCookDrawback(Context context, String token, String cook_id, AsyncHttpResponseHandler handler);
	/** 
	 * 47. 获取积分列表
	 */
	void requestGetIntegralList(Context context, String token, String credit_type, String nowpage, AsyncHttpResponseHandler handler);
	/** 
	 * 48. 获取排行榜
	 */
	void requestGetAccount(Context context, String token, AsyncHttpResponseHandler handler);
	/** 
	 * 49. 菜系列表
	 */
	void requestGetCuisineList(Context context, AsyncHttpResponseHandler handler);
	/** 
	 * 50. 三级菜单获取
	 */
	void requestMenuList(Context context, AsyncHttpResponseHandler handler);
	/** 
	 * 获取吃出信息
	 */
	void requestGetEatInfo(Context context, String token, String eat_id, AsyncHttpResponseHandler handler);
	/** 
	 * 52. 大厨提交订单
	 */
	void requestCookerSubmitOrder(Context context, String token, String eat_id, String x, String y, String location, AsyncHttpResponseHandler handler);

}
