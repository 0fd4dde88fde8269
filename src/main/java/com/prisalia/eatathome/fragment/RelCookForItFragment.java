/*
 * Collects a cook-request form and posts it to the server. The form covers cuisine, chef and
 * custom menus, meal and last-order times, place, dish and home photos, a cropped cover, headcount
 * and cost per person. initView finds the views and binds two GridAdapter photo grids:
 * noScrollGridView to tempSelectBitmap for home photos and gv_menu to tempSelectBitmap2 for dish
 * photos. The listeners then launch album, camera, gallery, crop, menu and map activities under
 * distinct request codes, and onActivityResult writes each result back into the fields.
 * cookerPublish validates those fields and hands them to requestCookPublish, which opens the
 * detail screen on success. initView must run before initListener and setCookerStatus, which use
 * the views it finds.
 */
package com.prisalia.eatathome.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import pririrex.appex.utils.PicUtils;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.AppConstats;
import com.prisalia.eatathome.MyApplication;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.CookBookSelectActivity;
import com.prisalia.eatathome.activity.CookerRegisterActivity;
import com.prisalia.eatathome.activity.CustomMenuActivity;
import com.prisalia.eatathome.activity.LookForCookDetailActivity;
import com.prisalia.eatathome.activity.MapDetailActivity;
import com.prisalia.eatathome.customview.ActionSheetDialog;
import com.prisalia.eatathome.customview.ActionSheetDialog.OnSheetItemClickListener;
import com.prisalia.eatathome.customview.ActionSheetDialog.SheetItemColor;
import com.prisalia.eatathome.customview.AlertDialog;
import com.prisalia.eatathome.gallery.activity.AlbumActivity;
import com.prisalia.eatathome.gallery.activity.GalleryActivity;
import com.prisalia.eatathome.gallery.adapter.GridAdapter;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.CookBookInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
import com.prisalia.eatathome.utils.MyImgCache;
import com.prisalia.eatathome.utils.PreferenceHelper;
import com.prisalia.eatathome.utils.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the form's tappable views and the checked-change listener for
 * its five radio buttons, dispatching on view id in onClick and onCheckedChanged.
 */
