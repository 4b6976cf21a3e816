/*
 * Backs a list view of plates from a SubTreesResBean category, one row per PlateRes, showing a
 * two-digit index, the plate's show name and an image loaded through the shared ImageLoader. Each
 * row is inflated once and then reused through a ViewHolder kept in the view's tag. The hosting
 * context must be a LifeActivity, because getView reads that activity's image options and loading
 * listener. updateList swaps the data, and the caller then has to refresh the view.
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
import com.ixderex.app.activity.LifeActivity;
import com.ixderex.app.entity.controller.SubTreesResBean;

import java.util.List;

public class lifeAdapter extends BaseAdapter {
	private Context context;
	private List<SubTreesResBean.CategoryRes.PlateRes> list;
	/**
	 * Last index passed to getItem. getView also calls getItem, so this tracks the most recently
	 * bound row, not a user selection.
	 */
	private long position;

	public lifeAdapter(Context context,
			List<SubTreesResBean.CategoryRes.PlateRes> list) {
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
	public List<SubTreesResBean.CategoryRes.PlateRes> getList() {
		return list;
	}

	/**
	 * Replaces the reference only and calls no notifyDataSetChanged, so the list view keeps its
	 * old rows until notified.
	 */
	public void updateList(List<SubTreesResBean.CategoryRes.PlateRes> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_life, null);
			viewholder = new ViewHolder();
			viewholder.tvLifeTitle = (TextView) convertView
					.findViewById(R.id.tv_life_title);
			viewholder.tvLifeNum = (TextView) convertView
					.findViewById(R.id.tv_life_num);
			viewholder.iv_life_title = (ImageView) convertView
					.findViewById(R.id.iv_life_title);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		SubTreesResBean.CategoryRes.PlateRes life = (SubTreesResBean.CategoryRes.PlateRes) getItem(position);
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"Impact.ttf");
		viewholder.tvLifeNum.setTypeface(typeFace);
		// Indices below ten get a leading zero: position 0 shows "01", position 8 shows "09", and
		// position 9 shows "10".
		if (position < 9) {
			viewholder.tvLifeNum.setText("0" + (position + 1));
		} else {
			viewholder.tvLifeNum.setText(position + 1 + "");
		}
		viewholder.tvLifeTitle.setText(life.getShowName());
		// Casts the context to LifeActivity, so building this adapter with any other Context
		// throws ClassCastException here.
		ImageLoader.getInstance().displayImage(life.getUrl(),
				viewholder.iv_life_title,
				((LifeActivity) context).options,((LifeActivity) context).mImageLoadingListenerImpl);
		return convertView;
	}
	private class ViewHolder{
		private ImageView iv_life_title;
		private	TextView tvLifeTitle,tvLifeNum;
	}
}
