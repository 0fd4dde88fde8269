/*
 * Collects a meal request (cuisine, chosen and custom dishes, meal time, headcount, total cost,
 * location, where to eat, who supplies the food, optional environment photos) and posts it to the
 * server. Views are bound in initViewFromXML, listeners in initListener, and the saved location is
 * read in initData. Sub-screens are opened with startActivityForResult, and onActivityResult picks
 * the result by request code: 7 gallery edit, 8 custom menu, 9 cookbook, 10 album, 11 camera,
 * 20000 map. Those results update shared fields such as tempSelectBitmap, menu_num, selectMenu,
 * selectMenus, x, y and location. The title bar's right text runs eaterPublish, which validates
 * the form and calls requestEaterPublish; on success ConfirmReleaseActivity opens with the
 * returned id.
 */
package com.prisalia.eatathome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.AppConstats;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.customview.ActionSheetDialog;
import com.prisalia.eatathome.customview.AlertDialog;
import com.prisalia.eatathome.gallery.activity.AlbumActivity;
import com.prisalia.eatathome.gallery.activity.GalleryActivity;
import com.prisalia.eatathome.gallery.adapter.GridAdapter;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.CookBookInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;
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
 * Implements both listener interfaces, so one onClick and one onCheckedChanged handle every
 * registered view by switching on its id.
 */
public class RelaseEatActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {
	private LinearLayout ll_content;
	private TextView tv_cuisine;
	private TextView tv_choosemenu1;
	private TextView tv_menu1;
	private TextView tv_choosemenu2;
	private TextView tv_menu2;
	private TextView tv_menucount;
	private TextView tv_eattime;
	private EditText et_add;
	private EditText et_peoplecount;
	private EditText et_money;
	private RadioButton rb_yourhome;
	private RadioButton rb_myhome;
	private RadioButton rb_sellout;
	private RadioButton rb_myself;
	private RadioButton rb_buy;
	private ImageView iv_getadd;
	private LinearLayout ll_photohome;
	private GridView noScrollgridview;
	private LinearLayout ll_location;
	private GridAdapter adapter;
	/**
	 * Decoded from the unfocused add-picture drawable whenever the views are built; being static,
	 * it holds the last decoded bitmap across all instances.
	 */
	public static Bitmap bimap;
	private String location;
	/**
	 * x holds the latitude and y the longitude, both as strings; they start from preferences and
	 * are replaced by the map result.
	 */
	private String x;
	private String y;

	protected ProgressDialog pd;
	/**
	 * Formats the picked meal time shown in tv_eattime; that displayed text is what gets sent as
	 * eat_time.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	/**
	 * Paths of the chosen photos; the same list object is given to GridAdapter, so each change
	 * here is followed by adapter.update().
	 */
	private ArrayList<String> tempSelectBitmap = new ArrayList<String>();
	/**
	 * Replaced by the deserialized object returned under request code 9; mCustomMenu is likewise
	 * replaced under code 8.
	 */
	private CookBookInfo mCookBookInfo = new CookBookInfo();
	private CookBookInfo mCustomMenu = new CookBookInfo();

	/**
	 * Comma-joined dish names from the cookbook picker; selectMenus holds those of the custom
	 * menu, and an empty string means nothing picked.
	 */
	private String selectMenu = "";
	private String selectMenus = "";
	/**
	 * Total dishes from both sources; publishing is refused while it is 0.
	 */
	private int menu_num = 0;
	/**
	 * -1 means no cuisine picked yet.
	 */
	private int cuisine_id = -1;
	/**
	 * 1, 2 or 3 for rb_yourhome, rb_myhome and rb_sellout; only 2 sends photos.
	 */
	private int where_status = 1;
	/**
	 * 1 for rb_myself, 2 for rb_buy.
	 */
	private int food_status = 1;
	/**
	 * Epoch milliseconds of the picked meal time, set only by the picker listener.
	 */
	private long eattime;
	/**
	 * Output path for the camera, renamed before each shot.
	 */
	private String imgPath = AppConstats.ImageCachePath
			+ System.currentTimeMillis() + "cache.jpg";