public class RelCookForItFragment extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Formats picked times for both time labels; the label text, not eattime, is what
	 * cookerPublish sends as eat_time and order_endtime.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private GridView gv_menu;
	private GridView noScrollGridView;
	private TextView tv_cuisine;// 菜系
	private TextView tv_choosemenu1;// 选择主厨菜单
	private TextView tv_choosemenu2;// 自定义菜单
	private TextView tv_menu1;
	private TextView tv_menu2;
	private TextView tv_menucount;// 菜单总数
	private TextView tv_eattime;
	private TextView tv_last_order_time;
	private EditText et_add;// 用餐地址
	private EditText et_peoplecount;// 吃饭人数
	private EditText et_money;// 人均费用

	/**
	 * -1 until a cuisine is picked from the sheet built by requestGetCuisineList; cookerPublish
	 * sends it as is, so an unpicked cuisine goes out as -1.
	 */
	private int cuisine_id = -1;
	/**
	 * Dish status sent on publish: 1 from rb_myself or 2 from rb_buy, starting at 1.
	 */
	private int food_status = 1;
	/**
	 * Meal place sent on publish: 1, 2 or 3 from rb_yourhome, rb_myhome and rb_sellout; only 2
	 * shows the home photo section and sends environment_pics.
	 */
	private int where_status = 1;
	/**
	 * Combined count of chef-menu and custom-menu dishes, recomputed on results 8 and 9; while it
	 * is zero, cookerPublish refuses to send.
	 */
	private int menu_num;
	/**
	 * Comma-joined menu names of the chef menu and of the custom menu respectively; each is empty
	 * when its list is empty.
	 */
	private String selectMenu = "";
	private String selectMenus = "";
	/**
	 * x holds the latitude and y the longitude, as strings; both start from the saved location and
	 * are replaced by the map result.
	 */
	private String x, y;// 地址经纬度
	private String location;
	/**
	 * Chosen meal time in epoch milliseconds, 0 until the picker accepts a time.
	 */
	private long eattime;

	private GridAdapter adapter;
	private GridAdapter cuisineAdapter;
	/**
	 * Paths of home photos behind noScrollGridView; tempSelectBitmap2 holds dish photos for
	 * gv_menu. Both are filled from album, camera and gallery results and emptied in onDestroy.
	 */
	private ArrayList<String> tempSelectBitmap = new ArrayList<String>();
	private ArrayList<String> tempSelectBitmap2 = new ArrayList<String>();
	private LinearLayout ll_location;// 重新选择地址
	/**
	 * Chef-menu and custom-menu selections; each is sent to its picker activity and replaced
	 * wholesale by the object returned under code 9 or 8.
	 */
	private CookBookInfo mCookBookInfo = new CookBookInfo();
	private CookBookInfo mCustomMenu = new CookBookInfo();
	private RadioButton rb_yourhome, rb_myhome;// 用餐地点
	private RadioButton rb_sellout, rb_myself;// 用餐地点 / 菜肴状态
	private RadioButton rb_buy;
	private LinearLayout ll_photohome, ll_content;
	private View view_floating_layer;
	private ImageView iv_getadd;// 重新选择地址
	private ImageView iv_menucover;// 菜谱封面
	private int cookerStatus = -2;
	protected ProgressDialog pd;
	/**
	 * Named anew for each camera shot from either photo grid, so each shot keeps its own file.
	 */
	private String imgPath = AppConstats.ImageCachePath
			+ System.currentTimeMillis() + "cache.jpg";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_realcookfor_it, container, false);
	}

	/**
	 * Looks up every form view from the inflated layout, so it needs getView() to be non-null,
	 * that is, after onCreateView has returned a view.
	 */
	@Override
	public void initView() {
		ll_content = (LinearLayout) getView().findViewById(R.id.ll_content);
		ll_content.requestFocus();
		view_floating_layer = getView().findViewById(R.id.view_floating_layer);
		tv_cuisine = (TextView) getView().findViewById(R.id.tv_cuisine);
		tv_choosemenu1 = (TextView) getView().findViewById(R.id.tv_choosemenu1);
		tv_menu1 = (TextView) getView().findViewById(R.id.tv_menu1);
		tv_choosemenu2 = (TextView) getView().findViewById(R.id.tv_choosemenu2);
		tv_menu2 = (TextView) getView().findViewById(R.id.tv_menu2);
		tv_menucount = (TextView) getView().findViewById(R.id.tv_menucount);
		tv_eattime = (TextView) getView().findViewById(R.id.tv_eattime);
		tv_last_order_time = (TextView) getView().findViewById(R.id.tv_last_order_time);

		et_add = (EditText) getView().findViewById(R.id.et_add);
		et_peoplecount = (EditText) getView().findViewById(R.id.et_peoplecount);
		et_money = (EditText) getView().findViewById(R.id.et_money);
		iv_getadd = (ImageView) getView().findViewById(R.id.iv_getadd);
		iv_menucover = (ImageView) getView().findViewById(R.id.iv_menucover);

		rb_yourhome = (RadioButton) getView().findViewById(R.id.rb_yourhome);
		rb_myhome = (RadioButton) getView().findViewById(R.id.rb_myhome);
		rb_sellout = (RadioButton) getView().findViewById(R.id.rb_sellout);
		rb_myself = (RadioButton) getView().findViewById(R.id.rb_myself);
		rb_buy = (RadioButton) getView().findViewById(R.id.rb_buy);

		ll_location = (LinearLayout) getView().findViewById(R.id.ll_location);
		ll_photohome = (LinearLayout) getView().findViewById(R.id.ll_photohome);

		gv_menu = (GridView) getView().findViewById(R.id.gv_menu);
		// A transparent selector removes the default press highlight on grid cells; the photo grid
		// below gets the same.
		gv_menu.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Both adapters are given the fragment's handler; handleMessage refreshes both grids when
		// message 1 arrives.
		cuisineAdapter = new GridAdapter(getActivity(), handler, tempSelectBitmap2);
		cuisineAdapter.update();
		gv_menu.setAdapter(cuisineAdapter);
		noScrollGridView = (GridView) getView().findViewById(R.id.noScrollgridview);
		noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		adapter = new GridAdapter(getActivity(), handler, tempSelectBitmap);
		adapter.update();
		noScrollGridView.setAdapter(adapter);
		// Resets cuisine_id so a rebuilt view starts with no cuisine chosen.
		cuisine_id = -1;
		// Prefills the address box with the saved address, or null when none is saved.
		et_add.setText(PreferenceHelper.getString("location_address", null));
		// One progress dialog serves both network calls; touches outside cannot dismiss it, so
		// only the response handlers close it.
		pd = new ProgressDialog(getActivity());
		pd.setCanceledOnTouchOutside(false);
	}

	@Override
	public void initListener() {
		ll_location.setOnClickListener(this);
		tv_cuisine.setOnClickListener(this);
		tv_choosemenu1.setOnClickListener(this);
		tv_choosemenu2.setOnClickListener(this);
		tv_eattime.setOnClickListener(this);
		tv_last_order_time.setOnClickListener(this);
		iv_menucover.setOnClickListener(this);
		rb_yourhome.setOnCheckedChangeListener(this);
		rb_myhome.setOnCheckedChangeListener(this);
		rb_sellout.setOnCheckedChangeListener(this);
		rb_myself.setOnCheckedChangeListener(this);
		rb_buy.setOnCheckedChangeListener(this);
		// Tapping empty space in the form pulls focus to the container and hides the keyboard.
		ll_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_content.requestFocus();
				closeInput();
			}
		});
		// 环境
		noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A position equal to the list size, one past the last photo, is taken as the add
				// cell; any lower position opens that photo in GalleryActivity.
				if (position == tempSelectBitmap.size()) {
					new ActionSheetDialog(getActivity()).builder()
							.setTitle("请选择操作")
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.addSheetItem("相册", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent = new Intent(mContext, AlbumActivity.class);
									// The album limit is what remains of six: with 2 home photos
									// chosen it asks for at most 4, and the picked paths come back
									// under code 10 to be appended.
									intent.putExtra("count", "" + (6 - tempSelectBitmap.size()));
									startActivityForResult(intent, 10);
								}
							}).addSheetItem("照相", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Case 11 appends imgPath once the camera returns, so it
									// depends on this assignment naming the file of the latest
									// shot.
									File file = new File(imgPath = AppConstats.ImageCachePath + System.currentTimeMillis() + "cache.jpg");
									Uri mOutPutFileUri = Uri.fromFile(file);
									Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
									startActivityForResult(openCameraIntent, 11);
								}
							}).show();

				} else {
					// GalleryActivity gets the whole list and the tapped index; the list it
					// returns under code 7 replaces tempSelectBitmap entirely.
					Intent intent = new Intent(getActivity(), GalleryActivity.class);
					intent.putExtra("tempSelectBitmap", tempSelectBitmap);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					intent.putExtra("TYPE", "1");
					startActivityForResult(intent, 7);
				}
			}
		});
		// 菜肴
		gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dish grid uses the same add-cell rule, with album results on 20, camera on
				// 21 and gallery edits on 6; the tempSelectBitmap2 extra key and TYPE 2
				// distinguish it from the home grid.
				if (position == tempSelectBitmap2.size()) {
					new ActionSheetDialog(getActivity()).builder()
							.setTitle("请选择操作")
							.setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.addSheetItem("相册", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent = new Intent(mContext, AlbumActivity.class);
									intent.putExtra("count", "" + (6 - tempSelectBitmap2.size()));
									startActivityForResult(intent, 20);
								}
							}).addSheetItem("照相", SheetItemColor.Blue, new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									File file = new File(imgPath = AppConstats.ImageCachePath + System.currentTimeMillis() + "cache.jpg");
									Uri mOutPutFileUri = Uri.fromFile(file);
									Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
									startActivityForResult(openCameraIntent, 21);
								}
							}).show();
				} else {
					Intent intent = new Intent(getActivity(), GalleryActivity.class);
					intent.putExtra("tempSelectBitmap2", tempSelectBitmap2);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					intent.putExtra("TYPE", "2");
					startActivityForResult(intent, 6);
				}
			}
		});
	}

	/**
	 * Reads the saved coordinates and address; they open the map picker and are sent on publish
	 * until a map result replaces them. A null saved address blocks publishing.
	 */
	@Override
	public void initData() {
		x = PreferenceHelper.getString("location_latitude", null);
		y = PreferenceHelper.getString("location_lontitude", null);
		location = PreferenceHelper.getString("location_address", null);
	}

	/**
	 * Any status other than 1 shows the floating layer over the form, and 1 hides it; it needs
	 * initView to have found view_floating_layer.
	 */
	public void setCookerStatus(int status) {
		cookerStatus = status;
		if (status == 1) {
			view_floating_layer.setVisibility(View.GONE);
		} else {
			view_floating_layer.setVisibility(View.VISIBLE);
		}
	}

	private void cookerStausCheck(int status) {
		switch (status) {
		case -1:// 主厨状态：-1 未认证，0 审核中，2 未通过
			AlertDialog ad = new AlertDialog(getActivity()).builder();
			ad.setMsg("您还未进行厨师认证,请申请厨师认证");
			ad.setPositiveButton("确定", new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), CookerRegisterActivity.class));
				}
			});
			ad.setNegativeButton("取消", new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			ad.show();
			break;

		case 0:
			AlertDialog mAlertDialog = new AlertDialog(getActivity()).builder();
			mAlertDialog.setMsg("您的厨师认证正在审核中,请稍后.");
			mAlertDialog.setPositiveButton("确定", new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			mAlertDialog.show();
			break;
		case 2:
			AlertDialog mad = new AlertDialog(getActivity()).builder();
			mad.setMsg("您的厨师认证未通过,请重新申请厨师认证");
			mad.setPositiveButton("确定", new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), CookerRegisterActivity.class));
				}
			});
			mad.setNegativeButton("取消", new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			mad.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Each branch either fetches data or starts an activity whose result onActivityResult handles
	 * under the request code given here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cuisine:
			requestGetCuisineList(getActivity());
			break;
		case R.id.tv_eattime:
			// The picker opens at now and cannot go earlier than now; the 30-minute margin is
			// checked in the listener.
			new SlideDateTimePicker.Builder(getFragmentManager())
					.setListener(new SlideDateTimeListener() {
						@Override
						public void onDateTimeSet(Date date) {
							// Only times at least 30 minutes ahead are taken. At 18:20, a pick of
							// 19:00 passes the 18:50 limit and sets the last-order label to 18:30;
							// a pick of 18:40 shows the warning and changes nothing.
							if (date.getTime() >= System.currentTimeMillis() + 30 * 60 * 1000) {
								tv_eattime.setText(mFormatter.format(date));
								eattime = date.getTime();
								tv_last_order_time.setText(mFormatter.format(new Date(date.getTime() - 30 * 60 * 1000)));
							} else {
								new AlertDialog(getActivity()).builder().setMsg("时间应该大于当前时间半小时")
										.setNegativeButton("确定", new OnClickListener() {

											@Override
											public void onClick(View v) {

											}
										}).show();
							}
						}
					}).setIs24HourTime(true)
					.setInitialDate(new Date())
					.setMinDate(new Date()).setIs24HourTime(true).build().show();
			break;
		// The current chef-menu selection goes to the picker, and its reply arrives under code 9.
		case R.id.tv_choosemenu1:
			Intent intent = new Intent(mContext, CookBookSelectActivity.class);
			intent.putExtra("CookBookInfo", mCookBookInfo);
			startActivityForResult(intent, 9);
			break;
		// The current custom menu goes to its editor, and its reply arrives under code 8.
		case R.id.tv_choosemenu2:
			Intent mIntent = new Intent(mContext, CustomMenuActivity.class);
			mIntent.putExtra("CustomMenu", mCustomMenu);
			startActivityForResult(mIntent, 8);
			break;
		// The map picker starts at the current coordinates and address; it returns add, lat and
		// lon under code 20000.
		case R.id.ll_location:
			Intent mIntent1 = new Intent(getActivity(), MapDetailActivity.class);
			mIntent1.putExtra("LATITUDE", x);
			mIntent1.putExtra("LONTITUDE", y);
			mIntent1.putExtra("ADDRESS", location);
			startActivityForResult(mIntent1, 20000);
			break;
		// The cover comes from one album pick (code 101) or one camera shot (code 102); both then
		// pass through cropImage before the cover is shown.
		case R.id.iv_menucover:
			new ActionSheetDialog(getActivity())
					.builder()
					.setTitle("请选择操作")
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("相册", SheetItemColor.Blue,
							new OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent = new Intent(mContext, AlbumActivity.class);
									intent.putExtra("count", "1");
									startActivityForResult(intent, 101);
								}
							}).addSheetItem("照相", SheetItemColor.Blue, new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent cameraIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							// The shot is written to MyApplication.picTempPath so case 102 can
							// read it back; without mounted external storage only a toast is
							// shown.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {// 判断存储卡是否可以用，可用进行存储
								MyApplication.picTempPath = AppConstats.ImageCachePath
										+ System.currentTimeMillis() + ".jpg";
								cameraIntent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(
												MyApplication.picTempPath)));
								startActivityForResult(cameraIntent, 102);
							} else {
								MToast.show("请检查内存卡");
							}

						}
					}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order, and the first one to fail shows a toast and returns without a request:
	 * dish count, meal time, headcount, cost, then address.
	 */
	public void cookerPublish() {
		if (menu_num == 0) {
			MToast.show("请选择菜谱");
			return;
		}
		// Joins chef and custom menu names: A,B plus C gives A,B,C; only C gives C; both empty
		// leaves menus null.
		String menus = null;
		if (!TextUtils.isEmpty(selectMenu)) {
			menus = selectMenu;
			if (!TextUtils.isEmpty(selectMenus)) {
				menus = menus + "," + selectMenus;
			}
		} else {
			if (!TextUtils.isEmpty(selectMenus)) {
				menus = selectMenus;
			}
		}
		String eat_time = tv_eattime.getText().toString();
		// A label still holding its unset text means no time was picked. Otherwise the stored time
		// must not have passed yet, a looser test than the 30-minute rule in the picker.
		if (eat_time.equals("选择用餐时间")) {
			MToast.show("请选择用餐时间");
			return;
		} else if (eattime < System.currentTimeMillis()) {
			MToast.show("请选择正确的用餐时间");
			return;
		}
		String order_endtime = tv_last_order_time.getText().toString();
		// Dish photos are always sent; home photos go only when where_status is 2 (rb_myhome), and
		// environment_pics stays null otherwise even if photos were chosen.
		String menu_pics=Util.getImgJsonArrayByPath(tempSelectBitmap2);	
		String environment_pics = null;
		if (where_status == 2) {
			environment_pics=Util.getImgJsonArrayByPath(tempSelectBitmap);	
		}
		String people_num = et_peoplecount.getText().toString();
		if (TextUtils.isEmpty(people_num)) {
			MToast.show("请输入吃饭人数");
			return;
		} else if (Integer.parseInt(people_num) <= 0) {
			MToast.show("请输入正确的吃饭人数");
			return;
		}
		String total = et_money.getText().toString();
		if (TextUtils.isEmpty(total)) {
			MToast.show("请输入人均费用");
			return;
		} else if (Float.parseFloat(total) <= 0) {
			MToast.show("请输入正确的人均费用");
			return;
		}
		// location comes from the saved address or the map result, not from the et_add text box.
		if (TextUtils.isEmpty(location)) {
			MToast.show("请输入地理位置");
			return;
		}
		// 菜谱封面图片转为base64
		pic1 = PicUtils.imgToBase64(MyImgCache.getInstance()
				.getCacheBitMap(coverPath), 100);
		// The cover sent is the last crop that came back, the one shown; with none, no cover is
		// sent. It is encoded as base64 at quality 100.
		requestCookPublish(getActivity(), PreferenceHelper.getString("token", null),
				String.valueOf(cuisine_id), String.valueOf(menu_num), menus, pic1,
				menu_pics, eat_time, order_endtime, String.valueOf(food_status),
				String.valueOf(where_status), environment_pics, people_num, total, x, y,
				location);
	}

	/**
	 * Fetches cuisines and offers them in an action sheet; choosing one sets cuisine_id and the
	 * cuisine label. The dialog is dismissed on both success and failure.
	 */
	public void requestGetCuisineList(Context context) {
		pd.setMessage("正在提交中...");
		pd.show();
		HttpRequestManager.create().requestGetCuisineList(context, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						pd.dismiss();
						try {
							JSONObject object = response.getJSONObject("InterMSG");
							JSONArray result = object.getJSONArray("Result");
							ActionSheetDialog mActionSheetDialog = new ActionSheetDialog(
									getActivity())
									.builder()
									.setTitle("请选择操作")
									.setCancelable(true)
									.setCanceledOnTouchOutside(true);
							// Adds one sheet item per entry in InterMSG.Result; each listener
							// captures that entry's id and name.
							for (int i = 0; i < result.length(); i++) {
								JSONObject obj = (JSONObject) result.get(i);
								final String id = obj.optString("id");
								final String cuisine_name = obj
										.optString("cuisine_name");
								mActionSheetDialog.addSheetItem(cuisine_name,
										SheetItemColor.Blue,
										new OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												// The id string is parsed to an int only when the
												// item is chosen.
												cuisine_id = Integer.valueOf(id);
												tv_cuisine.setText(cuisine_name);
											}
										});
							}
							mActionSheetDialog.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						pd.dismiss();
					}

					// The JSON-body failure is routed to the string failure, so both paths dismiss
					// the dialog.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, (String) null, throwable);
					}
				});
	}

	/**
	 * Starts the system crop activity with a 580:340 ratio and 580x340 output. The output is
	 * written to a fresh picTempPath file instead of being returned as a bitmap. The result comes
	 * back under requestCode (1000 from both callers), where that path is read, so picTempPath
	 * must not change in between.
	 */
	public void cropImage(Uri uri, int requestCode) {
		MyApplication.picTempPath = AppConstats.ImageCachePath
				+ System.currentTimeMillis() + ".jpg";
		// 截图片大小
		int aspectX = 580;
		int aspectY = 340;
		// 截图片像素
		int outputX = 580;
		int outputY = 340;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("output",
				Uri.fromFile(new File(MyApplication.picTempPath)));
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false); // 不以Bitmap形式返回
		startActivityForResult(intent, requestCode);
	}

	/**
	 * gpic1 keeps the camera shot path for case 102; pic1 holds the base64 cover built in
	 * cookerPublish.
	 */
	private String gpic1;
	private String pic1;
	/** The cropped cover shown in iv_menucover; null until a crop comes back. */
	private String coverPath;

	/**
	 * Only RESULT_OK is handled; any other result leaves every field as it was.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			MLog.e("", "返回的值为" + requestCode);
			switch (requestCode) {
			case 6:
				tempSelectBitmap2.clear();
				tempSelectBitmap2.addAll(data.getStringArrayListExtra("tempSelectBitmap2"));
				MLog.e("", "菜谱返回的数据总数为" + tempSelectBitmap2.size());
				cuisineAdapter.update();
				break;
			case 7:
				tempSelectBitmap.clear();
				tempSelectBitmap.addAll(data
						.getStringArrayListExtra("tempSelectBitmap"));
				MLog.e("", "环境返回的数据总数为" + tempSelectBitmap.size());
				adapter.update();
				break;
			// For example, 3 chef dishes and 2 custom dishes make menu_num 5. An empty custom list
			// sets the placeholder text, clears selectMenus and returns from the method.
			case 8:
				mCustomMenu = (CookBookInfo) data.getSerializableExtra("CustomMenu");
				if (mCookBookInfo.getList() != null) {
					menu_num = mCookBookInfo.getList().size()
							+ mCustomMenu.getList().size();
					tv_menucount.setText(String.format("共%d道", mCookBookInfo.getList()
							.size() + mCustomMenu.getList().size()));
				} else {
					menu_num = mCustomMenu.getList().size();
					tv_menucount.setText(String.format("共%d道", mCustomMenu.getList()
							.size()));
				}
				if (mCustomMenu.getList().size() == 0) {
					tv_menu2.setText("不限");
					selectMenus = "";
					return;
				}

				// Names are joined with commas and none after the last, so X and Y give X,Y.
				selectMenus = "";
				for (int i = 0; i < mCustomMenu.getList().size(); i++) {
					if (i == mCustomMenu.getList().size() - 1) {
						selectMenus = selectMenus
								+ mCustomMenu.getList().get(i).getMenu();
					} else {
						selectMenus = selectMenus
								+ mCustomMenu.getList().get(i).getMenu() + ",";
					}
				}
				tv_menu2.setText(selectMenus);
				break;
			// Mirrors case 8 for the chef menu and builds selectMenu.
			case 9:
				mCookBookInfo = (CookBookInfo) data.getSerializableExtra("CookBookInfo");
				if (mCustomMenu.getList() != null) {
					menu_num = mCookBookInfo.getList().size()
							+ mCustomMenu.getList().size();
					tv_menucount.setText(String.format("共%d道", menu_num));
				} else {
					menu_num = mCookBookInfo.getList().size();
					tv_menucount.setText(String.format("共%d道", menu_num));
				}
				if (mCookBookInfo.getList().size() == 0) {
					tv_menu1.setText("不限");
					selectMenu = "";
					return;
				}
				selectMenu = "";
				for (int i = 0; i < mCookBookInfo.getList().size(); i++) {
					if (i == mCookBookInfo.getList().size() - 1) {
						selectMenu = selectMenu
								+ mCookBookInfo.getList().get(i).getMenu();
					} else {
						selectMenu = selectMenu
								+ mCookBookInfo.getList().get(i).getMenu() + ",";
					}
				}
				tv_menu1.setText(selectMenu);
				break;
			// Album paths are appended to the existing home photos rather than replacing them,
			// unlike the gallery result of case 7.
			case 10:
				String[] filenames = data.getStringArrayExtra("filenames");
				for (int i = 0; i < filenames.length; i++) {
					tempSelectBitmap.add(filenames[i]);
				}
				break;
			case 11:
				// imgPath is the file of the last shot.
				tempSelectBitmap.add(imgPath);
				break;
			case 20:
				String[] filename1s = data.getStringArrayExtra("filenames");
				for (int i = 0; i < filename1s.length; i++) {
					tempSelectBitmap2.add(filename1s[i]);
				}
				break;
			// The dish-grid camera shot is appended the same way, from imgPath.
			case 21:
				tempSelectBitmap2.add(imgPath);
				break;
			// Only the first picked path is used; it goes to the crop step under code 1000.
			case 101:
				Uri uri;
				String[] paths = data.getStringArrayExtra("filenames");
				String imagePath2 = paths[0];
				if (imagePath2 != null) {
					uri = Uri.fromFile(new File(imagePath2));
					cropImage(uri, 1000);
				}
				break;
			// gpic1 is read before cropImage points picTempPath at the crop's output file.
			case 102:
				gpic1 = MyApplication.picTempPath;
				uri = Uri.fromFile(new File(gpic1));
				cropImage(uri, 1000);
				break;
			// picTempPath now names the crop output written by cropImage.
			case 1000:
				// 拿到剪切数据
				coverPath = MyApplication.picTempPath;
				final Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
				// The decoded bitmap is applied to the cover view through the handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						iv_menucover.setImageBitmap(bitmap);
					}
				});
				break;
			// lat and lon default to 0, so a missing extra gives 0.0; the returned address also
			// fills the address box.
			case 20000:
				location = data.getStringExtra("add");
				y = data.getDoubleExtra("lon", 0) + "";
				x = data.getDoubleExtra("lat", 0) + "";
				et_add.setText(location);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Reacts only to a button becoming checked, so the sibling being unchecked in the same group
	 * does not overwrite the value.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.rb_yourhome:
			if (isChecked) {
				where_status = 1;
				ll_photohome.setVisibility(View.GONE);
			}
			break;
		case R.id.rb_myhome:
			if (isChecked) {
				where_status = 2;
				ll_photohome.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rb_sellout:
			if (isChecked) {
				where_status = 3;
				ll_photohome.setVisibility(View.GONE);
			}
			break;
		case R.id.rb_myself:
			if (isChecked) {
				food_status = 1;
			}
			break;
		case R.id.rb_buy:
			if (isChecked) {
				food_status = 2;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Message 1 refreshes both photo grids; other messages are ignored.
	 */
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			cuisineAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	};

	/**
	 * Both grids are refreshed on return to the fragment, before super.onResume.
	 */
	@Override
	public void onResume() {
		cuisineAdapter.update();
		adapter.update();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Empties both photo lists when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		tempSelectBitmap.clear();
		tempSelectBitmap2.clear();
		System.gc();
	}

	/**
	 * Shows the progress dialog and posts every form value. If InterMSG.IsSuccess is true, it
	 * opens LookForCookDetailActivity with the returned Id and finishes the host activity;
	 * otherwise it shows the server's ErrorMsg.
	 */
	public void requestCookPublish(Context context, String token, String cuisine_id,
			String menu_num, String menus, String picpath, String cook_pics,
			String eat_time, String order_endtime, String food_status,
			String where_status, String environment_pics, String people_num,
			String percost, String x, String y, String location) {
		pd.setMessage("正在提交中...");
		pd.show();
		HttpRequestManager.create().requestCookPublish(context, token,
				cuisine_id, menu_num, menus, picpath, cook_pics, eat_time,
				order_endtime, food_status, where_status, environment_pics,
				people_num, percost, x, y, location,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MLog.e("~~~", response.toString());
						pd.dismiss();
						JSONObject jsonObject = response.optJSONObject("InterMSG");
						boolean isSuccess = jsonObject.optBoolean("IsSuccess");
						if (isSuccess) {
							String id = jsonObject.optString("Id");
							MLog.e("", "找人做饭详情的id为" + id);
							Intent mIntent = new Intent(getActivity(),LookForCookDetailActivity.class);
							mIntent.putExtra("LookForCookDetailUrl_id", id);
							startActivity(mIntent);
							getActivity().finish();
						} else {
							String errorMsg = jsonObject.optString("ErrorMsg");
							MToast.show(errorMsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						pd.dismiss();
						MToast.show("网络不好,请稍后再试");
					}

					// Routes JSON-body failures to the string variant, which dismisses the dialog
					// and shows the network toast.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, (String) null, throwable);
					}
				});
	}

	/**
	 * Hides the keyboard from the window of the focused view, and does nothing when no view has
	 * focus.
	 */
	private void closeInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && getActivity().getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
