/*
 * Checks the subscription screen as reached from the news, life and mail sections. home starts
 * MainActivity and waits for the subscribed tree; each test then opens its section by phrase and
 * says 订阅. Subscribing a news channel must change its row button and follower count and add the
 * channel to the news grid. Life subscriptions must add and drop whole plates. The mail tab
 * deletes a saved mailbox only after the dialog's positive button, and the carousel turns on its
 * own. rowButton and textView find a control in a list by the text shown beside it, not by
 * position.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixderex.app.JobBase;
import com.google.gson.reflect.TypeToken;
import com.ixderex.app.R;
import com.ixderex.app.adapter.rssLifeAdapter;
import com.ixderex.app.adapter.rssNewsAdapter;
import com.ixderex.app.application.MyApplication;
import com.ixderex.app.dao.EmailInfoDao;
import com.ixderex.app.entity.EmailInfo;
import com.ixderex.app.entity.TtChannel;
import com.ixderex.app.entity.TtPlate;
import com.ixderex.app.entity.controller.SubTreesResBean;
import com.ixderex.app.util.GsonParser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Subscriptions: news and life channels, the mailbox tab, the carousel. */
public class RssActivityTest extends JobBase {

	/**
	 * Casts the shared application to MyApplication, whose lists hold the subscribed channels and
	 * plates checked below.
	 */
	private MyApplication app() {
		return (MyApplication) host.app;
	}

	/** Home loads the subscribed tree (the lists are empty), then a phrase opens the section. */
	private MainActivity home() {
		MainActivity main = (MainActivity) host.launch(MainActivity.class);
		// Three news channels in the application show that the subscribed tree has loaded; the
		// tests below start from that state.
		assertTrue(host.waitFor(() -> app().getNewsList().size() == 3, 10000));
		return main;
	}

	@Test
	public void subscribingNewsChannelAddsItToNewsSection() {
		home();
		host.say("新闻");
		NewsActivity news = host.front(NewsActivity.class);
		assertNotNull(news);
		host.say("订阅");
		RssActivity rss = host.front(RssActivity.class);
		assertNotNull(rss);
		// The row may not be shown yet when the screen opens, so its add button is polled for
		// before use.
		assertTrue(host.waitFor(() -> rowButton(rss, R.id.elv_rss_news, "国际新闻", R.id.btn_rss_item_add) != null, 10000));
		CheckBox add = rowButton(rss, R.id.elv_rss_news, "国际新闻", R.id.btn_rss_item_add);
		assertEquals("订阅", add.getText().toString());
		add.performClick();
		// Polled until the same row's button reads 取消, the text a subscribed channel shows.
		assertTrue(host.waitFor(() -> "取消".equals(
				rowText(rss, R.id.elv_rss_news, "国际新闻", R.id.btn_rss_item_add)), 10000));
		// The API log must hold a subscribe call for 国际新闻, which is channel 2, and the row's count
		// text must then include 22人.
		assertTrue(api.log().stream().anyMatch(l -> l.startsWith("subscribe ") && l.contains("channelId=2")));
		assertTrue(rowText(rss, R.id.elv_rss_news, "国际新闻", R.id.tv_rss_item_add).contains("22人"));

		int before = host.spoken().size();
		rss.findViewById(R.id.iv_back).performClick();
		assertTrue(host.front(NewsActivity.class) == news);
		// The news grid goes from the three loaded channels to four.
		assertEquals(4, ((GridView) news.findViewById(R.id.gv_news)).getAdapter().getCount());
		assertTrue(host.waitFor(() -> host.spoken().subList(before, host.spoken().size()).stream()
				.anyMatch(s -> s.contains("国际新闻")), 10000));
	}

