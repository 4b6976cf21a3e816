/*
 * Checks the article list screen. The first test reaches the three domestic articles through
 * NewsActivity, picks one by part of its title and one by a tap, and checks the news_id and
 * lastNewsId extras passed on. The second puts eighty articles in MyApplication.newsContent before
 * the screen starts, so their titles are read in two spoken groups of forty. It then calls
 * matchChannel directly with ordinals in Chinese numerals and in digits, with partial titles, and
 * with phrases that must match nothing.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.ixderex.app.JobBase;
import com.ixderex.app.R;
import com.ixderex.app.application.MyApplication;
import com.ixderex.app.entity.TtNewsContent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The article list, titles read in groups of 40, chosen by title, ordinal or tap. */
public class NewsOptionActivityTest extends JobBase {

	@Test
	public void titlesAreReadAndChosenByTitleOrTap() {
		NewsActivity news = NewsActivityTest.openNews(host);
		((GridView) news.findViewById(R.id.gv_news)).performItemClick(null, 0, 0);
		NewsOptionActivity option = host.front(NewsOptionActivity.class);
		// All three titles are read in one line with their ordinals; the extras checked later show
		// their ids are 101 to 103.
		assertTrue(host.waitSpoken("请您选择新闻，第1个，滨江公园改造完工 周末正式向市民开放。第2个，全市新增五十条公交线路 覆盖新建小区。第3个，多地迎来降温天气 气象部门提醒注意保暖。", 10000));
		// Only the first part of the third title is said, and it must select article 103.
		host.say("多地迎来降温天气");
		NewsDetailActivity detail = host.front(NewsDetailActivity.class);
		assertEquals(103, detail.getIntent().getIntExtra("news_id", 0));
		assertTrue(host.waitSpoken("最后一条新闻播报完毕！", 10000));

		detail.findViewById(R.id.iv_back).performClick();
		assertTrue(host.waitFor(() -> host.front() == option, 10000));
		((ListView) option.findViewById(R.id.lv_news_option)).performItemClick(null, 0, 0);
		detail = host.front(NewsDetailActivity.class);
		assertEquals(101, detail.getIntent().getIntExtra("news_id", 0));
		// The list's last id, 103, must be passed along even when the first article is opened.
		assertEquals(103, detail.getIntent().getIntExtra("lastNewsId", 0));
	}

	/** 80 titles are read in two groups of 40; titles and ordinals past ten choose the right one. */
	@Test
	public void groupsOfFortyAndMatchingTitles() {
		List<TtNewsContent> list = new ArrayList<TtNewsContent>();
		for (int i = 1; i <= 80; i++) {
			TtNewsContent c = new TtNewsContent();
			c.setId(1000 + i);
			c.setPubTime(0L);
			// Article 2 gets a short title and article 3 a long one, so the matching below covers
			// a short title inside a longer phrase and the start of a long title.
			c.setTitle(i == 2 ? "油价" : i == 3 ? "滨江公园改造完工 周末正式向市民开放" : "测试标题" + i);
			list.add(c);
		}
		((MyApplication) host.app).newsContent = list;
		int from = host.spoken().size();
		host.app.startActivity(new Intent(host.app, NewsOptionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("channel_id", 1).putExtra("channel_name", "测试"));
		NewsOptionActivity option = host.front(NewsOptionActivity.class);
		List<String> groups = new ArrayList<String>();
		// Keeps only the group lines: those holding an ordinal such as "第1个，", or a bare "..."
		// line.
		for (String s : host.spoken().subList(from, host.spoken().size())) {
			if (s.contains("个，") || s.equals("...")) groups.add(s);
		}
		assertEquals(2, groups.size());
		assertTrue(groups.get(0).startsWith("请您选择新闻，第1个，测试标题1。") && groups.get(0).endsWith("第40个，测试标题40。"));
		// The trailing ellipsis is expected only at the end of the last group.
		assertTrue(groups.get(1).startsWith("第41个，测试标题41。") && groups.get(1).endsWith("第80个，测试标题80。..."));

		// matchChannel is given a list whose single element is the article list, plus the class
		// and getter name used to read each title.
		List<Object> match = Collections.<Object>singletonList(list);
		// 第四十五 and 第45 both mean the 45th item, index 44; 第81 lies past the 80 items and gives
		// null.
		assertEquals(list.get(44), option.matchChannel("第四十五", match, TtNewsContent.class, "getTitle"));
		assertEquals(list.get(44), option.matchChannel("第45", match, TtNewsContent.class, "getTitle"));
		assertNull(option.matchChannel("第81", match, TtNewsContent.class, "getTitle"));
		// A phrase holding the whole short title 油价 must match article 2, while the longer phrase
		// two lines down must match nothing.
		assertEquals(list.get(1), option.matchChannel("今天的油价", match, TtNewsContent.class, "getTitle"));
		// The start of the long title, followed by a full stop, must still match article 3.
		assertEquals(list.get(2), option.matchChannel("滨江公园改造完工。", match, TtNewsContent.class, "getTitle"));
		assertNull(option.matchChannel("今天的油价怎么样", match, TtNewsContent.class, "getTitle"));
	}
}
