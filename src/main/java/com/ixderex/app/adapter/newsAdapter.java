/*
 * Backs a list of TtChannel news channels, each row showing a two-digit index, the show name and
 * an image loaded by the shared ImageLoader. The image uses NewsActivity's display options and
 * listener, so the context must be a NewsActivity. The ViewHolder is a field that each getView
 * call overwrites. recycle therefore clears the image background of whichever row was bound last
 * and then asks for garbage collection.
 */
package com.ixderex.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixderex.app.R;
import com.ixderex.app.activity.NewsActivity;
import com.ixderex.app.entity.TtChannel;

import java.util.List;

public class newsAdapter extends BaseAdapter {
	private Context context;
	private List<TtChannel> list;
	private long position;
	/**
	 * Holder of the most recently bound row. recycle reads it, so getView must have run at least
	 * once before recycle is called.
	 */
	private ViewHolder viewholder;

	public newsAdapter(Context context, List<TtChannel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		if (list == null) {
			return null;
		} else {
			this.position = position;
			return list.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public long getPosition() {
		return position;
	}

	public List<TtChannel> getList() {
		return list;
	}

	public void updateList(List<TtChannel> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_news, null);
			viewholder = new ViewHolder();
			viewholder.tvNewsTitle = (TextView) convertView
					.findViewById(R.id.tv_news_title);
			viewholder.iv_news_title = (ImageView) convertView
					.findViewById(R.id.iv_news_title);
			viewholder.tvNewsNum = (TextView) convertView
					.findViewById(R.id.tv_news_num);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		TtChannel news = (TtChannel) getItem(position);
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"Impact.ttf");
		viewholder.tvNewsNum.setTypeface(typeFace);
		// Pads indices below ten with a zero: position 0 shows "01", and position 9 shows "10".
		if (position < 9) {
			viewholder.tvNewsNum.setText("0" + (position + 1));
		} else {
			viewholder.tvNewsNum.setText(position + 1 + "");
		}
		viewholder.tvNewsTitle.setText(news.getShowName());
		ImageLoader.getInstance().displayImage(news.getUrl(),
				viewholder.iv_news_title, ((NewsActivity) context).options,
				((NewsActivity) context).mImageLoadingListenerImpl);
		return convertView;
	}

	/**
	 * Clears the background three ways: resource id 0, the older setBackgroundDrawable, and
	 * setBackground, which needs API 16, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	public void recycle() {
		viewholder.iv_news_title.setBackgroundResource(0);
		viewholder.iv_news_title.setBackgroundDrawable(null);
		viewholder.iv_news_title.setBackground(null);
		// Only asks the runtime to collect; the call does not guarantee a collection runs.
		System.gc();
	}

	private class ViewHolder {
		private ImageView iv_news_title;
		private TextView tvNewsTitle, tvNewsNum;;
	}
}