	@Test
	@Config(qualifiers = "h1000dp") // every life row on screen
	public void lifeChannelsAddAndDropTheirPlates() {
		home();
		host.say("生活");
		LifeActivity life = host.front(LifeActivity.class);
		assertNotNull(life);
		host.say("订阅");
		RssActivity rss = host.front(RssActivity.class);
		assertNotNull(rss);
		assertTrue(host.waitFor(() -> rowButton(rss, R.id.elv_rss_life, "酒店/住宿", R.id.cb_rss_life_item) != null, 10000));
		// 酒店 is the only subscribed channel of 住宿: unsubscribing it drops the plate
		rowButton(rss, R.id.elv_rss_life, "酒店/住宿", R.id.cb_rss_life_item).performClick();
		// After 酒店 is unsubscribed, 餐饮 must be the only life plate left.
		assertTrue(host.waitFor(() -> plateNames().equals(List.of("餐饮")), 10000));
		// 加油站 brings its plate 出行 back, after the heavier plates
		rowButton(rss, R.id.elv_rss_life, "加油站/加油", R.id.cb_rss_life_item).performClick();
		assertTrue(host.waitFor(() -> plateNames().equals(List.of("餐饮", "出行")), 10000));
		// The life channels must then be ids 21 and 24 in that order, and the next line shows 酒店
		// was channel 23.
		List<Long> ids = new ArrayList<>();
		for (TtChannel c : app().getLifeList()) ids.add(c.getId().longValue());
		assertEquals(List.of(21L, 24L), ids);
		assertTrue(api.log().stream().anyMatch(l -> l.startsWith("unSubscribe ") && l.contains("channelId=23")));

		// 餐饮's row of two reused for 住宿's row of one: a tap on its empty right side does nothing
		ExpandableListView elv = rss.findViewById(R.id.elv_rss_life);
		// The parent of ll_rss_life_item1 is the whole row view of 咖啡厅, which getChildView is
		// given to reuse for group 1, child 0.
		View row = (View) rowButton(rss, R.id.elv_rss_life, "咖啡厅/咖啡", R.id.ll_rss_life_item1).getParent();
		elv.getExpandableListAdapter().getChildView(1, 0, true, row, elv).findViewById(R.id.ll_rss_life_item1).performClick();
		// assertFalse over a two-second wait: no call naming channel 22 may reach the API log in
		// that time.
		assertFalse(host.waitFor(() -> api.log().stream().anyMatch(l -> l.contains("channelId=22")), 2000));

		int before = host.spoken().size();
		rss.findViewById(R.id.iv_back).performClick();
		assertTrue(host.front(LifeActivity.class) == life);
		// Back on the life screen, new speech must name 出行 and must not name 住宿.
		assertTrue(host.waitFor(() -> host.spoken().subList(before, host.spoken().size()).stream()
				.anyMatch(s -> s.contains("出行") && !s.contains("住宿")), 10000));
	}

	@Test
	public void mailTabDeletesAfterConfirmationAndCarouselTurns() {
		// Two mailboxes are saved before home starts, so the mail tab lists both.
		EmailInfoDao dao = new EmailInfoDao(host.app);
		dao.insert(mailbox("a@ting.test", "工作"));
		dao.insert(mailbox("b@ting.test", "家里"));
		home();
		host.say("邮件");
		assertNotNull(host.front(MailActivity.class));
		host.say("订阅");
		RssActivity rss = host.front(RssActivity.class);
		assertNotNull(rss);
		assertTrue(host.waitFor(() -> rowButton(rss, R.id.lv_rss_mail, "家里", R.id.iv_mail_option_item) != null, 10000));
		// The mail tab's radio button is polled until checked, as the screen selects it after
		// opening.
		assertTrue(host.waitFor(() -> ((RadioButton) rss.findViewById(R.id.rb_mail)).isChecked(), 10000));

		rowButton(rss, R.id.lv_rss_mail, "家里", R.id.iv_mail_option_item).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		// The negative button dismisses the dialog; both mailboxes must still be stored.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(2, dao.queryAll().size());
		rowButton(rss, R.id.lv_rss_mail, "家里", R.id.iv_mail_option_item).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(() -> rowButton(rss, R.id.lv_rss_mail, "家里", R.id.iv_mail_option_item) == null, 5000));
		assertEquals(1, dao.queryAll().size());
		assertEquals("a@ting.test", dao.queryAll().get(0).getEmailName());
		dao.release();

