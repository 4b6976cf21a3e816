/*
 * Feeds a list view with news items, one row per TtNewsContent, recycling row views through a
 * ViewHolder kept in each view's tag. getView pulls each item through getItem, loads its picture
 * with the shared Universal Image Loader instance using display options and a loading listener
 * read from the hosting NewsOptionActivity, then fills in the rank number, title, formatted
 * publish time and remark. The context passed in must be that activity, because getView casts it
 * to NewsOptionActivity.
 */
package com.ixderex.app.adapter;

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
import com.ixderex.app.activity.NewsOptionActivity;
import com.ixderex.app.entity.TtNewsContent;
import com.ixderex.app.util.MyUtil;

import java.util.List;

public class newslistAdapter extends BaseAdapter {

	private Context context;
	private List<TtNewsContent> list;
	/**
	 * Last position handed to getItem, which getView calls for every row it draws; getPosition
	 * reports this value.
	 */
	private long position;
	
	public newslistAdapter(Context context, List<TtNewsContent> newsList) {
		this.context = context;
		list = newsList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		if (list == null) {
			return null;
		}
		this.position = position;
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public long getPosition() {
		return position;
	}
	
	public List<TtNewsContent> getList() {
		return list;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged before the view redraws
	 * with the new list.
	 */
	public void updateList(List<TtNewsContent> news) {
		list = news;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			// The layout is inflated without a parent, and the new holder caches its child views
			// so recycled rows skip the lookups.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_news_option, null);
			viewholder = new ViewHolder();
			viewholder.iv_news_option_item = (ImageView) convertView
					.findViewById(R.id.iv_news_option_item);
			viewholder.tv_news_option_num = (TextView) convertView
					.findViewById(R.id.tv_news_option_num);
			viewholder.tv_news_option_title = (TextView) convertView
					.findViewById(R.id.tv_news_option_title);
			viewholder.tv_news_option_time = (TextView) convertView
					.findViewById(R.id.tv_news_option_time);
			viewholder.tv_news_option_content = (TextView) convertView
					.findViewById(R.id.tv_news_option_content);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		TtNewsContent newslist = (TtNewsContent) getItem(position);
		
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"Impact.ttf");

		// Falls back to the content image URL when the item's icon URL is null or empty.
		if (newslist.getIconUrl() == null || "".equals(newslist.getIconUrl())) {
			ImageLoader.getInstance().displayImage(newslist.getContentImgUrl(),viewholder.iv_news_option_item, ((NewsOptionActivity)context).options, ((NewsOptionActivity)context).mImageLoadingListenerImpl);
		} else {
			ImageLoader.getInstance().displayImage(newslist.getIconUrl(),viewholder.iv_news_option_item, ((NewsOptionActivity)context).options, ((NewsOptionActivity)context).mImageLoadingListenerImpl);
		}
		
		viewholder.tv_news_option_num.setTypeface(typeface);
		// Zero-pads the one-based rank for single digits: position 0 shows 01, position 8 shows
		// 09, and position 9 shows 10.
		if (position < 9) {
			viewholder.tv_news_option_num.setText("0" + (position + 1));
		} else {
			viewholder.tv_news_option_num.setText(position + 1 + "");
		}
		viewholder.tv_news_option_title.setText(newslist.getTitle());
		viewholder.tv_news_option_time.setText(MyUtil.dateParser(newslist
				.getPubTime()));
		viewholder.tv_news_option_content.setText(newslist.getRemark());
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_news_option_item;
		TextView tv_news_option_num;
		TextView tv_news_option_title;
		TextView tv_news_option_time;
		TextView tv_news_option_content;
	}
}
