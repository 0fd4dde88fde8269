/*
 * Lets the user pick dishes from a menu list loaded from the server and hands the picks back to
 * the caller. The caller passes its current picks in a CookBookInfo extra; these seed selectList.
 * When the menu arrives, entries whose menu name matches a pick are marked checked. The search box
 * filters the list adapter, and the letter bar jumps to a section while a floating overlay shows
 * its letter. The grid mirrors selectList, and the right title text returns it as RESULT_OK.
 */
package com.prisalia.eatathome.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.prisalia.eatathome.R;
import com.prisalia.eatathome.adapter.CookBookAdapter;
import com.prisalia.eatathome.adapter.CookBookSelectedAdapter;
import com.prisalia.eatathome.customview.MyLetterAlistView;
import com.prisalia.eatathome.http.net.HttpRequestManager;
import com.prisalia.eatathome.model.CookBookInfo;
import com.prisalia.eatathome.utils.MLog;
import com.prisalia.eatathome.utils.MToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CookBookSelectActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	private EditText et_search;
	private TextView tv_cancle;
	private CookBookSelectedAdapter mCookBookSelectedAdapter;
	private CookBookAdapter mCookBookAdapter;
	private MyLetterAlistView letterAlistView;
	private TextView overlay;
	private InputMethodManager inputMethodManager;
	private OverlayThread overlayThread;
	private ListView listview;
	private GridView gv_selected_cookbook;
	/**
	 * Picked dishes shown in the grid. initData replaces this list with the caller's list, and the
	 * grid adapter is refreshed with each new object.
	 */
	private List<CookBookInfo.CookBook> selectList = new ArrayList<CookBookInfo.CookBook>();
	/**
	 * Menu entries from the server. The list is replaced whole when the reply arrives, and the
	 * positions given by the list adapter and the letter lookup are used as indexes into it.
	 */
	private List<CookBookInfo.CookBook> list = new ArrayList<CookBookInfo.CookBook>();
	private CookBookInfo mCookBookInfo;
	private WindowManager windowManager;
	private FrameLayout fl_cookbookselect;

	@Override
	protected void initViewFromXML() {
		setContent(R.layout.activity_cookbookselect);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		fl_cookbookselect = (FrameLayout) findViewById(R.id.fl_cookbookselect);
		et_search = (EditText) findViewById(R.id.et_search);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		gv_selected_cookbook = (GridView) findViewById(R.id.gv_selected_cookbook);
		listview = (ListView) findViewById(R.id.listview_cookbook);
		letterAlistView = (MyLetterAlistView) findViewById(R.id.cityLetterListView);
		mCookBookAdapter = new CookBookAdapter(CookBookSelectActivity.this,
				R.layout.listitem_cookbook, list);
		listview.setAdapter(mCookBookAdapter);
		mCookBookSelectedAdapter = new CookBookSelectedAdapter(
				CookBookSelectActivity.this, selectList);
		gv_selected_cookbook.setAdapter(mCookBookSelectedAdapter);
		titlebar_right_tv.setText("完成");
		titlebar_right_tv.setVisibility(View.VISIBLE);
		overlayThread = new OverlayThread();
		// Must run here, before any letter touch, because the letter listener and onDestroy both
		// rely on overlay and windowManager being set.
		initOverlay();
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void initListener() {
		titlebar_back_view.setOnClickListener(this);
		titlebar_right_tv.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		letterAlistView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mCookBookAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		listview.setOnTouchListener(this);
		mCookBookAdapter.setSelectedListener(new CookBookAdapter.SelectedListener() {

			@Override
			public void onSelected(int position) {
				selectList.add(list.get(position));
				mCookBookSelectedAdapter.refresh(selectList);
				// From the 10th pick on, the grid height is pinned to its current measured height,
				// so adding dishes no longer makes it taller.
				if (selectList.size() > 9) {
					ViewGroup.LayoutParams mLayoutParams = gv_selected_cookbook
							.getLayoutParams();
					mLayoutParams.height = gv_selected_cookbook.getHeight();
					gv_selected_cookbook.setLayoutParams(mLayoutParams);
				}
			}

			@Override
			public void onCancleSelected(int position) {
				// Drops selected entries whose menu name equals that of the unselected list entry.
				// At 9 or fewer picks, the grid goes back to wrapping its content.
				for (int i = 0; i < selectList.size(); i++) {
					if (selectList.get(i).getMenu()
							.equals(list.get(position).getMenu())) {
						selectList.remove(i);
					}
				}
				if (selectList.size() <= 9) {
					ViewGroup.LayoutParams mLayoutParams = gv_selected_cookbook
							.getLayoutParams();
					mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					gv_selected_cookbook.setLayoutParams(mLayoutParams);
				}
				mCookBookSelectedAdapter.refresh(selectList);
			}
		});
		gv_selected_cookbook.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves long presses on picked dishes unconsumed, and nothing
				// else happens for them here.
				return false;
			}
		});
	}

	@Override
	protected void initData() {
		pd.setMessage("正在加载中...");
		pd.show();
		// The content frame stays hidden while loading and is shown only when the server reports
		// IsSuccess.
		fl_cookbookselect.setVisibility(View.GONE);
		requestMenuList();
		// The extra must be present, since getList is called on it directly; a null list keeps the
		// empty selection. The picks read here are what onSuccess compares against when marking
		// entries checked.
		CookBookInfo mCookBookInfo = (CookBookInfo) getIntent()
				.getSerializableExtra("CookBookInfo");
		if (mCookBookInfo.getList() != null) {
			selectList = mCookBookInfo.getList();
			mCookBookSelectedAdapter.refresh(selectList);
		}
	}

	@Override
	protected void fillView() {
		titlebar_title_tv.setText("选择菜谱");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Views added through WindowManager are not removed with the activity, so the overlay from
		// initOverlay (added once) is taken off here.
		windowManager.removeView(overlay);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			et_search.setText("");
			closeInput();
			break;
		case R.id.titlebar_right_tv:
			// selectList is wrapped in a new CookBookInfo under the same extra key the caller used
			// for the input.
			CookBookInfo mCookBookInfo = new CookBookInfo();
			mCookBookInfo.setList(selectList);
			Intent mIntent = new Intent();
			mIntent.putExtra("CookBookInfo", mCookBookInfo);
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		case R.id.titlebar_back_view:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setResult, so the caller gets RESULT_CANCELED and the picks made
		// here are dropped; other keys get the default handling.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private class LetterListViewListener implements
			MyLetterAlistView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// A -1 position is ignored. Otherwise the list jumps to that entry, and the overlay
			// shows the entry's getFirst value.
			int position = mCookBookAdapter.getPositionForSection(s);

			if (position != -1) {
				listview.setSelection(position);

				overlay.setText(list.get(position).getFirst());
				overlay.setVisibility(View.VISIBLE);
				// Removing the pending hide first means a quick run of letter touches keeps the
				// overlay showing until the delay after the last touch.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	private void requestMenuList() {
		HttpRequestManager.create().requestMenuList(mContext,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						MToast.show("网络不好,请稍后再试");
						pd.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// A failure with a JSON body is routed to the String overload, so both
						// failure kinds show the same toast and dismiss the dialog.
						onFailure(statusCode, headers, (String) null, throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						MLog.i("requestMenuList", response.toString());
						// The dialog is dismissed before IsSuccess is checked, so it closes on
						// both outcomes.
						pd.dismiss();
						JSONObject obj = (JSONObject) response
								.opt("InterMSG");
						boolean isSuccess = obj.optBoolean("IsSuccess");
						if (isSuccess) {
							fl_cookbookselect.setVisibility(View.VISIBLE);
							JSONObject result = obj
									.optJSONObject("Result");
							Gson gson = new Gson();
							mCookBookInfo = gson.fromJson(result.toString(),
									CookBookInfo.class);
							list = mCookBookInfo.getList();
							// Compares every pick with every menu entry by menu name and checks
							// the matches; for example, 3 picks against 200 entries makes 600
							// comparisons.
							for (int i = 0; i < selectList.size(); i++) {
								for (int j = 0; j < list.size(); j++) {
									if (selectList.get(i).getMenu()
											.equals(list.get(j).getMenu())) {
										list.get(j).setChecked(true);
									}
								}
							}
							// The adapter is handed the new list object, because list was
							// reassigned above.
							mCookBookAdapter.refresh(list);
						} else {
							obj.optString("ErrorMsg");
						}

					}
				});

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.listview_cookbook) {
			// A touch on the list hides the soft keyboard unless the window's soft input mode is
			// SOFT_INPUT_STATE_HIDDEN. Returning false still lets the list scroll and handle the
			// touch itself.
			if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
				if (getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return false;

	}

	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.layout_city_select_overlay, null);
		// The overlay starts invisible and is added as a separate application window that neither
		// takes focus nor receives touches, so the list and letter bar under it keep working.
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this
				.getSystemService(WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

}