		// the carousel: five pages (two wrap copies), starting on the first real one, turning every 5 s
		ViewPager vp = rss.findViewById(R.id.vp_rss);
		// Five pages hold three real ones plus a wrap copy at each end; index 1 is the first real
		// page, and the wait for index 2 covers one timed turn.
		assertEquals(5, vp.getAdapter().getCount());
		assertEquals(1, vp.getCurrentItem());
		assertTrue(host.waitFor(() -> vp.getCurrentItem() == 2, 10000));
	}

	/** Plate ids past 127 still hold their channels. */
	@Test
	public void channelsStayUnderPlatesWithLargeIds() {
		// One category with plate 300 holding three channels whose plateId is 300; both ids are
		// above 127, the largest byte value.
		SubTreesResBean tree = (SubTreesResBean) GsonParser.gsonparser("{\"code\":1,\"categorys\":[{\"id\":2,\"plates\":[{\"id\":300,"
				+ "\"channels\":[{\"id\":400,\"plateId\":300},{\"id\":401,\"plateId\":300},{\"id\":402,\"plateId\":300}]}]}]}",
				new TypeToken<SubTreesResBean>() {}.getType());
		List<SubTreesResBean.CategoryRes.PlateRes> plates = tree.getCategorys().get(0).getPlates();
		List<TtChannel> channels = plates.get(0).getChannels();
		// Life rows hold up to two channels each, so three channels need two child rows; the news
		// adapter gives one row per channel, three.
		assertEquals(2, new rssLifeAdapter(host.app, plates, channels).getChildrenCount(0));
		assertEquals(3, new rssNewsAdapter(host.app, plates, channels).getChildrenCount(0));
	}

	/**
	 * Names of the life plates in their current order in MyApplication.
	 */
	private List<String> plateNames() {
		List<String> names = new ArrayList<>();
		for (TtPlate p : app().getPlateLife()) names.add(p.getName());
		return names;
	}

	/**
	 * Builds a mailbox record with a fixed local host and ports; the test only stores, lists and
	 * deletes these records.
	 */
	private static EmailInfo mailbox(String name, String tag) {
		EmailInfo e = new EmailInfo();
		e.setEmailName(name);
		e.setTagName(tag);
		e.setEmailTypeName("测试邮箱");
		e.setPassWord("secret");
		e.setSendHost("127.0.0.1");
		e.setSendPort("3465");
		e.setReceiveHost("127.0.0.1");
		e.setReceivePort("3995");
		return e;
	}

	/** In the list view listId, the view viewId beside the shown text (same cell or row), or null. */
	@SuppressWarnings("unchecked")
	private static <T extends View> T rowButton(RssActivity rss, int listId, String text, int viewId) {
		// The list view may be absent; the loop guard then leaves the method to return null.
		ViewGroup list = rss.findViewById(listId);
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// textView skips check boxes, so a button text such as 订阅 is never taken for the row's
			// label.
			View tv = textView(row, text);
			// Walks from the label up to the row and returns the first ancestor holding viewId.
			// Starting at the label's own cell finds that cell's control before the other cell's
			// in a two-cell row. A null label ends the loop at once.
			for (View v = tv; v != null; v = v == row ? null : (View) v.getParent()) {
				if (v.findViewById(viewId) != null) return (T) v.findViewById(viewId);
			}
		}
		return null;
	}

	/**
	 * A missing row gives null from rowButton, and getText then throws here.
	 */
	private static String rowText(RssActivity rss, int listId, String text, int viewId) {
		return ((TextView) rowButton(rss, listId, text, viewId)).getText().toString();
	}

	/**
	 * A depth-first search for the first TextView, other than a CheckBox, whose text equals text
	 * exactly; contentEquals compares against the CharSequence as displayed.
	 */
	private static View textView(View v, String text) {
		if (v instanceof TextView && !(v instanceof CheckBox) && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = textView(g.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}
}
