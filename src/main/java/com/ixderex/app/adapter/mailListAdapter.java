/*
 * Backs a list of EmailInfo accounts, each row showing a two-digit index, a type label and the
 * account name. The label prefers the account's tag name and falls back to the email type name
 * when the tag is null or empty. The account name is cut at the first "@". Rows reuse views
 * through a ViewHolder kept in the view tag.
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
import com.ixderex.app.entity.EmailInfo;

import java.util.List;

public class mailListAdapter extends BaseAdapter {
	private Context context;
	private List<EmailInfo> list;
	/**
	 * Last index passed to getItem, which getView calls for each row it binds.
	 */
	private long position;

	public mailListAdapter(Context context, List<EmailInfo> list) {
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

	public List<EmailInfo> getList() {
		return list;
	}

	public void updateList(List<EmailInfo> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mail, null);
			viewholder = new ViewHolder();
			viewholder.tv_mail_num = (TextView) convertView
					.findViewById(R.id.tv_mail_num);
			viewholder.tv_mail_type = (TextView) convertView
					.findViewById(R.id.tv_mail_type);
			viewholder.tv_mail_account = (TextView) convertView
					.findViewById(R.id.tv_mail_account);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		EmailInfo mail = (EmailInfo) getItem(position);
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"Impact.ttf");
		viewholder.tv_mail_num.setTypeface(typeFace);
		// Pads with a leading zero below ten: position 0 shows "01", and position 9 shows "10".
		if (position < 9) {
			viewholder.tv_mail_num.setText("0" + (position + 1));
		} else {
			viewholder.tv_mail_num.setText((position + 1) + "");
		}
		// A null or empty tag name selects the type name instead. The length check repeats the
		// empty-string test.
		if(mail.getTagName() != null && !"".equals(mail.getTagName()) && mail.getTagName().length()>0){
			viewholder.tv_mail_type.setText(mail.getTagName());
		}else{
			viewholder.tv_mail_type.setText(mail.getEmailTypeName());
		}
		// Shows only the text before the first "@", so "user@host" becomes "user" and a name
		// without "@" shows whole. A null email name throws here.
		viewholder.tv_mail_account.setText(mail.getEmailName().split("@")[0]);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_mail_num, tv_mail_type, tv_mail_account;
	}

}
