/*
 * Shows chosen images, given as paths, in a grid followed by one add tile, which disappears once
 * the list reaches PublicWay.num. getView shows the placeholder bitmap at index size and otherwise
 * a cached thumbnail from MyImgCache. loading runs a background thread that raises Bimp.max toward
 * the list size, posting a what=1 message to the supplied handler per step and once more at the
 * end.
 */
package com.prisalia.eatathome.gallery.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prisalia.eatathome.R;
import com.prisalia.eatathome.gallery.util.Bimp;
import com.prisalia.eatathome.gallery.util.PublicWay;
import com.prisalia.eatathome.utils.MyImgCache;
import com.prisalia.eatathome.utils.ViewHolderUtils;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> tempSelectBitmap;
	private Handler handler;

	public GridAdapter(Context context,Handler h,ArrayList<String > t) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		handler = h;
		tempSelectBitmap = t;
		bimap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_addpic_unfocused);
	}

	public int getCount() {
		// With num 6, six paths give six cells and no add tile; four paths give five cells, the
		// fifth being the add tile.
		if(tempSelectBitmap.size() == PublicWay.num){
			return tempSelectBitmap.size();
		}
		return (tempSelectBitmap.size() + 1);
	}

	public Object getItem(int arg0) {

		return null;
	}

	public long getItemId(int arg0) {

		return 0;
	}

	private LayoutInflater inflater;

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_published_grida,
					parent, false);
		}
		ImageView imageView = ViewHolderUtils.get(convertView, R.id.item_grida_image);
		// Index size is the extra add tile, past the last real path.
		if (position == tempSelectBitmap.size()) {
			imageView.setImageBitmap(bimap);
		} else {
			imageView.setImageBitmap(MyImgCache.getInstance().getCacheBitMapThumbnail(tempSelectBitmap.get(position)));
		}
		
		return convertView;
	}

	private Bitmap bimap;

	public void update() {
		notifyDataSetChanged();
	}

	public void loading() {
		new Thread(new Runnable() {
			public void run() {
				while (true) {
					// With max 2 and four paths, max becomes 3 then 4, and three messages are sent
					// in all.
					if (Bimp.max == tempSelectBitmap.size()) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						break;
					} else {
						Bimp.max += 1;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);

					}
				}
			}
		}).start();
	}
}
