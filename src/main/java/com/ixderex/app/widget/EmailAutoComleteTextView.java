/*
 * An email input whose dropdown offers the typed user name joined to each configured domain
 * suffix. setAdapterString installs a fresh adapter along with the suffixes, and performFiltering
 * rebuilds that adapter's list from the current text before the normal filtering runs.
 */
package com.ixderex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

/**
 * 邮箱地址输入框：输入用户名时提示 "用户名@后缀"（后缀由 setAdapterString 给出）。
 * 没有设置后缀时就是普通输入框。
 */
public class EmailAutoComleteTextView extends AutoCompleteTextView {

	private String[] suffixes;
	private ArrayAdapter<String> adapter;

	public EmailAutoComleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置邮箱后缀，如 "@qq.com"
	 */
	public void setAdapterString(Context context, String[] suffixes) {
		this.suffixes = suffixes;
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line);
		setAdapter(adapter);
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		if (adapter != null) {
			// 用户名（"@" 之前）接上每个后缀，再按输入过滤
			String name = text.toString();
			if (name.indexOf("@") != -1) {
				name = name.substring(0, name.indexOf("@"));
			}
			// Notifications are off while the list is cleared and refilled, so it isn't redrawn
			// after each add; one notifyDataSetChanged follows.
			adapter.setNotifyOnChange(false);
			adapter.clear();
			for (String suffix : suffixes) {
				adapter.add(name + suffix);
			}
			adapter.notifyDataSetChanged();
		}
		super.performFiltering(text, keyCode);
	}
}