	public static void startAction(Activity mActivity) {
		Intent mIntent = new Intent(mActivity, RelaseEatActivity.class);
		mActivity.startActivity(mIntent);
	}

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_relase_eat);

		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		// Gives focus to the container so no text field starts out focused.
		ll_content.requestFocus();
		tv_cuisine = (TextView) findViewById(R.id.tv_cuisine);
		tv_choosemenu1 = (TextView) findViewById(R.id.tv_choosemenu1);
		tv_menu1 = (TextView) findViewById(R.id.tv_menu1);
		tv_choosemenu2 = (TextView) findViewById(R.id.tv_choosemenu2);
		tv_menu2 = (TextView) findViewById(R.id.tv_menu2);
		tv_menucount = (TextView) findViewById(R.id.tv_menucount);
		tv_eattime = (TextView) findViewById(R.id.tv_eattime);
		et_add = (EditText) findViewById(R.id.et_add);
		et_peoplecount = (EditText) findViewById(R.id.et_peoplecount);
		et_money = (EditText) findViewById(R.id.et_money);

		rb_yourhome = (RadioButton) findViewById(R.id.rb_yourhome);
		rb_myhome = (RadioButton) findViewById(R.id.rb_myhome);
		rb_sellout = (RadioButton) findViewById(R.id.rb_sellout);
		rb_myself = (RadioButton) findViewById(R.id.rb_myself);
		rb_buy = (RadioButton) findViewById(R.id.rb_buy);

		iv_getadd = (ImageView) findViewById(R.id.iv_getadd);
		ll_photohome = (LinearLayout) findViewById(R.id.ll_photohome);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ll_location = (LinearLayout) findViewById(R.id.ll_location);

		// The adapter shares tempSelectBitmap and this screen's handler; handleMessage code 1
		// refreshes it.
		adapter = new GridAdapter(this, handler, tempSelectBitmap);
		adapter.update();
		noScrollgridview.setAdapter(adapter);

		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);

		// Prefills the address field with the saved location text.
		et_add.setText(PreferenceHelper.getString("location_address", null));

		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);

		titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
		titlebar_title_tv.setText("我要吃饭");

		titlebar_right_tv.setText("完成");
		titlebar_right_tv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListener() {

		ll_location.setOnClickListener(this);
		tv_cuisine.setOnClickListener(this);
		tv_choosemenu1.setOnClickListener(this);
		tv_choosemenu2.setOnClickListener(this);
		tv_eattime.setOnClickListener(this);
		rb_yourhome.setOnCheckedChangeListener(this);
		rb_myhome.setOnCheckedChangeListener(this);
		rb_sellout.setOnCheckedChangeListener(this);
		rb_myself.setOnCheckedChangeListener(this);
		rb_buy.setOnCheckedChangeListener(this);
		// Tapping the blank area takes focus off the fields and hides the keyboard.
		ll_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_content.requestFocus();
				closeInput();
			}
		});

		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the last cell is the "add picture" button
				if (position == tempSelectBitmap.size()) {
					new ActionSheetDialog(RelaseEatActivity.this).builder()
							.setTitle("请选择操作").setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent = new Intent(
											mContext,
											AlbumActivity.class);
									// Passes the remaining slots out of six as a string; with 2
									// photos already chosen, the album gets "4".
									intent.putExtra("count", (6 - tempSelectBitmap.size()) + "");
									startActivityForResult(intent, 10);
								};
							})
							.addSheetItem("照相", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// The assignment inside the expression keeps imgPath equal to
									// this file, so case 11 adds the right path and an earlier
									// shot is not overwritten.
									File file = new File(imgPath = AppConstats.ImageCachePath + System.currentTimeMillis() + "cache.jpg");
									Uri mOutPutFileUri = Uri.fromFile(file);
									Intent openCameraIntent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									openCameraIntent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											mOutPutFileUri);
									startActivityForResult(openCameraIntent, 11);
								};
							}).show();
				} else {
					// Opens the tapped photo with the whole list; the edited list returns under
					// code 7 and replaces tempSelectBitmap.
					Intent intent = new Intent(RelaseEatActivity.this,
							GalleryActivity.class);
					intent.putExtra("tempSelectBitmap", tempSelectBitmap);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					intent.putExtra("TYPE", "1");
					startActivityForResult(intent, 7);
				}
			}
		});

		titlebar_back_view.setOnClickListener(this);
		titlebar_right_tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		x = PreferenceHelper.getString("location_latitude", null);
		y = PreferenceHelper.getString("location_lontitude", null);
		location = PreferenceHelper.getString("location_address", null);
	}

	@Override
	protected void fillView() {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each case acts only when isChecked is true, because a radio switch also fires an
		// unchecked event that would otherwise overwrite the status. The photo section shows only
		// for rb_myhome.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cuisine:// 选择菜系
			requestGetCuisineList();
			break;
		case R.id.tv_eattime:// 选择用餐时间
			// The minimum date is now, but the listener still rejects times less than thirty
			// minutes ahead.
			new SlideDateTimePicker.Builder(getSupportFragmentManager())
					.setListener(listener).setIs24HourTime(true)
					.setInitialDate(new Date()).setMinDate(new Date())
					.setIs24HourTime(true).build().show();
			break;
		case R.id.tv_choosemenu1:// 选择菜谱
			// The current selection is sent so the picker can show it; the result returns under
			// code 9.
			Intent intent = new Intent(mContext, CookBookSelectActivity.class);
			intent.putExtra("CookBookInfo", mCookBookInfo);
			startActivityForResult(intent, 9);
			break;
		case R.id.tv_choosemenu2:// 定制菜单
			Intent mIntent = new Intent(mContext, CustomMenuActivity.class);
			mIntent.putExtra("CustomMenu", mCustomMenu);
			startActivityForResult(mIntent, 8);
			break;
		case R.id.ll_location:// 地理位置
			// Sends the current coordinates and address; the picked place returns under code
			// 20000.
			Intent mapIntent = new Intent(this, MapDetailActivity.class);
			mapIntent.putExtra("LATITUDE", x);
			mapIntent.putExtra("LONTITUDE", y);
			mapIntent.putExtra("ADDRESS", location);
			startActivityForResult(mapIntent, 20000);
			break;
		case R.id.titlebar_right_tv:// 完成
			eaterPublish();
			break;
		case R.id.titlebar_back_view:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and the first failure shows a toast and returns: cuisine, dishes, time
	 * set, time still ahead, headcount, cost, location.
	 */
	public void eaterPublish() {
		if (cuisine_id == -1) {
			MToast.show("请选择菜系");
			return;
		}

		if (menu_num == 0) {
			MToast.show("请选择菜谱");
			return;
		}

		// Joins both selections. For example "A,B" and "C" give "A,B,C", only "C" gives "C", and
		// both empty leave menus null.
		String menus = null;
		if (!TextUtils.isEmpty(selectMenu)) {
			menus = selectMenu;
			if (!TextUtils.isEmpty(selectMenus)) {
				menus = menus + ',' + selectMenus;
			}
		} else {
			if (!TextUtils.isEmpty(selectMenus)) {
				menus = selectMenus;
			}
		}

		String eat_time = tv_eattime.getText().toString();
		// The text still equal to the placeholder means no time was ever picked.
		if (eat_time.equals("选择用餐时间")) {
			MToast.show("请选择用餐时间");
			return;
		}

		// Catches a time that was valid when picked but has passed since.
		if (eattime < System.currentTimeMillis()) {
			MToast.show("请选择正确的用餐时间");
			return;
		}

		String people_num = et_peoplecount.getText().toString();
		if (TextUtils.isEmpty(people_num)) {
			MToast.show("请输入吃饭人数");
			return;
		}
		MLog.i("people_num", "" + Integer.parseInt(people_num));
		// The headcount must be a positive integer; "0" is refused here.
		if (Integer.parseInt(people_num) <= 0) {
			MToast.show("请输入正确的吃饭人数");
			return;
		}

		String total = et_money.getText().toString();
		if (TextUtils.isEmpty(total)) {
			MToast.show("请输入总费用");
			return;
		}
		// The total cost must parse as a number greater than zero; text such as "." is refused too.
		float cost = 0;
		try {
			cost = Float.parseFloat(total);
		} catch (NumberFormatException e) {
		}
		if (cost <= 0) {
			MToast.show("请输入正确的总费用");
			return;
		}

		// location is filled from preferences or the map result, not from the editable address
		// field.
		if (TextUtils.isEmpty(location)) {
			MToast.show("请输入地理位置");
			return;
		}
		String environment_pics = null;
		// Photos are sent only when rb_myhome is chosen; otherwise pictures is null.
		if (where_status == 2) {
			environment_pics = Util.getImgJsonArrayByPath(tempSelectBitmap);
		}
		// Sends the raw cost text rather than the parsed float, and the address as typed in
		// et_add.
		requestEaterPublish(RelaseEatActivity.this,
				PreferenceHelper.getString("token", null),
				String.valueOf(cuisine_id), String.valueOf(menu_num), menus,
				eat_time, people_num, total, String.valueOf(where_status),
				environment_pics, String.valueOf(food_status), x, y, et_add.getText().toString());
	}

	/**
	 * Receives the picker's result; on a too-early time it shows a dialog and leaves both the
	 * label and eattime unchanged.
	 */
	private SlideDateTimeListener listener = new SlideDateTimeListener() {
		@Override
		public void onDateTimeSet(Date date) {
			// the meal time must be at least half an hour from now
			if (date.getTime() >= System.currentTimeMillis() + 1000 * 60 * 30) {
				tv_eattime.setText(mFormatter.format(date));
				eattime = date.getTime();
			} else {
				new AlertDialog(RelaseEatActivity.this)
						.builder()
						.setMsg("时间应该大于当前时间半小时")
						.setNegativeButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
				return;
			}
		}

		@Override
		public void onDateTimeCancel() {
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns leave all state as it was.
		if (resultCode == Activity.RESULT_OK) {
			String[] filenames;
			switch (requestCode) {
			case 7:
				tempSelectBitmap.clear();
				tempSelectBitmap.addAll(data
						.getStringArrayListExtra("tempSelectBitmap"));
				adapter.update();
				break;
			case 8:// 定制菜单
				// menu_num is recomputed from both lists; mCookBookInfo's list is checked for null
				// because no cookbook may have been chosen yet. For example 2 cookbook dishes plus
				// 3 custom show "共5道".
				mCustomMenu = (CookBookInfo) data
						.getSerializableExtra("CustomMenu");

				if (mCookBookInfo.getList() != null) {
					menu_num = mCookBookInfo.getList().size()
							+ mCustomMenu.getList().size();
					tv_menucount.setText(String.format("共%d道", mCookBookInfo
							.getList().size() + mCustomMenu.getList().size()));
				} else {
					menu_num = mCustomMenu.getList().size();
					tv_menucount.setText(String.format("共%d道", mCustomMenu
							.getList().size()));
				}
				if (mCustomMenu.getList().size() == 0) {
					tv_menu2.setText("不限");
					selectMenus = "";
				} else {
					selectMenus = "";
					// Appends a comma after every name but the last, so ["A","B"] becomes "A,B".
					for (int i = 0; i < mCustomMenu.getList().size(); i++) {
						if (i == mCustomMenu.getList().size() - 1) {
							selectMenus = selectMenus
									+ mCustomMenu.getList().get(i).getMenu();
						} else {
							selectMenus = selectMenus
									+ mCustomMenu.getList().get(i).getMenu()
									+ ",";
						}
					}
					tv_menu2.setText(selectMenus);
				}
				break;
			case 9:// 选择菜谱
				mCookBookInfo = (CookBookInfo) data
						.getSerializableExtra("CookBookInfo");
				// Mirrors case 8, checking the custom menu's list for null before adding its size.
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
				} else {
					selectMenu = "";
					for (int i = 0; i < mCookBookInfo.getList().size(); i++) {
						if (i == mCookBookInfo.getList().size() - 1) {
							selectMenu = selectMenu
									+ mCookBookInfo.getList().get(i).getMenu();
						} else {
							selectMenu = selectMenu
									+ mCookBookInfo.getList().get(i).getMenu()
									+ ",";
						}
					}

					tv_menu1.setText(selectMenu);
				}
				break;
			case 10:
				// Album picks are appended after the photos already held.
				filenames = data.getStringArrayExtra("filenames");
				for (int i = 0; i < filenames.length; i++) {
					tempSelectBitmap.add(filenames[i]);
				}
				adapter.update();
				break;
			case 11:
				// The camera wrote to imgPath, named anew for each shot.
				tempSelectBitmap.add(imgPath);
				adapter.update();
				break;
			case 20000:
				// The map returns coordinates as doubles, turned into strings; a missing value
				// becomes "0.0".
				location = data.getStringExtra("add");
				y = data.getDoubleExtra("lon",0)+"";
				x = data.getDoubleExtra("lat",0)+"";
				et_add.setText(location);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fetches the cuisines on every tap and builds a sheet from InterMSG.Result, with one item per
	 * entry; choosing one sets cuisine_id and the label.
	 */
	public void requestGetCuisineList() {
		HttpRequestManager.create().requestGetCuisineList(this,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						JSONArray list;
						try {
							list = response.getJSONObject("InterMSG")
									.getJSONArray("Result");
							ActionSheetDialog mActionSheetDialog = new ActionSheetDialog(
									RelaseEatActivity.this).builder()
									.setTitle("请选择操作").setCancelable(true)
									.setCanceledOnTouchOutside(true);
							for (int i = 0; i < list.length(); i++) {
								JSONObject obj = (JSONObject) list.get(i);
								// Captured as finals so each item's listener keeps its own id and
								// name.
								final String id = obj.optString("id");
								final String cuisine_name = obj
										.optString("cuisine_name");
								mActionSheetDialog.addSheetItem(cuisine_name,
										ActionSheetDialog.SheetItemColor.Blue,
										new ActionSheetDialog.OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {

												// Parses the server's id string into the int that
												// eaterPublish checks against -1.
												cuisine_id = Integer.valueOf(id);
												tv_cuisine
														.setText(cuisine_name);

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
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				});
	}

	/**
	 * Shows a progress dialog for the request, dismissed in both the success and failure
	 * callbacks.
	 */
	private void requestEaterPublish(Context context, String token,
			String cuisine_id, String menu_num, String menu_str,
			String eat_time, String people_num, String people_cost,
			String env_status, String pictures, String menu_status,
			String latitude, String longitude, String address) {
		pd.setMessage("正在提交中...");
		pd.show();
		HttpRequestManager.create().requestEaterPublish(context, token,
				cuisine_id, menu_num, menu_str, eat_time, people_num,
				people_cost, env_status, pictures, menu_status, latitude,
				longitude, address, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MLog.e("~~~", response.toString());
						pd.dismiss();

						// Reads IsSuccess, Id and ErrorMsg from the InterMSG object of the reply.
						JSONObject jsonObject = response
								.optJSONObject("InterMSG");
						boolean isSuccess = jsonObject.optBoolean("IsSuccess");
						if (isSuccess) {
							String id = jsonObject.optString("Id");
							Intent mIntent = new Intent(mContext,
									ConfirmReleaseActivity.class);
							mIntent.putExtra("eat_id", id);
							startActivity(mIntent);
							// Closes this form so going back from the confirmation does not return
							// to it.
							finish();
						} else {
							String errorMsg = jsonObject.optString("ErrorMsg");
							MToast.show(errorMsg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						pd.dismiss();
						MToast.show("网络不好,请稍后再试");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Routes the JSON-body failure into the string failure handler, so the
						// dialog is dismissed and the toast shown in one place.
						onFailure(statusCode, headers, (String) null, throwable);
					}
				});
	}	
	
	/**
	 * Message code 1 refreshes the photo grid; the same handler was given to GridAdapter.
	 */
	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		// Refreshes the grid from tempSelectBitmap whenever the screen comes back into view.
		adapter.update();
		super.onResume();
	}
}
