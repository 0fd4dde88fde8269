/*
 * Lets the user pick photos from every album into the shared static list Bimp.tempSelectBitmap,
 * capped by the intent's "count" extra, and hands back their file paths. onCreate reads the cap
 * and initialises Res. init then loads the buckets from AlbumHelper and flattens them into
 * dataList, which backs the grid adapter, and initListener wires taps that add or remove items.
 * The label reads finish(n/count) and is clickable only while something is chosen. Finish returns
 * the paths as a String[] "filenames" extra with RESULT_OK, and cancel clears the list without
 * setting a result.
 */
package com.prisalia.eatathome.gallery.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.gallery.adapter.AlbumGridViewAdapter;
import com.prisalia.eatathome.gallery.util.AlbumHelper;
import com.prisalia.eatathome.gallery.util.Bimp;
import com.prisalia.eatathome.gallery.util.ImageBucket;
import com.prisalia.eatathome.gallery.util.ImageItem;
import com.prisalia.eatathome.gallery.util.Res;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity {
	private TextView tv_cancel; // 取消按钮
	private GridView gridView; // 控件布局
	private Button preview; // 预览按钮
	private AlbumGridViewAdapter gridImageAdapter; // 自定义的适配器
	private AlbumHelper helper;
	public static List<ImageBucket> contentList; // 图片集合
	public static Bitmap bitmap;
	private ArrayList<ImageItem> dataList; // 数据集合
	private Intent intent; // 意图
	private TextView tv_ok; // 完成按钮
	private int count; // 最多可选图片数
	private TextView tv;
	/**
	 * Only asks the grid to redraw from the shared selection; it changes no data itself.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 更新数据
			gridImageAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Integer.parseInt throws NumberFormatException if the "count" extra is absent or not a
		// decimal string, so the caller must pass it as a String.
		count = Integer.parseInt(getIntent().getStringExtra("count"));
		setContentView(R.layout.plugin_camera_album);
		// Must run before the Res.getDrawableID, getWidgetID and getString lookups below and in
		// init.
		Res.init(getApplicationContext());
		mContext = this;
		bitmap = BitmapFactory.decodeResource(getResources(),
				Res.getDrawableID("plugin_camera_no_pictures"));
		// init creates gridImageAdapter and tv_ok, which initListener and isShowOkBt use, so this
		// order is required.
		init();
		initListener();

		isShowOkBt();
	}

	private Context mContext;
	// 初始化数据
	// 初始化视图控件
	private void init() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		contentList = helper.getImagesBucketList(true);

		dataList = new ArrayList<ImageItem>();
		// A grid position equals the index in this flat list: buckets of 3 and 2 images give
		// positions 0 to 2 for the first bucket and 3 to 4 for the second.
		for(int i = 0; i<contentList.size();i++){
			dataList.addAll( contentList.get(i).imageList );
		}

		tv_cancel = (TextView) findViewById(Res.getWidgetID("cancel"));
		tv_cancel.setOnClickListener(new CancelListener());
		intent = getIntent();
		intent.getExtras();
		gridView = (GridView) findViewById(Res.getWidgetID("myGrid")); // 控件赋值

		// 根据数据源的长度模拟几个Item项
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap);
		// 绑定适配器
		gridView.setAdapter(gridImageAdapter);
		tv = (TextView)findViewById(Res.getWidgetID("myText"));
		gridView.setEmptyView(tv);
		tv_ok = (TextView) findViewById(Res.getWidgetID("ok_button"));
		tv_ok.setText(Res.getString("finish")+"(" + Bimp.tempSelectBitmap.size() + "/" + count + ")");
	}

	// 初始化监听
	private void initListener() {

		gridImageAdapter
				.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(final ToggleButton toggleButton,
							int position, boolean isChecked,
							final ImageView chooseBt) {
						// At the cap every tap is undone on screen. A tap on an already chosen
						// item still removes it through removeOneData, while a new item only shows
						// the toast; with count 3 and 3 chosen, tapping a chosen one leaves 2.
						if (Bimp.tempSelectBitmap.size() >= count) {
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							if (!removeOneData(dataList.get(position))) {
								Toast.makeText(AlbumActivity.this, Res.getString("only_choose_num"),
										Toast.LENGTH_SHORT).show();
							}
							return;
						}

						if (isChecked) {
							chooseBt.setVisibility(View.VISIBLE);
							Bimp.tempSelectBitmap.add(dataList.get(position));
							tv_ok.setText(Res.getString("finish")+"(" + Bimp.tempSelectBitmap.size()
									+ "/" + count + ")");
						} else {
							Bimp.tempSelectBitmap.remove(dataList.get(position));
							chooseBt.setVisibility(View.GONE);
							tv_ok.setText(Res.getString("finish")+"(" + Bimp.tempSelectBitmap.size()
									+ "/" + count + ")");
						}
						isShowOkBt();
					}
				});

		tv_ok.setOnClickListener(new AlbumSendListener());

	}

	/**
	 * Returns true only if the item was in the selection, after removing it and refreshing the
	 * label.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		if (Bimp.tempSelectBitmap.contains(imageItem)) {
			Bimp.tempSelectBitmap.remove(imageItem);
			tv_ok.setText(Res.getString("finish")+"(" + Bimp.tempSelectBitmap.size() + "/" + count
					+ ")");
			return true;
		}
		return false;
	}

	/**
	 * Both branches write the same label; they differ only in clickability and colour.
	 */
	public void isShowOkBt() {
		if (Bimp.tempSelectBitmap.size() > 0) {
			tv_ok.setText(Res.getString("finish")+"(" + Bimp.tempSelectBitmap.size() + "/" + count
					+ ")");
			tv_ok.setClickable(true);
			tv_ok.setTextColor(Color.WHITE);
		} else {
			 tv_ok.setText(Res.getString("finish")+"(" + Bimp.tempSelectBitmap.size() + "/" + count
					+ ")");
			 tv_ok.setClickable(false);
			 tv_ok.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	private class CancelListener implements View.OnClickListener {// 取消按钮的监听
		public void onClick(View v) {
			// No setResult here, so the caller gets Android's default RESULT_CANCELED.
			Bimp.tempSelectBitmap.clear();
			AlbumActivity.this.finish();

		}

	}

	/**
	 * 发送按钮的监听
	 * 
	 */
	private class AlbumSendListener implements View.OnClickListener {
		public void onClick(View v) {	
			            	// This is the shared list, not a copy, so the paths must be copied
			            	// into the array before the clear below.
			            	ArrayList<ImageItem> tempSelectBitmap = Bimp.tempSelectBitmap;
			            	String[] filenames = new String[tempSelectBitmap.size()];
			            	for(int i=0;i<tempSelectBitmap.size();i++){
			            		String filename = tempSelectBitmap.get(i).getImagePath();
			            		filenames[i]=filename;
			            	}
			                Bimp.tempSelectBitmap.clear();
			                Intent intent = new Intent();
			                intent.putExtra("filenames", filenames);
			                setResult(RESULT_OK, intent);
			                finish();
			            }

	}

	@Override
	protected void onRestart() {
		// Recomputes the label and button state from the shared list, which may have changed while
		// this screen was stopped.
		isShowOkBt();
		super.onRestart();
	}

}
