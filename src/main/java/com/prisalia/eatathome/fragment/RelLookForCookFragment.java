/*
 * Collects the details of a meal request (cuisine, recipes and custom dishes, meal time,
 * headcount, total cost, location and optional home photos) and publishes it to the server. Each
 * picker is a child activity started with its own request code, and onActivityResult stores what
 * it returns in the fragment's fields. Those fields are the state shared between the handlers.
 * eaterPublish checks them in a fixed order and passes them to requestEaterPublish. On success,
 * the host activity is replaced by ConfirmReleaseActivity. initListener attaches to views that
 * initView looks up, so it depends on initView having run first.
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
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.AppConstats;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.activity.ConfirmReleaseActivity;
import com.prisalia.eatathome.activity.CookBookSelectActivity;
import com.prisalia.eatathome.activity.CustomMenuActivity;
import com.prisalia.eatathome.activity.MapDetailActivity;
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
 * Acts as its own click listener for the picker views and its own checked-change listener for both
 * radio groups, switching on the view id.
 */
public class RelLookForCookFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private LinearLayout ll_content, ll_location;
    private TextView tv_cuisine, tv_choosemenu1, tv_menu1, tv_choosemenu2, tv_menu2, tv_menucount, tv_eattime;
    private EditText et_add, et_peoplecount, et_money;
    private RadioButton rb_yourhome, rb_myhome, rb_sellout, rb_myself, rb_buy;
    private ImageView iv_getadd;
    private LinearLayout ll_photohome;
    private GridView noScrollgridview;
    private GridAdapter adapter;
    /**
     * The formatted text is shown in tv_eattime and later sent unchanged as eat_time, so this
     * pattern sets the time format the server receives.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Holds image file paths, not bitmaps. The same list is handed to GridAdapter, so adding or
     * clearing here changes the grid once adapter.update() is called.
     */
    private ArrayList<String> tempSelectBitmap = new ArrayList<>();
    /**
     * The current recipe and custom-dish selections. They are passed into the selector activities
     * so those start from what is already chosen, and are replaced whole by the results of request
     * codes 9 and 8.
     */
    private CookBookInfo mCookBookInfo = new CookBookInfo();
    private CookBookInfo mCustomMenu = new CookBookInfo();

    /**
     * Comma-joined dish names from the recipe selector (selectMenu) and the custom-dish screen
     * (selectMenus). Both are empty until a selection returns.
     */
    private String selectMenu = "";
    private String selectMenus = "";
    /**
     * Total number of chosen dishes across both lists; zero blocks publishing.
     */
    private int menu_num = 0;
    /**
     * -1 means no cuisine chosen yet; otherwise it holds the id parsed from the server's cuisine
     * list.
     */
    private int cuisine_id = -1;
    /**
     * Set to 1, 2 or 3 by the three location radio buttons. Only 2 shows the photo section and
     * sends photos.
     */
    private int where_status = 1;
    private int food_status = 1;
    /**
     * Epoch milliseconds of the accepted meal time; it stays 0 until the picker accepts a date.
     */
    private long eattime;
    /**
     * x is latitude and y is longitude, kept as strings. They and the address come from
     * preferences at start and from the map screen afterwards.
     */
    private String x, y, location;
    /**
     * Static, so the decoded bitmap is reachable without a fragment instance.
     */
    public static Bitmap bimap;
    // 照相
    private String imgPath = AppConstats.ImageCachePath + System.currentTimeMillis() + "cache.jpg";
    /**
     * Shown while the publish request is in flight and dismissed by each of its callbacks.
     */
    protected ProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up later through getView(), so initView only works after this
        // inflation has returned.
        return inflater.inflate(R.layout.fragment_reallookfor_cook, container, false);
    }

    @Override
    public void initView() {
        ll_content = (LinearLayout) getView().findViewById(R.id.ll_content);
        // Puts focus on the container rather than on an input field.
        ll_content.requestFocus();
        tv_cuisine = (TextView) getView().findViewById(R.id.tv_cuisine);
        tv_choosemenu1 = (TextView) getView().findViewById(R.id.tv_choosemenu1);
        tv_menu1 = (TextView) getView().findViewById(R.id.tv_menu1);
        tv_choosemenu2 = (TextView) getView().findViewById(R.id.tv_choosemenu2);
        tv_menu2 = (TextView) getView().findViewById(R.id.tv_menu2);
        tv_menucount = (TextView) getView().findViewById(R.id.tv_menucount);
        tv_eattime = (TextView) getView().findViewById(R.id.tv_eattime);
        et_add = (EditText) getView().findViewById(R.id.et_add);
        et_peoplecount = (EditText) getView().findViewById(R.id.et_peoplecount);
        et_money = (EditText) getView().findViewById(R.id.et_money);
        rb_yourhome = (RadioButton) getView().findViewById(R.id.rb_yourhome);
        rb_myhome = (RadioButton) getView().findViewById(R.id.rb_myhome);
        rb_sellout = (RadioButton) getView().findViewById(R.id.rb_sellout);
        rb_myself = (RadioButton) getView().findViewById(R.id.rb_myself);
        rb_buy = (RadioButton) getView().findViewById(R.id.rb_buy);

        iv_getadd = (ImageView) getView().findViewById(R.id.iv_getadd);
        ll_photohome = (LinearLayout) getView().findViewById(R.id.ll_photohome);
        noScrollgridview = (GridView) getView().findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ll_location = (LinearLayout) getView().findViewById(R.id.ll_location);
        // The adapter receives the fragment's handler; messages with what 1 reach handleMessage,
        // which refreshes the grid.
        adapter = new GridAdapter(getActivity(), handler, tempSelectBitmap);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
        // Prefilled from the same preference key that initData loads into location. Publishing
        // checks location but sends this field's text, which the user can edit.
        et_add.setText(PreferenceHelper.getString("location_address", null));
        pd = new ProgressDialog(getActivity());
        // Touches outside the dialog do not close it.
        pd.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initListener() {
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
        // Tapping empty space in the form takes focus off the fields and hides the keyboard.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_content.requestFocus();
                closeInput();
            }
        });
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position just past the last stored path opens the add-photo sheet; any lower
                // position is an existing photo.
                if (position == tempSelectBitmap.size()) {
                    new ActionSheetDialog(getActivity())
                            .builder()
                            .setTitle("请选择操作")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            Intent intent = new Intent(mContext, AlbumActivity.class);
                                            // The album may return at most the remaining slots out
                                            // of six. For example, with 2 paths stored it receives
                                            // "4", as a string.
                                            intent.putExtra("count", "" + (6 - tempSelectBitmap.size()));
                                            startActivityForResult(intent, 10);
                                        }
                                    })
                            .addSheetItem("照相", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // A new timestamped path is stored in imgPath before
                                            // launch, so result code 11 adds exactly the file the
                                            // camera was asked to write.
                                            File out = new File(imgPath = AppConstats.ImageCachePath + System.currentTimeMillis() + "cache.jpg");
                                            Uri mOutPutFileUri = Uri.fromFile(out);
                                            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
                                            startActivityForResult(openCameraIntent, 11);
                                        }
                                    }).show();
                } else {
                    // Opens the gallery on the tapped photo with the whole list. Request code 7
                    // returns the edited list, which replaces this one.
                    Intent intent = new Intent(getActivity(), GalleryActivity.class);
                    intent.putExtra("tempSelectBitmap", tempSelectBitmap);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    intent.putExtra("TYPE", "1");
                    startActivityForResult(intent, 7);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Seeds coordinates and address from preferences; any of them is null if never saved, and
        // a null location makes eaterPublish stop.
        x = PreferenceHelper.getString("location_latitude", null);
        y = PreferenceHelper.getString("location_lontitude", null);
        location = PreferenceHelper.getString("location_address", null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the checked event changes state. The unchecked event from the other button in the
        // same group is ignored, so the fields follow whichever button is now checked.
        switch (buttonView.getId()) {
            case R.id.rb_yourhome:
                if (isChecked) {
                    where_status = 1;
                    // The home-photo section is visible only for where_status 2, matching the only
                    // case in which eaterPublish attaches photos.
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
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选菜系
            case R.id.tv_cuisine:
                // The cuisine list is requested from the server on every tap; nothing is cached.
                requestGetCuisineList();
                break;

            case R.id.tv_eattime:
                // The picker opens at the current time and cannot go earlier; listener further
                // requires at least thirty minutes ahead.
                new SlideDateTimePicker.Builder(getFragmentManager())
                        .setListener(listener)
                        .setIs24HourTime(true)
                        .setInitialDate(new Date())
                        .setMinDate(new Date())
                        .setIs24HourTime(true)
                        .build()
                        .show();
                break;

            case R.id.tv_choosemenu1:
                // 选菜谱
                Intent intent = new Intent(mContext, CookBookSelectActivity.class);
                // The result comes back under request code 9.
                intent.putExtra("CookBookInfo", mCookBookInfo);
                startActivityForResult(intent, 9);
                break;

            case R.id.tv_choosemenu2:
                // 自定义菜品
                Intent mIntent = new Intent(mContext, CustomMenuActivity.class);
                mIntent.putExtra("CustomMenu", mCustomMenu);
                startActivityForResult(mIntent, 8);
                break;

            case R.id.ll_location:
                Intent mIntent1 = new Intent(getActivity(), MapDetailActivity.class);
                mIntent1.putExtra("LATITUDE", x);
                mIntent1.putExtra("LONTITUDE", y);
                mIntent1.putExtra("ADDRESS", location);
                // The map screen returns the address and coordinates under request code 20000.
                startActivityForResult(mIntent1, 20000);
                break;
        }
    }

    /**
     * Validation runs in order: cuisine, dishes, time, headcount, cost, location. The first
     * failure shows a toast and returns, so no request is sent until every check passes.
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
        // Recipe names come first, then custom names. For example, "A,B" and "C" give "A,B,C",
        // while both empty leaves menus null.
        String menus = null;
        if (!TextUtils.isEmpty(selectMenu)) {
            menus = selectMenu;
            if (!TextUtils.isEmpty(selectMenus)) {
                menus = menus + "," + selectMenus;
            }
        } else if (!TextUtils.isEmpty(selectMenus)) {
            menus = selectMenus;
        }
        String eat_time = tv_eattime.getText().toString();
        // The placeholder label means no time was ever accepted. The eattime check catches an
        // accepted time that has since passed while the form was open.
        if (eat_time.equals("选择用餐时间")) {
            MToast.show("请选择用餐时间");
            return;
        } else {
            if (eattime < System.currentTimeMillis()) {
                MToast.show("请选择正确的用餐时间");
                return;
            }
        }

        String people_num = et_peoplecount.getText().toString();
        if (TextUtils.isEmpty(people_num)) {
            MToast.show("请输入吃饭人数");
            return;
        } else {
            MLog.i("people_num", "" + Integer.parseInt(people_num));
            // The headcount must parse as an integer greater than zero.
            if (Integer.parseInt(people_num) <= 0) {
                MToast.show("请输入正确的吃饭人数");
                return;
            }
        }
        String total = et_money.getText().toString();
        if (TextUtils.isEmpty(total)) {
            MToast.show("请输入总费用");
            return;
        } else {
            // The total must parse as a float greater than zero; for example, "0" or "-5" is
            // rejected.
            if (Float.parseFloat(total) <= 0) {
                MToast.show("请输入正确的总费用");
                return;
            }
        }
        if (TextUtils.isEmpty(location)) {
            MToast.show("请输入地理位置");
            return;
        }


        // Photos are sent only for where_status 2. Util turns the stored paths into a JSON array
        // string; otherwise the value is null.
        String environment_pics = null;
        if (where_status == 2) {
            environment_pics = Util.getImgJsonArrayByPath(tempSelectBitmap);
        }

        // The token is read from preferences at send time, and the address sent is the edit
        // field's current text.
        requestEaterPublish(getActivity(),
                PreferenceHelper.getString("token", null),
                String.valueOf(cuisine_id),
                String.valueOf(menu_num),
                menus,
                eat_time,
                people_num,
                total,
                String.valueOf(where_status),
                environment_pics,
                String.valueOf(food_status),
                x, y,
                et_add.getText().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave all selections unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Code 7 returns the gallery's whole edited list, which replaces the stored paths
                // rather than adding to them.
                case 7:
                    tempSelectBitmap.clear();
                    tempSelectBitmap.addAll(data.getStringArrayListExtra("tempSelectBitmap"));
                    adapter.update();
                    break;
                // 自定义菜品
                case 8:
                    // The count adds recipe dishes only when a recipe list exists. For example, 2
                    // recipes and 3 custom dishes give menu_num 5 and the label 共5道.
                    mCustomMenu = (CookBookInfo) data.getSerializableExtra("CustomMenu");
                    if (mCookBookInfo.getList() != null) {
                        menu_num = mCookBookInfo.getList().size() + mCustomMenu.getList().size();
                        tv_menucount.setText(String.format("共%d道", mCookBookInfo.getList().size() + mCustomMenu.getList().size()));
                    } else {
                        menu_num = mCustomMenu.getList().size();
                        tv_menucount.setText(String.format("共%d道", mCustomMenu.getList().size()));
                    }
                    // Names are joined with commas and no trailing comma. An empty list clears the
                    // string and shows the 不限 label in its place.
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
                // 选菜谱
                case 9:
                    // Mirrors code 8 with the roles swapped: the custom list is counted only when
                    // it exists.
                    mCookBookInfo = (CookBookInfo) data.getSerializableExtra("CookBookInfo");
                    if (mCustomMenu.getList() != null) {
                        menu_num = mCookBookInfo.getList().size() + mCustomMenu.getList().size();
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
                                selectMenu += mCookBookInfo.getList().get(i).getMenu();
                            } else {
                                selectMenu += mCookBookInfo.getList().get(i).getMenu() + ",";
                            }
                        }
                        tv_menu1.setText(selectMenu);
                    }
                    break;
                // The album returns an array of file names, which are appended after the existing
                // paths.
                case 10:
                    String[] filenames = data.getStringArrayExtra("filenames");
                    for (int i = 0; i < filenames.length; i++) {
                        tempSelectBitmap.add(filenames[i]);
                    }
                    adapter.update();
                    break;
                case 11:
                    // Adds the path set when the camera was launched.
                    tempSelectBitmap.add(imgPath);
                    adapter.update();
                    break;
                case 20000:
                    location = data.getStringExtra("add");
                    // Missing coordinates default to 0.0 and become the string "0.0".
                    y = "" + data.getDoubleExtra("lon", 0.0);
                    x = "" + data.getDoubleExtra("lat", 0.0);
                    et_add.setText(location);
                    break;

            }
        }
    }

    /**
     * Builds one action-sheet item per entry in the server's list. Choosing an item parses its id
     * into cuisine_id and shows the name.
     */
    public void requestGetCuisineList() {
        HttpRequestManager.create().requestGetCuisineList(getActivity(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // The list must sit at InterMSG.Result. A JSONException is only printed, so no
                    // sheet appears.
                    JSONArray result = response.getJSONObject("InterMSG").getJSONArray("Result");
                    ActionSheetDialog mActionSheetDialog = new ActionSheetDialog(getActivity()).builder().setTitle("请选择操作").setCancelable(true).setCanceledOnTouchOutside(true);
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject obj = (JSONObject) result.get(i);
                        final String id = obj.optString("id");
                        final String cuisine_name = obj.optString("cuisine_name");
                        mActionSheetDialog.addSheetItem(cuisine_name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The id and name are captured per item, so each item sets its own
                                // cuisine.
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
                // A failed list request shows nothing to the user.
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    private void requestEaterPublish(Context context, String token, String cuisine_id, String menu_num, String menus,
                                     String eat_time, String people_num, String total, String where_status, String environment_pics,
                                     String food_status, String x, String y, String location) {
        // The progress dialog is shown before the request, and every callback below dismisses it.
        pd.setMessage("正在提交中...");
        pd.show();
        HttpRequestManager.create().requestEaterPublish(context, token, cuisine_id, menu_num, menus, eat_time, people_num, total, where_status, environment_pics, food_status, x, y, location, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                MLog.e("~~~",response.toString());
                pd.dismiss();
                // Success is read from InterMSG.IsSuccess. The returned Id opens
                // ConfirmReleaseActivity, and the host activity is finished so Back does not
                // return to the filled form. On failure the server's ErrorMsg is shown.
                JSONObject jsonObject = response.optJSONObject("InterMSG");
                boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                if (isSuccess) {
                    String id = jsonObject.optString("Id");
                    Intent mIntent = new Intent(mContext, ConfirmReleaseActivity.class);
                    mIntent.putExtra("eat_id", id);
                    startActivity(mIntent);
                    getActivity().finish();
                } else {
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
                // Routes a JSON-body failure to the string overload, so both failure forms dismiss
                // the dialog and show the same toast. The cast selects that overload.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    private SlideDateTimeListener listener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            // Only times at least thirty minutes ahead are accepted. If it is now 12:00, then
            // 12:20 shows the alert and leaves the label and eattime as they were, while 12:30
            // sets both.
            if (date.getTime() >= ( System.currentTimeMillis() + 30 * 60 * 1000)) {
                tv_eattime.setText(mFormatter.format(date));
                eattime = date.getTime();
            }else {
                new AlertDialog(getActivity()).builder().setMsg("时间应该大于当前时间半小时")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    @Override
    protected void handleMessage(Message msg) {
        // Only what == 1 is handled; it redraws the grid from the current list.
        switch (msg.what) {
            case 1:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onResume() {
        // Refreshes the grid from the shared path list each time the fragment resumes, before the
        // base class's onResume.
        adapter.update();
        super.onResume();
    }

    /**
     * 关闭输入键盘
     */
    private void closeInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when a view has focus, because its window token is needed.
        if (inputMethodManager != null && getActivity().getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getActivity().
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
