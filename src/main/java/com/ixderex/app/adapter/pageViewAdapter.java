/*
 * Feeds a ViewPager where each string in ids becomes one page. The page is an ImageView stretched
 * to fill it, showing the drawable whose id the string holds. Pages are built when the pager asks
 * for them and removed when it drops them.
 */
package com.ixderex.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of the subscription carousel: one image per entry, each entry a drawable id written in
 * decimal.
 */
public class pageViewAdapter extends PagerAdapter {

	private Context context;
	private String[] ids;

	public pageViewAdapter(Context context, String[] ids) {
		this.context = context;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// A string that is not a plain decimal int, such as one with a 0x prefix, throws
		// NumberFormatException here.
		iv.setImageResource(Integer.parseInt(ids[position]));
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
