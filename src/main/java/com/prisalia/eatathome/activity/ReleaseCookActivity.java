/*
 * Collects and publishes a cook's meal offer: cuisine, menu picks from two picker screens, meal
 * time, place, menu and kitchen photos, a cropped cover, diner count and cost per person. Child
 * screens return their data through onActivityResult under fixed request codes and write it into
 * the activity's fields, and cookerPublish later reads, checks and sends those fields in one
 * request. The cover moves from album or camera into cropImage and then into coverPath, with the
 * static MyApplication.picTempPath carried across each step. At start a cooker status request
 * decides whether the floating layer is shown and which certification dialog appears.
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
import android.os.Bundle;
import android.os.Environment;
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

import pririrex.appex.utils.PicUtils;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.AppConstats;
import com.prisalia.eatathome.MyApplication;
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
 * Serves as its own click and checked-change listener, so onClick and onCheckedChanged pick their
 * branch from the view id.
 */
public class ReleaseCookActivity extends BaseActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private LinearLayout ll_content;
	private View view_floating_layer;

	private TextView tv_cuisine;
	private TextView tv_choosemenu1, tv_menu1;
	private TextView tv_choosemenu2, tv_menu2;
	private TextView tv_menucount;
	private TextView tv_eattime;
	private TextView tv_last_order_time;
	private EditText et_add;
	private ImageView iv_getadd;
	private ImageView iv_menucover;
	private EditText et_peoplecount;
	private EditText et_money;
	private RadioButton rb_yourhome, rb_myhome, rb_sellout;
	private RadioButton rb_myself, rb_buy;
	private LinearLayout ll_location, ll_photohome;

	private GridView noScrollGridView;
	private GridView gv_menu;

	/**
	 * x holds the latitude and y the longitude, both kept as strings; they come from preferences
	 * first and from the map screen result later.
	 */
	private String x;
	private String y;
	private String location;

	protected ProgressDialog pd;
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Stays -1 until an item in the cuisine sheet is tapped, and is then sent as the string "-1".
	 */
	private int cuisine_id = -1;
	private int food_status = 1;// 盈利接口 1-我自己做,2-采购原材料
	private int where_status = 1;// 环境接口 1-你家厨房,2-我家厨房,3-后厨
	/**
	 * Comma-joined dish names from CookBookSelectActivity (selectMenu) and CustomMenuActivity
	 * (selectMenus); cookerPublish joins the two.
	 */
	private String selectMenu = "";
	private String selectMenus = "";
	/**
	 * Milliseconds of the accepted meal time, and 0 until the picker accepts one.
	 */
	private long eattime;
	/**
	 * pic1 is filled from coverPath only at publish time; gpic1 keeps the camera path of the cover
	 * before cropping.
	 */
	private String pic1;
	private String gpic1;
	private String coverPath;// 封面:最后一次裁剪完成的图片
	/**
	 * Sum of dishes across both menu selections; 0 stops cookerPublish before any other check.
	 */
	private int menu_num;

	/**
	 * adapter shows the kitchen photos in tempSelectBitmap, and cuisineAdapter shows the menu
	 * photos in tempSelectBitmap2.
	 */
	private GridAdapter adapter, cuisineAdapter;
	private ArrayList<String> tempSelectBitmap = new ArrayList<String>(); // 环境图片
	private ArrayList<String> tempSelectBitmap2= new ArrayList<String>(); // 菜谱图片
	
	/**
	 * Each one goes to its picker screen and is replaced by the returned object (results 9 and 8).
	 * Its list can be null before that, which the result code checks.
	 */
	private CookBookInfo mCookBookInfo = new CookBookInfo();
	private CookBookInfo mCustomMenu = new CookBookInfo();

	/**
	 * Named anew for each camera shot from either grid; requests 11 and 21 add the last shot's path.
	 */
	private String imgPath = AppConstats.ImageCachePath + System.currentTimeMillis() + "cache.jpg";
	
	/**
	 * 启动{@link Activity}
	 * 
	 * @param activity
	 */
	public static void startAction(Activity activity) {
		// Plain start with no extras and no result expected.
		Intent intent = new Intent(activity, ReleaseCookActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * -2 until the status reply arrives; the server values handled are -1, 0, 1 and 2.
	 */
	private int cookerStatus = -2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViewFromXML() {
		// Each grid gets its own list object. Results 6 and 7 later clear and refill these same
		// objects instead of assigning new ones, so the adapter keeps the list it was given.
		setContent(R.layout.activity_release_cook);

		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		// Putting focus on the container keeps the edit fields from taking it when the screen
		// opens.
		ll_content.requestFocus();
		view_floating_layer = findViewById(R.id.view_floating_layer);
		
		tv_cuisine = (TextView) findViewById(R.id.tv_cuisine);
		tv_choosemenu1 = (TextView) findViewById(R.id.tv_choosemenu1);
		tv_menu1 = (TextView) findViewById(R.id.tv_menu1);
		tv_choosemenu2 = (TextView) findViewById(R.id.tv_choosemenu2);
		tv_menu2 = (TextView) findViewById(R.id.tv_menu2);
		tv_menucount = (TextView) findViewById(R.id.tv_menucount);
		tv_eattime = (TextView) findViewById(R.id.tv_eattime);
		tv_last_order_time = (TextView) findViewById(R.id.tv_last_order_time);
		et_add = (EditText) findViewById(R.id.et_add);
		et_peoplecount = (EditText) findViewById(R.id.et_peoplecount);
		et_money = (EditText) findViewById(R.id.et_money);
		iv_getadd = (ImageView) findViewById(R.id.iv_getadd);
		iv_menucover = (ImageView) findViewById(R.id.iv_menucover);
		rb_yourhome = (RadioButton) findViewById(R.id.rb_yourhome);
		rb_myhome = (RadioButton) findViewById(R.id.rb_myhome);
		rb_sellout = (RadioButton) findViewById(R.id.rb_sellout);
		rb_myself = (RadioButton) findViewById(R.id.rb_myself);
		rb_buy = (RadioButton) findViewById(R.id.rb_buy);
		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		ll_photohome = (LinearLayout) findViewById(R.id.ll_photohome);

		gv_menu = (GridView) findViewById(R.id.gv_menu);
		gv_menu.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Both adapters share the activity handler; handleMessage refreshes both when what is 1.
		cuisineAdapter = new GridAdapter(this, handler,tempSelectBitmap2);
		cuisineAdapter.update();
		gv_menu.setAdapter(cuisineAdapter);
		// home
		noScrollGridView = (GridView) findViewById(R.id.noScrollgridview);
		noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this, handler,tempSelectBitmap);
		adapter.update();
		noScrollGridView.setAdapter(adapter);
		cuisine_id = -1;
		// Shows the saved address. The location field that is actually submitted is read
		// separately in initData and is not read back from this EditText.
		et_add.setText(PreferenceHelper.getString("location_address", null));
		// One dialog serves both the cuisine request and the publish request; each handler
		// dismisses it on success and on failure.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);

		titlebar_title_tv = (TextView) findViewById(R.id.titlebar_title_tv);
		titlebar_title_tv.setText("我能做饭");
		// The right title text acts as the submit button; onClick sends it to cookerPublish.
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
		tv_last_order_time.setOnClickListener(this);
		iv_menucover.setOnClickListener(this);
		rb_yourhome.setOnCheckedChangeListener(this);
		rb_myhome.setOnCheckedChangeListener(this);
		rb_sellout.setOnCheckedChangeListener(this);
		rb_myself.setOnCheckedChangeListener(this);
		rb_buy.setOnCheckedChangeListener(this);

		// A tap on blank form space pulls focus back to the container and closes the soft
		// keyboard.
		ll_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_content.requestFocus();
				closeInput();
			}
		});

		// Position equal to the list size is the trailing add cell. With 2 photos, tapping
		// position 2 opens the sheet and the album is asked for 6 - 2 = 4 more. Any other position
		// opens GalleryActivity on that photo under request 7.
		noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (position == tempSelectBitmap.size()) {
					new ActionSheetDialog(ReleaseCookActivity.this).builder().setTitle("请选择操作").setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// 进入相册
									Intent intent = new Intent(mContext, AlbumActivity.class);
									intent.putExtra("count", "" + (6 - tempSelectBitmap.size()));
									startActivityForResult(intent, 10);
							
								}
							}).addSheetItem("照相", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// 设置保存路径
									File file = new File(imgPath = AppConstats.ImageCachePath + System.currentTimeMillis() + "cache.jpg");
									Uri mOutPutFileUri = Uri.fromFile(file);
									// 启动相机程序
									Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
									startActivityForResult(openCameraIntent, 11);
								}
							}).show();
				} else {
					Intent intent = new Intent(ReleaseCookActivity.this, GalleryActivity.class);

					// The whole list goes with the start index, and result 7 replaces the list
					// with what the gallery returns.
					intent.putExtra("tempSelectBitmap",tempSelectBitmap);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					intent.putExtra("TYPE", "1");
					startActivityForResult(intent, 7);
				}
			}
		});
		
		// Same flow as the kitchen grid but for menu photos, using requests 20, 21 and 6 and TYPE
		// "2".
		gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (position == tempSelectBitmap2.size()) {
					new ActionSheetDialog(ReleaseCookActivity.this).builder().setTitle("请选择操作").setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// 进入相册
									Intent intent = new Intent(mContext, AlbumActivity.class);
									intent.putExtra("count", "" + (6 - tempSelectBitmap2.size()));
									startActivityForResult(intent, 20);
							
								}
							}).addSheetItem("照相", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// 设置保存路径
									File file = new File(imgPath = AppConstats.ImageCachePath + System.currentTimeMillis() + "cache.jpg");
									Uri mOutPutFileUri = Uri.fromFile(file);
									// 启动相机程序
									Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
									startActivityForResult(openCameraIntent, 21);
								}
							}).show();
				} else {
					Intent intent = new Intent(ReleaseCookActivity.this, GalleryActivity.class);

					intent.putExtra("tempSelectBitmap2", tempSelectBitmap2);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					intent.putExtra("TYPE", "2");
					startActivityForResult(intent, 6);
				}
			}
		});
		
		titlebar_back_view.setOnClickListener(this);
		titlebar_right_tv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Read here, not in initViewFromXML; these three values are what cookerPublish sends
		// unless the map screen returns new ones.
		x = PreferenceHelper.getString("location_latitude", null);
		y = PreferenceHelper.getString("location_lontitude", null);
		location = PreferenceHelper.getString("location_address", null);
		// Only a reply whose InterMSG has IsSuccess true reaches both status steps. Any other
		// reply runs neither, and cookerStatus stays -2.
		HttpRequestManager.create().requestCheckCookerStatus(mContext, PreferenceHelper.getString("token", null), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				JSONObject obj = response.optJSONObject("InterMSG");
				if (obj != null && obj.optBoolean("IsSuccess")) {
					int status = obj.optJSONObject("Result").optInt("status");
					setCookerStatus(status);
					cookerStausCheck(status);
				}
			}
		});
	}

	@Override
	protected void fillView() {

	}

	/**
	 * The layer is hidden only for status 1 (approved); every other value shows it.
	 */
	public void setCookerStatus(int cookerStatus){
		this.cookerStatus = cookerStatus;
		if(cookerStatus == 1){
			view_floating_layer.setVisibility(View.GONE);
		}else{
			view_floating_layer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * -1 (never applied) and 2 (rejected) offer a jump to CookerRegisterActivity, 0 (pending)
	 * shows an information dialog only, and 1 or any other value shows nothing.
	 */
	private void cookerStausCheck(int status) {

		switch (status) {
		case -1:// 没有申请
			AlertDialog ad = new AlertDialog(this).builder();
			ad.setMsg("您还未进行厨师认证,请申请厨师认证");
			ad.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ReleaseCookActivity.this, CookerRegisterActivity.class));
				}
			});
			ad.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			ad.show();

			break;
		case 0:// 审核中
			AlertDialog mAlertDialog = new AlertDialog(this).builder();
			mAlertDialog.setMsg("您的厨师认证正在审核中,请稍后.");
			mAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			mAlertDialog.show();

			break;
		case 1:// 审核通过

			break;
		case 2:// 未通过
			AlertDialog mad = new AlertDialog(this).builder();
			mad.setMsg("您的厨师认证未通过,请重新申请厨师认证");
			mad.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ReleaseCookActivity.this, CookerRegisterActivity.class));
				}
			});
			mad.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			mad.show();
			break;
		}

	}
	
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_cuisine:
			// 获取菜系列表
			requestGetCuisineList(this);
			break;

		case R.id.tv_eattime:

			// The minimum date is now, and the listener also rejects any time less than 30 minutes
			// ahead. At 12:00, 12:20 is refused, while 12:45 is accepted and sets the last order
			// time to 12:15. eattime changes only on an accepted choice.
			new SlideDateTimePicker.Builder(getSupportFragmentManager()).setListener(new SlideDateTimeListener() {

				@Override
				public void onDateTimeSet(Date date) {
					if (date.getTime() >= (System.currentTimeMillis() + 30 * 60 * 1000)) {
						tv_eattime.setText(mFormatter.format(date));
						eattime = date.getTime();
						tv_last_order_time.setText(mFormatter.format(new Date(date.getTime() - 30 * 60 * 1000)));
					} else {
						new AlertDialog(ReleaseCookActivity.this).builder().setMsg("时间应该大于当前时间半小时")
								.setNegativeButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								}).show();
					}
				}
			}).setIs24HourTime(true).setInitialDate(new Date()).setMinDate(new Date()).setIs24HourTime(true).build()
					.show();

			break;

		case R.id.tv_choosemenu1:
			// Passes the current selection along; result 9 brings back the replacement.
			Intent intent = new Intent(mContext, CookBookSelectActivity.class);
			intent.putExtra("CookBookInfo", mCookBookInfo);
			startActivityForResult(intent, 9);
			break;

		case R.id.tv_choosemenu2:
			Intent mIntent = new Intent(mContext, CustomMenuActivity.class);
			mIntent.putExtra("CustomMenu", mCustomMenu);
			startActivityForResult(mIntent, 8);
			break;

		case R.id.ll_location:
			// 选择位置
			Intent mapIntent = new Intent(this, MapDetailActivity.class);
				mapIntent.putExtra("LATITUDE", x);
				mapIntent.putExtra("LONTITUDE", y);
				mapIntent.putExtra("ADDRESS", location);
				startActivityForResult(mapIntent, 20000);
			break;

		case R.id.iv_menucover:
			new ActionSheetDialog(this).builder().setTitle("请选择操作").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {

							// 进入相册
							Intent intent = new Intent(mContext, AlbumActivity.class);
							// The album may return only one image, and result 101 sends it on to
							// cropping.
							intent.putExtra("count", "1");
							startActivityForResult(intent, 101);
						}
					}).addSheetItem("照相", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {

							Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera is started only while external storage is mounted,
							// because the output file sits under the image cache path.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								// The camera writes to MyApplication.picTempPath. cropImage
								// replaces it with the crop output path, and only a finished crop
								// makes that the cover that cookerPublish encodes.
								MyApplication.picTempPath = AppConstats.ImageCachePath + System.currentTimeMillis()
										+ ".jpg";
								cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MyApplication.picTempPath)));
								startActivityForResult(cameraIntent, 102);
							} else {
								MToast.show("请检查内存卡");
							}
						}
					}).show();
			break;
		case R.id.titlebar_right_tv:
			cookerPublish();
			break;
		case R.id.titlebar_back_view:
			finish();
			break;	
		}
	}
	
	
	/**
	 * 厨师发布
	 * */
	public void cookerPublish(){
		// Checks run in this order, and each failure shows one message and stops: dish count, meal
		// time chosen, meal time not past, diner count, cost, location.
		if(menu_num==0){
			MToast.show("请选择菜谱");
		}else{
			
	    	// Joins the two selections. "A,B" and "C" give "A,B,C", one empty gives the other, and
	    	// both empty leave menus null.
	    	String menus = null;
			if(!TextUtils.isEmpty(selectMenu)){
				menus = selectMenu;
				if(!TextUtils.isEmpty(selectMenus)){
					menus += ","+selectMenus;
				}
			}else{
				if(!TextUtils.isEmpty(selectMenus)){
					menus = selectMenus;
				}
			}
			
	    	String eat_time = tv_eattime.getText().toString();
	    	// The label still shows its initial prompt until the picker accepts a time.
	    	if(eat_time.equals("选择用餐时间")){
	    		MToast.show("请选择用餐时间");
	    	}else if(eattime < System.currentTimeMillis()){
	    		MToast.show("请选择正确的用餐时间");
	    	}else{
	    		String order_endtime = tv_last_order_time.getText().toString();
	    		// Menu photos are always sent, but kitchen photos only for where_status 2 (own
	    		// kitchen), and null otherwise.
	    		String menu_pics =Util.getImgJsonArrayByPath(tempSelectBitmap2);
	    		String environment_pics = null;
				if (where_status == 2) {
					environment_pics = Util.getImgJsonArrayByPath(tempSelectBitmap);
				}
				String people_num = et_peoplecount.getText().toString();
				if(TextUtils.isEmpty(people_num)){
					MToast.show("请输入吃饭人数");
				}else if(Integer.parseInt(people_num)<=0){
					MToast.show("请输入正确的吃饭人数");
				}else{
					String total  = et_money.getText().toString();
					// Text such as "." is no number and is refused like zero.
					float cost = 0;
					try {
						cost = Float.parseFloat(total);
					} catch (NumberFormatException e) {
					}
					// Empty text also fails the parse and leaves cost 0, but this branch is
					// checked first, so the empty-field message is the one shown.
					if(TextUtils.isEmpty(total)){
						MToast.show("请输入人均费用");
					}else if(cost<=0){
						MToast.show("请输入正确的人均费用");
					}else if(TextUtils.isEmpty(location)){
						MToast.show("请输入地理位置");
					}else{
						// The cover of the last finished crop; a cancelled pick or crop leaves it.
						pic1 = PicUtils.imgToBase64(MyImgCache.getInstance().getCacheBitMap(coverPath), 100);
						// The raw cost text is sent as the per-person cost, and cuisine_id goes as
						// "-1" when no cuisine was picked.
						requestCookPublish(this, PreferenceHelper.getString("token", null), String.valueOf(cuisine_id), String.valueOf(menu_num),
								menus, pic1, menu_pics, eat_time, order_endtime, String.valueOf(food_status),
								String.valueOf(where_status), environment_pics, people_num,
								total, x, y, location);
					}
				}
	    	}
		}
	}

	/**
	 * 获取菜系列表
	 * 
	 * */
	public void requestGetCuisineList(Context context) {
		// The sheet is built only after the reply arrives, with one item per Result entry; each
		// item's listener keeps its own id and name.
		pd.setMessage("正在提交中...");
		pd.show();
		HttpRequestManager.create().requestGetCuisineList(context, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				pd.dismiss();
				try {
					JSONObject mObject = null;
					mObject = response.getJSONObject("InterMSG");

					JSONArray result = mObject.getJSONArray("Result");

					ActionSheetDialog mActionSheetDialog = new ActionSheetDialog(ReleaseCookActivity.this).builder()
							.setTitle("请选择操作").setCancelable(true).setCanceledOnTouchOutside(true);
					for (int i = 0; i < result.length(); i++) {
						JSONObject obj = (JSONObject) result.get(i);
						final String id = obj.optString("id");
						final String cuisine_name = obj.optString("cuisine_name");
						mActionSheetDialog.addSheetItem(cuisine_name, ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										// The id comes back as a string, and Integer.valueOf turns
										// it into the cuisine_id that is sent.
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
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				pd.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Routes the JSON failure form into the string form, so the dialog is dismissed in
				// one place.
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});

	}

	/**
	 * 快速打开系统的裁剪图片功能
	 * 
	 * */
	public void cropImage(Uri uri, int requestCode) {
		// A new path on every crop, so the crop output never overwrites its own source file when
		// the source is the camera's picTempPath.
		MyApplication.picTempPath = AppConstats.ImageCachePath + System.currentTimeMillis() + ".jpg";
		// The output size equals the aspect numbers, so the cover is always 580 by 340 pixels.
		int aspectX = 580;
		int outputX = aspectX;
		int aspectY = 340;
		int outputY = aspectY;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 是否可裁剪
		intent.putExtra("crop", "true");
		// 裁剪框比例
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		// 输出图片大小
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// 图片格式
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MyApplication.picTempPath)));
		intent.putExtra("noFaceDetection", true);
		// With no data returned, the result for 1000 reads the image back from picTempPath.
		intent.putExtra("return-data", false);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled pick, shot or crop changes no field.
		if (resultCode == Activity.RESULT_OK) {
			MLog.e("", "返回的值为" + requestCode);

			switch (requestCode) {
			case 101:
				// Only the first returned name is used, since the cover album was asked for one.
				String imagePath = data.getStringArrayExtra("filenames")[0];
				if (imagePath != null) {
					cropImage(Uri.fromFile(new File(imagePath)), 1000);
				}
				break;
			case 102:
				// The camera path must be saved before cropImage replaces picTempPath with the
				// crop output path.
				gpic1 = MyApplication.picTempPath;
				cropImage(Uri.fromFile(new File(gpic1)), 1000);
				break;

			case 1000:
				// picTempPath now holds the path set by the last cropImage call, and that file
				// becomes the submitted cover.
				coverPath = MyApplication.picTempPath;
				final Bitmap bitmap = BitmapFactory.decodeFile(MyApplication.picTempPath);
				handler.post(new Runnable() {
					@Override
					public void run() {
						iv_menucover.setImageBitmap(bitmap);
					}
				});
				break;
			// Cases 10, 11, 20 and 21 only append to the lists. onResume runs after this result
			// and calls update on both adapters, which refreshes the grids.
			case 10:
				String[] filenames = data.getStringArrayExtra("filenames");
				// 将返回的图片加入到等待显示列表里面
				for (int i = 0; i < filenames.length; i++) {
					tempSelectBitmap.add(filenames[i]);
				}
			
				break;
			case 11:
					tempSelectBitmap.add(imgPath);
				break;

			case 20:
				String[] menuFilenames = data.getStringArrayExtra("filenames");
				// 将返回的图片加入到等待显示列表里面
				for (int i = 0; i < menuFilenames.length; i++) {
					tempSelectBitmap2.add(menuFilenames[i]);
				}
			
				break;
			case 21:
					tempSelectBitmap2.add(imgPath);
				break;

			// Dish count is the sum of both selections, for example 3 picked plus 2 custom gives
			// menu_num 5 and the text "共5道". It falls back to this list alone while the custom
			// list is still null.
			case 9:// 菜谱选择返回值
				mCookBookInfo = (CookBookInfo) data.getSerializableExtra("CookBookInfo");
				if(mCustomMenu.getList()!=null){
					menu_num = mCookBookInfo.getList().size()+mCustomMenu.getList().size();
					tv_menucount.setText(String.format("共%d道", mCookBookInfo.getList().size()+mCustomMenu.getList().size()));
				}else{
					menu_num = mCookBookInfo.getList().size();
					tv_menucount.setText(String.format("共%d道", mCookBookInfo.getList().size()));
				}
				
				if (mCookBookInfo.getList().size() == 0) {
					tv_menu1.setText("不限");
					selectMenu = "";
				} else {
					selectMenu = "";
					// Adds the separator only between names, so three dishes give "A,B,C" with no
					// trailing comma.
					for (int i = 0; i < mCookBookInfo.getList().size(); i++) {
						if (i == mCookBookInfo.getList().size() - 1) {
							selectMenu += mCookBookInfo.getList().get(i).getMenu();
						} else {
							selectMenu += mCookBookInfo.getList().get(i).getMenu() + ",";
						}
					}
					tv_menu1.setText(selectMenu);
				}
				break;
			case 20000:
				location = data.getStringExtra("add");
				// Longitude goes to y and latitude to x; a missing extra gives "0.0".
				y = data.getDoubleExtra("lon", 0) + "";
				x = data.getDoubleExtra("lat", 0) + "";
				et_add.setText(location);
				break;
			// Mirrors case 9 for the custom menu and keeps menu_num as the sum of both lists.
			case 8://定制菜谱选择
				mCustomMenu =(CookBookInfo) data.getSerializableExtra("CustomMenu");
				if(mCookBookInfo.getList()!=null){
					menu_num = mCookBookInfo.getList().size()+mCustomMenu.getList().size();
					tv_menucount.setText(String.format("共%d道", mCookBookInfo.getList().size()+mCustomMenu.getList().size()));
				}else{
					menu_num = mCustomMenu.getList().size();
					tv_menucount.setText(String.format("共%d道", mCustomMenu.getList().size()));
				}
				
				if (mCustomMenu.getList().size() == 0) {
					tv_menu2.setText("不限");
					selectMenus = "";
				} else {
					selectMenus = "";
					for (int i = 0; i < mCustomMenu.getList().size(); i++) {
						if (i == mCustomMenu.getList().size() - 1) {
							selectMenus += mCustomMenu.getList().get(i).getMenu();
						} else {
							selectMenus += mCustomMenu.getList().get(i).getMenu() + ",";
						}
					}
					tv_menu2.setText(selectMenus);
				}
				break;
			// The gallery returns the full edited list, so the old contents are replaced and not
			// merged.
			case 6:
				tempSelectBitmap2.clear();
				tempSelectBitmap2.addAll(data.getStringArrayListExtra("tempSelectBitmap2"));
				MLog.e("", "菜谱返回的数据总数为" + tempSelectBitmap2.size());
				cuisineAdapter.update();
				break;
			case 7:
				tempSelectBitmap.clear();
				tempSelectBitmap.addAll(data.getStringArrayListExtra("tempSelectBitmap"));

				MLog.e("", "环境返回的数据总数为" + tempSelectBitmap.size());
				adapter.update();
				break;
			}
		}
	}


	/**
	 * Only the newly checked button acts; the unchecked event from the other button in the group
	 * changes nothing.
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
				// The kitchen photo block is shown only for where_status 2, the only value that
				// uploads those photos.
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
		}
	}
	

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		// Refreshes both grids, because the message does not say which adapter sent it.
		case 1:
			cuisineAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onResume() {
		// Refreshes both grids before the screen shows again, which picks up photos appended in
		// onActivityResult.
		cuisineAdapter.update();
		adapter.update();
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties both photo path lists after the base class teardown.
		tempSelectBitmap.clear();
		tempSelectBitmap2.clear();
		System.gc();
	}
	
	/**
	 * 厨师发布
	 * */
	public void requestCookPublish(Context context,String token,String cuisine_id,String menu_num,String menus,String picpath,String cook_pics,String eat_time,String order_endtime,
			String food_status,String where_status,String environment_pics,String people_num,String percost,String x, String y, String location){
		// Shows the shared progress dialog until the server answers.
		pd.setMessage("正在提交中...");
		pd.show();
		HttpRequestManager.create().requestCookPublish(context,token,cuisine_id,menu_num,menus,picpath,cook_pics,eat_time,order_endtime,
				food_status,where_status,environment_pics,people_num,percost,x,y, location,new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MLog.e("~~~", response.toString());
						pd.dismiss();
						JSONObject jsonObject = response.optJSONObject("InterMSG");
						// On IsSuccess the cook record screen opens and this screen finishes;
						// otherwise the server's ErrorMsg is shown and the form stays as it was.
						boolean isSuccess = jsonObject.optBoolean("IsSuccess");
						if(isSuccess){
							startActivity(new Intent(ReleaseCookActivity.this, CookRecordActivity.class));
							finish();
						}else{
							String errorMsg = jsonObject.optString("ErrorMsg");
							MToast.show(errorMsg);
							
						}
					}
					

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						pd.dismiss();
						MToast.show("网络不好,请稍后再试");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Like the cuisine request, the JSON failure form delegates, so every
						// failure dismisses the dialog and shows the network message.
						onFailure(statusCode, headers, (String) null, throwable);
					}
				});
	}
}
