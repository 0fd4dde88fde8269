/*
 * Edits a list of custom dishes that arrives as a serialized CookBookInfo under the "CustomMenu"
 * extra and sends the edited object back with RESULT_OK. The add button appends the typed name.
 * Each row's delete callback removes its position. The adapter is built in initViewFromXML, and
 * initData depends on it to show the incoming list. Leaving through back or the title-bar back
 * control sets no result, so the caller gets the default RESULT_CANCELED.
 */
package com.prisalia.eatathome.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.adapter.CustomMenuAdapter;
import com.prisalia.eatathome.model.CookBookInfo;
import com.prisalia.eatathome.utils.MToast;

import java.util.ArrayList;
import java.util.List;

public class CustomMenuActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView listView;
	private EditText et_custom_menu;
	private ImageView iv_add_menu, iv_delete_menu;
	private CustomMenuAdapter menuAdapter;
	private CookBookInfo mCustomMenu;
	private List<CookBookInfo.CookBook> list = new ArrayList<CookBookInfo.CookBook>();
	@Override
	protected void initViewFromXML() {

		setContent(R.layout.activity_custommenu);
		listView = (ListView) findViewById(R.id.lv_custom_menu);
		et_custom_menu = (EditText) findViewById(R.id.et_custom_menu);
		iv_add_menu = (ImageView) findViewById(R.id.iv_add_menu);
		iv_delete_menu = (ImageView) findViewById(R.id.iv_delete_menu);
		menuAdapter = new CustomMenuAdapter(this, list);
		listView.setAdapter(menuAdapter);
		titlebar_right_tv.setText("完成");
		titlebar_right_tv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListener() {
		titlebar_right_tv.setOnClickListener(this);
		iv_add_menu.setOnClickListener(this);
		titlebar_back_view.setOnClickListener(this);
		menuAdapter.setDeleteListener(new CustomMenuAdapter.DeleteListener() {
			
			@Override
			public void onDelete(int position) {
				// The position indexes the activity's list, which is the same list the adapter was
				// last refreshed with.
				list.remove(position);
				menuAdapter.refresh(list);
			}
		});

	}

	@Override
	protected void initData() {
		titlebar_title_tv.setText("自定义菜谱");
		mCustomMenu = (CookBookInfo) getIntent().getSerializableExtra("CustomMenu");
		if(mCustomMenu.getList()!=null){
			// From here list is the incoming object's own list, so adds and deletes change
			// mCustomMenu directly.
			list = mCustomMenu.getList();
			menuAdapter.refresh(list);
		}
	}

	@Override
	protected void fillView() {
		iv_add_menu.setVisibility(View.VISIBLE);
		iv_delete_menu.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Text still in the field is added as one more entry without pressing add. Empty text is
		// skipped silently, unlike addMenu, which shows a toast.
		case R.id.titlebar_right_tv:
			//完成
			String menu = et_custom_menu.getText().toString();
			if (!TextUtils.isEmpty(menu)) {
				CookBookInfo.CookBook mCookBook = mCustomMenu.getCookBook();
				mCookBook.setMenu(menu);
				list.add(mCookBook);
			}
			mCustomMenu.setList(list);
			Intent mIntent = new Intent();
			mIntent.putExtra("CustomMenu", mCustomMenu);
			setResult(RESULT_OK,mIntent);
			finish();
			break;
		case R.id.iv_add_menu:
			addMenu();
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
		// Back finishes at once with no result, which discards the edits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void addMenu() {
		String menu = et_custom_menu.getText().toString();
		if (TextUtils.isEmpty(menu)) {
			MToast.show("请输入菜名");
			return;
		} else {
			// Each entry comes from mCustomMenu.getCookBook() with only its menu name set.
			CookBookInfo.CookBook mCookBook = mCustomMenu.getCookBook();
			mCookBook.setMenu(menu);
			list.add(mCookBook);
			menuAdapter.refresh(list);
			//清空编辑框
			et_custom_menu.setText("");
		}
		
	}
}
