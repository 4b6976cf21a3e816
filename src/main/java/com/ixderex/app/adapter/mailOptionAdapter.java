/*
 * Backs a list of Email messages, each row showing a two-digit index, the subject in both the
 * title and content fields, the sent time and the sender. Tapping the sender field calls
 * intent(position) on the hosting activity, so the context must be a MailOptionActivity. Views are
 * reused through a ViewHolder in the view tag. The constructor accepts only an ArrayList, while
 * the field and updateList take any List.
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
import com.ixderex.app.activity.MailOptionActivity;
import com.ixderex.app.entity.bean.Email;

import java.util.ArrayList;
import java.util.List;

public class mailOptionAdapter extends BaseAdapter {
	private Context context;
	private List<Email> list;
	/**
	 * Last index passed to getItem, updated on every bind because getView reads rows through
	 * getItem.
	 */
	private long position;

	public mailOptionAdapter(Context context, ArrayList<Email> list) {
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

	public List<Email> getList() {
		return list;
	}

	/**
	 * Replaces the list reference without notifying; the caller must refresh the view.
	 */
	public void updateList(List<Email> list) {
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mail_option, null);
			viewholder = new ViewHolder();
			viewholder.tv_mial_option_num = (TextView) convertView
					.findViewById(R.id.tv_mial_option_num);
			viewholder.tv_mial_option_title = (TextView) convertView
					.findViewById(R.id.tv_mial_option_title);
			viewholder.tv_mial_option_time = (TextView) convertView
					.findViewById(R.id.tv_mial_option_time);
			viewholder.tv_mial_option_mintitle = (TextView) convertView
					.findViewById(R.id.tv_mial_option_mintitle);
			viewholder.tv_mial_option_content = (TextView) convertView
					.findViewById(R.id.tv_mial_option_content);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		Email mail = (Email) getItem(position);
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"Impact.ttf");
		viewholder.tv_mial_option_num.setTypeface(typeFace);
		// Positions 0 to 8 show "01" to "09", and later ones show the plain number, so position 9
		// shows "10".
		if (position < 9) {
			viewholder.tv_mial_option_num.setText("0" + (position + 1));
		} else {
			viewholder.tv_mial_option_num.setText((position + 1) + "");
		}
		viewholder.tv_mial_option_title.setText(mail.getSubject());
		viewholder.tv_mial_option_time.setText(mail.getSentdata());
		// The listener is set again on every bind so a recycled view forwards the row it now
		// shows. position is final so the anonymous class can capture it.
		viewholder.tv_mial_option_mintitle
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((MailOptionActivity) context).intent(position);
					}
				});
		viewholder.tv_mial_option_mintitle.setText(mail.getFrom());
		viewholder.tv_mial_option_content.setText(mail.getSubject());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_mial_option_num, tv_mial_option_title,tv_mial_option_time,tv_mial_option_mintitle,tv_mial_option_content;
	}

}
