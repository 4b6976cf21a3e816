/*
 * Shows plates as the groups of an expandable list and, under each plate, the channels whose plate
 * id equals that plate's id. It filters the one shared channel list again on every lookup. Each
 * child row binds a channel's image, name, subscriber count and a toggle button. Clicking the
 * button runs a background GET that subscribes or unsubscribes; on a success code it flips the
 * flag of every channel with the same name, updates its count, and adds or removes the channel in
 * the application's news list. The context must be a RssActivity, because rows take image options,
 * the HTTP requester, the progress dialog and the application from it.
 */
package com.ixderex.app.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixderex.app.R;
import com.ixderex.app.activity.RssActivity;
import com.ixderex.app.entity.TtChannel;
import com.ixderex.app.entity.controller.SubTreesResBean;
import com.ixderex.app.entity.controller.SubscribeChannelResBean;
import com.ixderex.app.util.GsonParser;
import com.ixderex.app.util.MyUtil;
import com.ixderex.app.util.UrlParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class rssNewsAdapter extends BaseExpandableListAdapter {

	private Context context; // 运行上下文
	/**
	 * Children are tied to groups only by plate id, so a channel whose plate id matches no group
	 * is never shown.
	 */
	List<SubTreesResBean.CategoryRes.PlateRes> groups;
	List<TtChannel> childs;

	public rssNewsAdapter(Context context,
						  List<SubTreesResBean.CategoryRes.PlateRes> plateNews, List<TtChannel> newsList) {
		groups = plateNews;
		childs = newsList;
		this.context = context;
	}

	/**
	 * Swaps the list reference only; nothing is redrawn until the list view is notified.
	 */
	public void upList(List<TtChannel> list) {
		childs = list;
	}

	public List<TtChannel> getList() {
		return childs;
	}

	/**
	 * Collects this group's children in list order and indexes into that list. With groups of ids
	 * 7 and 9 and children A(9), B(7), C(9), getChild(1, 1) is C. The filter must match
	 * getChildrenCount so positions stay in range.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<TtChannel> list = new ArrayList<>();
		for (TtChannel n : childs) {
			if (n.getPlateId().longValue() == groups.get(groupPosition).getId()) {
					list.add(n);
			}
		}
		return list.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A row is inflated once and its views are cached in the tag; a recycled row reuses them,
		// so every field below must be rebound.
		ViewHolder viewholder = null;
		if (convertView == null) { // 这里决定什么时候重新创建convertView
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_rss_news_2, null);
			viewholder = new ViewHolder();
			viewholder.iv_rss_item = (ImageView) convertView
					.findViewById(R.id.iv_rss_item);
			viewholder.tv_rss_item_title = (TextView) convertView
					.findViewById(R.id.tv_rss_item_title);
			viewholder.tv_rss_item_add = (TextView) convertView
					.findViewById(R.id.tv_rss_item_add);
			viewholder.tv_rss_item_content = (TextView) convertView
					.findViewById(R.id.tv_rss_item_content);
			viewholder.btn_rss_item_add = (CheckBox) convertView
					.findViewById(R.id.btn_rss_item_add);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// 第groupPosition个group的第childPosition个child中获取数据
		final TtChannel news = (TtChannel) getChild(groupPosition, childPosition);
		// Image options and listener come from the hosting RssActivity; any other context makes
		// this cast throw.
		ImageLoader.getInstance().displayImage(news.getUrl(),
				viewholder.iv_rss_item, ((RssActivity) context).options,
				((RssActivity) context).mImageLoadingListenerImpl);
		viewholder.tv_rss_item_title.setText(news.getShowName());
		// Subscriber count with the 人 suffix, so 12 shows as "12人".
		viewholder.tv_rss_item_add.setText(news.getSubCount() + "人");
		viewholder.tv_rss_item_content.setText(news
				.getPlateId() + "");
		viewholder.btn_rss_item_add
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 手动操作：如果是false的话，设置为true；如果是true的话，设置为false。
						((RssActivity) context).showProgressDialog("数据加载中...");
						// The dialog shown above is dismissed at the start of onPostExecute, after
						// the request finishes.
						final UrlParams url = new UrlParams(context);
						new AsyncTask<String, Integer, String>() {
							@Override
							protected String doInBackground(String... params) {
								String result = null;
								try {
									// A flag of 1 means subscribed, so the request undoes it; any
									// other value subscribes. An exception leaves result null for
									// onPostExecute.
									if (news.getIsSub()== 1) {// 已关注
										result = ((RssActivity) context).requestHttp
												.httpGet(url.unSubscribe(news.getId()));
									} else {
										// 订阅
										result = ((RssActivity) context).requestHttp
												.httpGet(url.subscribe(news.getId()));
									}
								} catch (Exception e) {
									MyUtil.outLog("-------new AsyncTask-------"
											+ e);
								}
								return result;
							}

							@Override
							protected void onPostExecute(String result) {
								MyUtil.outLog("-------new AsyncTask-------"
										+ result);
								try {
									((RssActivity) context)
											.dissmissProgressDialog();
									Type type = new TypeToken<SubscribeChannelResBean>() {
									}.getType();
									SubscribeChannelResBean subChannel = (SubscribeChannelResBean) GsonParser
											.gsonparser(result, type);
									// Only a code of 1 changes data; any other code just redraws
									// with the old flags.
									if (subChannel.getCode() == 1) {
										// news is the element of childs that getChild returned, so
										// this loop also flips news itself. With news at 0, every
										// same-named channel becomes 1 and takes the server's
										// count.
										int i = 0;
										for (TtChannel n : childs) {
											if (n.getName().equals(
													news.getName())) {
												int isSub = isSub(childs.get(i));
												childs.get(
														i).setIsSub(isSub);
												childs.get(
														i).setSubCount(
														subChannel
																.getChannel()
																.getSubCount());
											}
											i++;
										}
										// 更改app 缓存用于更新
										int appListIndex = 0;
										List<TtChannel> appList = ((RssActivity) context).myApp
												.getNewsList();
										// After the flip, 1 means the channel was just subscribed,
										// so it is appended to the cached list. Otherwise the
										// first same-named entry is removed, and the break ends
										// iteration at once, because continuing after a remove
										// would make the for-each iterator throw.
										if (news.getIsSub() == 1) { // 加入缓存
											appList.add(news);
										} else {
											for (TtChannel n : appList) {
												if (n.getName().equals(
														news.getName())) {
													appList.remove(appListIndex);
													break;
												}
												appListIndex++;
											}
										}
									}
									notifyDataSetChanged();
								} catch (Exception e) {
									MyUtil.outLog(e.toString());
									// A failed request redraws the list, so the checkbox shows the unchanged flag.
									notifyDataSetChanged();
								}
							}
						}.execute("");
					}
				});

		// Index 0 colors the subscribe label and index 1 the cancel label.
		int[] color = {
				context.getResources().getColor(
						R.color.blue_ting),
				context.getResources().getColor(
						R.color.gray) };
		// State and label are rebuilt from the flag on every bind, so the checkbox's own toggle on
		// click, or a recycled row's old state, is overwritten at the next redraw. A flag of 1
		// shows checked with 取消; anything else shows unchecked with 订阅.
		if (news.getIsSub() == 1) {
			viewholder.btn_rss_item_add.setChecked(true);
			viewholder.btn_rss_item_add.setTextColor(color[1]);
			viewholder.btn_rss_item_add
					.setText("取消");
		} else {
			viewholder.btn_rss_item_add.setChecked(false);
			viewholder.btn_rss_item_add.setTextColor(color[0]);
			viewholder.btn_rss_item_add
					.setText("订阅");
		}

		return convertView;
	}

	/**
	 * Gives the flag after a toggle: 1 becomes 0, 0 becomes 1, and any other value becomes 0.
	 */
	int isSub(TtChannel t) {
		int i = 0;
		switch (t.getIsSub()) {
		case 1:
			i = 0;
			break;
		case 0:
			i = 1;
			break;
		}
		return i;
	}

	/**
	 * Uses the same plate id test as getChild; in the example above, group 1 has 2 children.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int childsnum = 0;
		for (TtChannel n : childs) {
			if (n.getPlateId().longValue() == groups.get(groupPosition).getId()) {
				childsnum++;
			}
		}
		return childsnum;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) { // 这里决定什么时候重新创建convertView
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_rss_news_1, null);
			viewholder = new ViewHolder();
			viewholder.tv_rss_title = (TextView) convertView
					.findViewById(R.id.tv_rss_title);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// 绑定数据
		SubTreesResBean.CategoryRes.PlateRes news = groups.get(groupPosition);
		viewholder.tv_rss_title.setText(news.getShowName());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One holder type serves both layouts: group rows fill only tv_rss_title, and child rows leave
	 * it null.
	 */
	private class ViewHolder {
		ImageView iv_rss_item;
		TextView tv_rss_item_title;
		TextView tv_rss_item_add; // 新闻订阅人数
		TextView tv_rss_item_content;
		CheckBox btn_rss_item_add;
		TextView tv_rss_title;
	}

}
