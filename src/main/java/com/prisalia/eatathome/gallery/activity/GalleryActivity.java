/*
 * Full-screen pager over a list of image paths, with a counter and a delete button. onCreate picks
 * the extra key from TYPE, copies the incoming list, opens at the requested index and shows
 * "current/total". Deleting removes the current path and rebuilds the pages. Pressing back,
 * tapping the back button or deleting the last image all end in finishWithResult, which returns
 * the edited list under the same key.
 */
package com.prisalia.eatathome.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalia.eatathome.R;

import java.util.ArrayList;

/**
 * 预览已选图片并可删除。
 * 传入：TYPE（"1" 环境图片，"2" 菜谱图片）、图片路径列表（TYPE 为 "2" 时键为 tempSelectBitmap2，
 * 否则为 tempSelectBitmap）、ID（起始下标）。
 * 返回（返回键或"返回"）：RESULT_OK，同名键下是删除后的列表。
 */
public class GalleryActivity extends Activity implements View.OnClickListener {

	private ArrayList<String> pathList;
	private String resultKey;
	private ViewPager pager;
	private TextView tv_count;
	private PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		Intent intent = getIntent();
		// Any TYPE other than "2", including a missing one, uses tempSelectBitmap.
		resultKey = "2".equals(intent.getStringExtra("TYPE")) ? "tempSelectBitmap2" : "tempSelectBitmap";
		// Deletions edit this copy, not the list held in the intent; a missing extra gives an
		// empty list.
		pathList = new ArrayList<String>();
		ArrayList<String> paths = intent.getStringArrayListExtra(resultKey);
		if (paths != null) {
			pathList.addAll(paths);
		}

		tv_count = (TextView) findViewById(R.id.plugin_camera_gallery_count);
		findViewById(R.id.plugin_camera_gallery_back).setOnClickListener(this);
		findViewById(R.id.plugin_camera_gallery_del).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.plugin_camera_gallery_pager);
		adapter = new GalleryPagerAdapter();
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateCount();
			}
		});
		int start = intent.getIntExtra("ID", 0);
		// An out-of-range start index is ignored and the pager stays on the first page.
		if (start >= 0 && start < pathList.size()) {
			pager.setCurrentItem(start, false);
		}
		updateCount();
	}

	private void updateCount() {
		// On page index 2 of 5 images this shows "3/5".
		tv_count.setText(pathList.isEmpty() ? "0/0" : (pager.getCurrentItem() + 1) + "/" + pathList.size());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.plugin_camera_gallery_back) {
			finishWithResult();
		} else if (v.getId() == R.id.plugin_camera_gallery_del) {
			if (!pathList.isEmpty()) {
				// Removes the path of the page currently on screen.
				pathList.remove(pager.getCurrentItem());
			}
			// Deleting the last image closes the screen at once, returning the empty list.
			if (pathList.isEmpty()) {
				finishWithResult();
				return;
			}
			// Because getItemPosition returns POSITION_NONE, this rebuilds every page, so the
			// remaining images shift into the right slots.
			adapter.notifyDataSetChanged();
			updateCount();
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	/** 把删除后的列表交回调用页 */
	private void finishWithResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra(resultKey, pathList);
		setResult(RESULT_OK, data);
		finish();
	}

	/** 按屏幕大小缩小采样读取图片，避免大图占满内存 */
	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass only fills outWidth and outHeight; no pixels are loaded.
		BitmapFactory.decodeFile(path, options);
		int max = Math.max(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		int sample = 1;
		// Halves the image while the halved longer side would still cover the screen's longer
		// side. A 4000 px image on a 1920 px screen gets sample 2, because 4000/2=2000 ≥ 1920 but
		// 4000/4=1000 is smaller, so it decodes at 2000 px.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= max) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private class GalleryPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(GalleryActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageBitmap(decode(pathList.get(position)));
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view when the pager drops that page.
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后重建所有页面
			return POSITION_NONE;
		}
	}
}
