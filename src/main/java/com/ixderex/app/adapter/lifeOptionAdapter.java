/*
 * Backs a list of TtChannel entries, each row showing a two-digit index in an asset font and the
 * channel's show name. Rows are inflated once and reused through a ViewHolder stored in the view
 * tag. getItem records the last requested index, which getPosition returns.
 */
package com.ixderex.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixderex.app.R;
import com.ixderex.app.entity.TtChannel;

import java.util.List;

public class lifeOptionAdapter extends BaseAdapter {
	private Context context;
	private List<TtChannel> list;
	/**
	 * Last index passed to getItem. Because getView calls getItem, it follows the most recently
	 * bound row.
	 */
	private long position;

	public lifeOptionAdapter(Context context, List<TtChannel> list) {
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

	/**
	 * Swaps the backing list without refreshing; callers must notify the view afterwards.
	 */
	public void updateList(List<TtChannel> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_life_option, null);
			viewholder = new ViewHolder();
			viewholder.tvLifeTitle = (TextView) convertView
					.findViewById(R.id.tv_life_option_title);
			viewholder.tvLifeNum = (TextView) convertView
					.findViewById(R.id.tv_life_option_num);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		TtChannel life = (TtChannel) getItem(position);
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"Impact.ttf");
		viewholder.tvLifeNum.setTypeface(typeFace);
		// Positions 0 to 8 get a leading zero ("01" to "09"), and from position 9 on the plain
		// number shows, starting at "10".
		if (position < 9) {
			viewholder.tvLifeNum.setText("0" + (position + 1));
		} else {
			viewholder.tvLifeNum.setText(position + 1 + "");
		}
		viewholder.tvLifeTitle.setText(life.getShowName());
		return convertView;
	}

	private class ViewHolder {
		TextView tvLifeTitle, tvLifeNum;
	}
}
