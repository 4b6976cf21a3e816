/*
 * Lists stored email entries, one row each, recycling rows through a ViewHolder kept in the view
 * tag. Each row shows the entry's tag name, or its email type name when no tag is set, together
 * with the email name. The delete icon asks for confirmation and then removes the entry both
 * through EmailInfoDao and from the adapter's list, while a tap on the row opens AddMailActivity
 * with the entry attached.
 */
package com.ixderex.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderex.app.R;
import com.ixderex.app.activity.AddMailActivity;
import com.ixderex.app.dao.EmailInfoDao;
import com.ixderex.app.entity.EmailInfo;

import java.util.List;

public class rssMailAdapter extends BaseAdapter {

	private Context context;
	private List<EmailInfo> list;
	/**
	 * Last position handed to getItem, which getView calls for every row; getPosition returns it.
	 */
	private long position;
	private EmailInfoDao emailInfoDao;
	
	public rssMailAdapter(Context context, List<EmailInfo> mailList, EmailInfoDao emailInfoDao) {
		this.context = context;
		list = mailList;
		this.emailInfoDao = emailInfoDao;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn.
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
	
	public List<EmailInfo> getList() {
		return list;
	}

	/**
	 * Swaps the reference only; call notifyDataSetChanged afterwards to redraw.
	 */
	public void updateList(List<EmailInfo> mail) {
		list = mail;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_rss_mail, null);
			viewholder = new ViewHolder();
			viewholder.iv_mail_option_item = (ImageView) convertView
					.findViewById(R.id.iv_mail_option_item);
			viewholder.tv_mail_option_num = (TextView) convertView
					.findViewById(R.id.tv_mail_option_num);
			viewholder.ll_mail_option_item = (LinearLayout) convertView
					.findViewById(R.id.ll_mail_option_item);
			viewholder.tv_mail_option_name = (TextView) convertView
					.findViewById(R.id.tv_mail_option_name);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		final EmailInfo email = (EmailInfo) getItem(position);
		
		// A null or empty tag name falls back to the email type name.
		if (email.getTagName() == null || "".equals(email.getTagName()) || email.getTagName().length() <= 0) {
			viewholder.tv_mail_option_name.setText(email.getEmailTypeName());
		} else {
			viewholder.tv_mail_option_name.setText(email.getTagName());
		}
		
		viewholder.tv_mail_option_num.setText(email.getEmailName());
		
		// Listeners are set again on every bind because a recycled row would otherwise act on the
		// entry it showed before.
		viewholder.iv_mail_option_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(context);
				AlertDialog alertbDialog =  alertbBuilder
						.setTitle("你确认删除么")
						.setPositiveButton(
								context.getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// Deletes from storage first, then drops the same object
										// from the list the adapter shares with whoever passed it
										// in, and redraws so the row disappears.
										emailInfoDao.delete(email);
										list.remove(email);
										notifyDataSetChanged();
									}

								})
						.setNegativeButton(
								context.getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// Cancelling only closes the dialog; storage and list stay
										// untouched.
										dialog.cancel();
									}
								}).create();
				alertbDialog.show();
			}
		});
		
		viewholder.ll_mail_option_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(context, AddMailActivity.class);
				// The entry is attached under the key emailInfo for the activity being opened.
				in.putExtra("emailInfo", email);
				
				context.startActivity(in);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_mail_option_item;
		TextView tv_mail_option_num;
		LinearLayout ll_mail_option_item;
		TextView tv_mail_option_name;
	}
}
