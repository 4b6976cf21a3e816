/*
 * Shows subscribable channels grouped under plates in an expandable list, with two channels per
 * child row, and toggles a channel's subscription through an HTTP call when its checkbox is
 * clicked. A channel belongs to a plate when their plate ids match, so getChild, getChildrenCount
 * and getChildrenSize each rescan the whole channel list. After a successful toggle the adapter
 * flips the flag in its own list, then adds or removes the channel and its plate in the lists held
 * by the activity's application object, keeping both ordered by descending weight. The context
 * must be a RssActivity, which supplies the progress dialog, the HTTP client and that application
 * object.
 */
package com.ixderex.app.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderex.app.R;
import com.ixderex.app.activity.RssActivity;
import com.ixderex.app.entity.TtChannel;
import com.ixderex.app.entity.controller.SubTreesResBean;
import com.ixderex.app.util.MyUtil;
import com.ixderex.app.util.UrlParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class rssLifeAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Plates shown as group headers; child lookups resolve a group position to a plate id through
	 * this list.
	 */
	List<SubTreesResBean.CategoryRes.PlateRes> groups;
	List<TtChannel> childs;

	public rssLifeAdapter(Context context, List<SubTreesResBean.CategoryRes.PlateRes> plateLife, List<TtChannel> lifeList) {
		groups = plateLife;
		childs = lifeList;
		this.context = context;
	}

	/**
	 * Replaces the channel list by reference; the view redraws only after notifyDataSetChanged.
	 */
	public void upList(List<TtChannel> list) {
		childs = list;
	}

	public List<TtChannel> getList() {
		return childs;
	}

	/**
	 * Takes a channel index within the plate, not a row index: it collects the plate's channels in
	 * list order and returns the one at childPosition, or null past the end.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List<TtChannel> list = new ArrayList<TtChannel>();
		for (TtChannel n : childs){
			if(n.getPlateId().longValue() == groups.get(groupPosition).getId()){
				list.add(n);
			}
		}

		if(childPosition < list.size()){
			return list.get(childPosition);
		}else{
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// Each child row shows two channels side by side
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_rss_life_2, null);
			viewholder = new ViewHolder();
			viewholder.ll_rss_life_item = (LinearLayout) convertView
					.findViewById(R.id.ll_rss_life_item);
			viewholder.ll_rss_life_item1 = (LinearLayout) convertView
					.findViewById(R.id.ll_rss_life_item1);
			viewholder.tv_rss_life_item = (TextView) convertView
					.findViewById(R.id.tv_rss_life_item);
			viewholder.tv_rss_life_item1 = (TextView) convertView
					.findViewById(R.id.tv_rss_life_item1);
			viewholder.cb_rss_life_item = (CheckBox) convertView
					.findViewById(R.id.cb_rss_life_item);
			viewholder.cb_rss_life_item1 = (CheckBox) convertView
					.findViewById(R.id.cb_rss_life_item1);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Row 2 of a plate with five channels asks for indices 4 and 5; index 5 returns null,
		// which hides the right half below.
		final TtChannel life = (TtChannel) getChild(groupPosition,childPosition * 2);
		final TtChannel life1 = (TtChannel) getChild(groupPosition, childPosition * 2 + 1);
		viewholder.tv_rss_life_item.setText(life.getShowName());
		if (life.getIsSub() == 1) {
			viewholder.cb_rss_life_item.setChecked(true);
		} else {
			viewholder.cb_rss_life_item.setChecked(false);
		}

		// Final copy so the click listeners can reach this row's views.
		final ViewHolder holder = viewholder;
		// Tapping the left cell forwards to its checkbox, so both paths run the same subscribe
		// handler.
		viewholder.ll_rss_life_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.cb_rss_life_item.performClick();
			}
		});

		viewholder.cb_rss_life_item
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((RssActivity) context)
								.showProgressDialog("\u6570\u636e\u52a0\u8f7d\u4e2d...");
						asynctask(groupPosition, life);
					}
				});

		// A row without a right channel hides that half and clears its cell listener, since a
		// recycled view may still carry one from an earlier row.
		if(life1 == null){
			viewholder.tv_rss_life_item1.setVisibility(View.INVISIBLE);
			viewholder.cb_rss_life_item1.setVisibility(View.INVISIBLE);
			viewholder.ll_rss_life_item1.setOnClickListener(null);
		}else{
			viewholder.tv_rss_life_item1.setVisibility(View.VISIBLE);
			viewholder.cb_rss_life_item1.setVisibility(View.VISIBLE);
			viewholder.tv_rss_life_item1.setText(life1.getShowName());
			if (life1.getIsSub() == 1) {
				viewholder.cb_rss_life_item1.setChecked(true);
			} else {
				viewholder.cb_rss_life_item1.setChecked(false);
			}
			viewholder.ll_rss_life_item1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder.cb_rss_life_item1.performClick();
				}
			});

			viewholder.cb_rss_life_item1
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((RssActivity) context)
									.showProgressDialog("\u6570\u636e\u52a0\u8f7d\u4e2d...");
							asynctask(groupPosition, life1);
						}
					});
		}


		return convertView;
	}

	// Toggles the subscription of a channel and keeps the app-wide lists in sync
	void asynctask(final int groupPosition, final TtChannel life) {
		// Captures the plate now, so the result handler works on the plate that was clicked.
		final UrlParams url = new UrlParams(context);
		final SubTreesResBean.CategoryRes.PlateRes group = groups.get(groupPosition);
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {
				String ret = null;
				try {
					// The current flag picks the request: a subscribed channel is unsubscribed,
					// any other is subscribed.
					if (life.getIsSub() == 1) {
						ret = ((RssActivity) context).requestHttp
								.httpGet(url.unSubscribe(life.getId()));
					} else {
						ret = ((RssActivity) context).requestHttp
								.httpGet(url.subscribe(life.getId()));
					}
				} catch (Exception e) {
					// Errors are only logged, leaving ret null for onPostExecute.
					MyUtil.outLog("-------new AsyncTask-------" + e);
				}
				return ret;
			}

			@Override
			protected void onPostExecute(String result) {
				MyUtil.outLog("-------new AsyncTask-------" + result);
				JSONObject jsonObj;
				try {
					((RssActivity) context).dissmissProgressDialog();
					jsonObj = new JSONObject(result);
					int ret_code = jsonObj.getInt("code");
					// Only code 1 counts as success; any other code leaves every list and the view
					// unchanged.
					if (ret_code == 1) {
						int i = 0;
						// Flips, through isSub, the flag of every entry carrying this channel's
						// id.
						for (TtChannel n : childs) {
							if (n.getId().longValue() == life.getId()) {
								childs.get(i).setIsSub(
										isSub(childs.get(i)));
							}
							i++;
						}
						List<TtChannel> appList = ((RssActivity) context).myApp
								.getLifeList();
						List<SubTreesResBean.CategoryRes.PlateRes> appPlateList = ((RssActivity) context).myApp
								.getPlateLife();
						int appListIndex = 0;
						// life came from childs through getChild, so the loop above has already
						// flipped it; a flag other than 1 here means the channel was just
						// unsubscribed.
						if (life.getIsSub() != 1) {
							for (TtChannel n : appList) {
								if (n.getName().equals(life.getName())) {
									// Breaks right after removing, because a for-each loop over a
									// list changed mid-loop throws ConcurrentModificationException
									// on its next step.
									appList.remove(appListIndex);
									break;
								}
								appListIndex++;
							}
							appListIndex = 0;
							int uncheckedCount = 0;
							// Drop the plate once none of its channels is subscribed
							for (int i1 = 0; i1 < getChildrenSize(groupPosition); i1++) {
								// Counts unsubscribed channels in plate order and stops at the
								// first subscribed one, so the count reaches the plate size only
								// when all are unsubscribed; the plate is then removed from the
								// application list by name.
								if(((TtChannel) getChild(groupPosition,i1)).getIsSub() != 1){
									uncheckedCount++;
									if(uncheckedCount == getChildrenSize(groupPosition)){
										for (SubTreesResBean.CategoryRes.PlateRes n : appPlateList) {
											if (n.getName().equals(group.getName())) {
												appPlateList.remove(appListIndex);
												break;
											}
											appListIndex++;
										}
									}
								}else {
									break;
								}
							}
						}else{
							// i1 counts entries visited; reaching the list size without an id
							// match means the channel is absent, and only then is it inserted.
							int i1 = 1;
							if (appList.size() != 0) {
								for (TtChannel t : appList) {
									if (life.getId().longValue() == t.getId()) {
										break;
									}
									if (appList.size() == i1) {
										// Insert ordered by descending weight
										int insertIndex = 0;
										// Inserts before the first entry of lower weight, else
										// appends after the last: with weights 9, 5, 2 a new
										// weight of 6 lands at index 1 and a new weight of 1 is
										// appended.
										for (TtChannel t1 : appList) {
											if (t1.getWeight() < life.getWeight()) {
												appList.add(insertIndex, life);
												break;
											} else if(appList.size()-1 == insertIndex){
												appList.add(life);
												break;
											}
											insertIndex++;
										}
										break;
									}
									i1++;
								}
							} else {
								appList.add(life);
							}

							i1 = 1;
							// Same check-then-insert for the plate, matched by id and ordered by
							// weight, so subscribing to a channel of an unlisted plate adds that
							// plate too.
							if (appPlateList.size() != 0) {
								for (SubTreesResBean.CategoryRes.PlateRes t : appPlateList) {
									if (group.getId().longValue() == t.getId()) {
										break;
									}
									if (appPlateList.size() == i1) {
										int insertIndex = 0;
										for (SubTreesResBean.CategoryRes.PlateRes t1 : appPlateList) {
											if (t1.getWeight() < group.getWeight()) {
												appPlateList.add(insertIndex, group);
												break;
											} else if(appPlateList.size()-1 == insertIndex){
												appPlateList.add(group);
												break;
											}
											insertIndex++;
										}
										break;
									}
									i1++;
								}
							} else {
								appPlateList.add(group);
							}
						}
						// Redraws the checkboxes from the flipped flags.
						notifyDataSetChanged();
					}
				} catch (Exception e) {
					MyUtil.outLog(e.toString());
					// A failed request redraws the list, so the checkbox shows the unchanged flag.
					notifyDataSetChanged();
				}

			}

		}.execute("");
	}

	/**
	 * Returns the flipped flag: 0 gives 1, 1 gives 0, and any other value also gives 0.
	 */
	int isSub(TtChannel t) {
		int i = 0;
		switch (t.getIsSub()) {
		case 0:
			i = 1;
			break;
		}

		return i;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int childsnum = 0;
		for (TtChannel n : childs){
			if(n.getPlateId().longValue() == groups.get(groupPosition).getId()){
				childsnum ++;
			}
		}

		// Each row holds two channels, so the count rounds up: 5 channels give 3 rows, 4 give 2.
		return childsnum % 2 == 0 ? childsnum / 2 : childsnum / 2 + 1;
	}

	/**
	 * Counts channels, not rows, in the plate; the unsubscribe path walks channel indices up to
	 * this number.
	 */
	public int getChildrenSize(int groupPosition) {
		int childsnum = 0;
		for (TtChannel n : childs){
			if(n.getPlateId().longValue() == groups.get(groupPosition).getId()){
				childsnum ++;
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
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_rss_life_1, null);
			viewholder = new ViewHolder();
			viewholder.tv_rss_life_title = (TextView) convertView
					.findViewById(R.id.tv_rss_life_title);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		SubTreesResBean.CategoryRes.PlateRes news = groups.get(groupPosition);
		viewholder.tv_rss_life_title.setText(news.getName());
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

	private class ViewHolder {
		LinearLayout ll_rss_life_item;
		LinearLayout ll_rss_life_item1;
		TextView tv_rss_life_item;
		TextView tv_rss_life_item1;
		TextView tv_rss_life_title;
		CheckBox cb_rss_life_item;
		CheckBox cb_rss_life_item1;
	}
}
