/*
 * Backs a list of LifeDetail businesses, each row showing a two-digit index, photo, name,
 * distance, phone and address, plus a hidden action strip (ll_op_sel) that slides in for one
 * selected row. selectBusiness holds the selected position, or -1 for none. isFirst lets the
 * slide-in animation and the activity's selSpeech call run only on the first bind after a
 * selection. Tapping the right arrow selects a row and rebinds the list. Tapping the left arrow
 * clears the selection, tears down speech input and output, slides the strip out and calls the
 * activity's Speech. The context must be a LifeOpDetailActivity, whose fields and methods the
 * listeners reach directly.
 */
package com.ixderex.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixderex.app.R;
import com.ixderex.app.activity.LifeOpDetailActivity;
import com.ixderex.app.entity.LifeDetail;
import com.ixderex.app.listener.IATController;
import com.ixderex.app.listener.TTSController;
import com.ixderex.app.util.MyUtil;

import java.util.List;

public class lifeDateilAdapter extends BaseAdapter {
	private Context context;
	private List<LifeDetail> list;
	private long position;
	/**
	 * Position of the row whose action strip is shown, or -1 when none is. A right-arrow tap sets
	 * it and a left-arrow tap resets it.
	 */
	public int selectBusiness = -1;
	/**
	 * True until the selected row has been bound once with its animation. Each right-arrow tap
	 * sets it back to true so the next bind animates again.
	 */
	public boolean isFirst = true;

	public lifeDateilAdapter(Context context, List<LifeDetail> list) {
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

	public List<LifeDetail> getList() {
		return list;
	}

	public void updateList(List<LifeDetail> list) {
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_life_op_detail, null);
			viewholder = new ViewHolder();
			viewholder.tv_lift_op_num = (TextView) convertView
					.findViewById(R.id.tv_lift_op_num);
			viewholder.tv_lift_op_title = (TextView) convertView
					.findViewById(R.id.tv_lift_op_title);
			viewholder.tv_lift_op_location = (TextView) convertView
					.findViewById(R.id.tv_lift_op_location);
			viewholder.tv_lift_op_phone = (TextView) convertView
					.findViewById(R.id.tv_lift_op_phone);
			viewholder.tv_lift_op_addr = (TextView) convertView
					.findViewById(R.id.tv_lift_op_addr);
			viewholder.tv_lift_op_location = (TextView) convertView
					.findViewById(R.id.tv_lift_op_location);
			viewholder.iv_lift_op_item = (ImageView) convertView
					.findViewById(R.id.iv_lift_op_item);
			viewholder.iv_op_right = (ImageView) convertView
					.findViewById(R.id.iv_op_right);
			viewholder.iv_op_Left = (ImageView) convertView
					.findViewById(R.id.iv_op_Left);
			viewholder.ll_op_sel = (LinearLayout) convertView
					.findViewById(R.id.ll_op_sel);
			viewholder.tv_gps = (TextView) convertView
					.findViewById(R.id.tv_gps);
			viewholder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		final LifeDetail lifedetail = (LifeDetail) getItem(position);
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"Impact.ttf");
		viewholder.tv_lift_op_num.setTypeface(typeFace);
		ImageLoader.getInstance().displayImage(lifedetail.getS_photo_url(),
				viewholder.iv_lift_op_item,
				((LifeOpDetailActivity) context).options,((LifeOpDetailActivity) context).mImageLoadingListenerImpl);
		if (position < 9) {
			viewholder.tv_lift_op_num.setText("0" + (position + 1));
		} else {
			viewholder.tv_lift_op_num.setText((position + 1) + "");
		}
		viewholder.tv_lift_op_title.setText(lifedetail.getName());
		// Values of 1000 or more are divided by 1000 and labelled km, and smaller ones keep the m
		// label, so 800 shows as "800m".
		if (lifedetail.getDistance() >= 1000) {
			viewholder.tv_lift_op_location.setText((lifedetail.getDistance() / 1000)
					+ "km");
		} else {
			viewholder.tv_lift_op_location.setText(lifedetail.getDistance()
					+ "m");
		}
		viewholder.tv_lift_op_phone.setText("电话：" + lifedetail.getTelephone());
		viewholder.tv_lift_op_addr.setText("地址：" + lifedetail.getAddress());
		// Every bind starts with the strip hidden, because a recycled view may still show it from
		// another position; the selection block below turns it back on for the selected row.
		viewholder.ll_op_sel.setVisibility(View.GONE);
		viewholder.iv_op_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-arms isFirst and rebinds the whole list so the selection block below animates
				// this row's strip in.
				isFirst = true;
				selectBusiness = position;
				notifyDataSetChanged();
			}
		});
		// Final copy so the left-arrow listener can reach this row's strip.
		final ViewHolder holder = viewholder;
		viewholder.iv_op_Left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LifeOpDetailActivity) context).div = 0;
				selectBusiness = -1;
				// Destroys the recognizer tied to cb_speech and the speech synthesizer, then
				// unchecks the activity's speech checkbox so it matches that stopped state.
				IATController.getInstance(context, null, null).destroy(
						R.id.cb_speech);
				TTSController.getInstance(context).destroy();
				((LifeOpDetailActivity) context).cbSpeech.setChecked(false);
				// Moves the strip from its own place to one full width to the right over 500 ms,
				// then hides it.
				TranslateAnimation mHiddenAction = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				mHiddenAction.setDuration(500);
				holder.ll_op_sel.startAnimation(mHiddenAction);
				holder.ll_op_sel.setVisibility(View.GONE);
				((LifeOpDetailActivity) context).Speech();
			}
		});
		viewholder.tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops any text-to-speech playback before the activity dials this business's
				// number.
				TTSController.getInstance(context).stopSpeaking();
				((LifeOpDetailActivity) context).callPhone(lifedetail
						.getTelephone());
			}
		});
		// Stores this row in the activity's own selectBusiness before passing the coordinates to
		// setGpsIntent.
		viewholder.tv_gps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LifeOpDetailActivity) context).selectBusiness = position;
				((LifeOpDetailActivity) context).setGpsIntent(
						lifedetail.getLatitude(), lifedetail.getLongitude());
			}
		});
		// On the first bind after a tap, the selected row calls selSpeech and slides the strip in
		// from one width to the right over 500 ms. Later binds, such as while scrolling, only show
		// the strip.
		if (position == selectBusiness) {
			if (isFirst) {
				((LifeOpDetailActivity) context).selSpeech();
				TranslateAnimation mShowAction = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				mShowAction.setDuration(500);
				viewholder.ll_op_sel.startAnimation(mShowAction);
			}
			MyUtil.outLog("我显示过");
			viewholder.ll_op_sel.setVisibility(View.VISIBLE);
			// Cleared so further binds of the same selection skip the animation and selSpeech.
			isFirst = false;
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_lift_op_item, iv_op_right, iv_op_Left;
		LinearLayout ll_op_sel;
		TextView tv_gps, tv_phone, tv_lift_op_num, tv_lift_op_title,
				tv_lift_op_location, tv_lift_op_phone, tv_lift_op_addr;
	}

}
