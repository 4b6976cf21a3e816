/*
 * Callback for clicks on a widget inside a list row.
 */
package com.ixderex.app.callback;

import android.view.View;

// 自定义回调接口
public interface ListItemClickHelp {
	void onClick(View item, View widget, int position, int which);
}
