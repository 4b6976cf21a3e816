package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixderex.app.JobBase;
import com.ixderex.app.R;

import org.junit.Test;

import java.util.List;

/** An article shown and read in 500-character parts, next and previous, the end messages. */
public class NewsDetailActivityTest extends JobBase {

	@Test
	public void articleIsReadInPartsWithNextPreviousAndEndMessages() {
		NewsActivity news = NewsActivityTest.openNews(host);
		((GridView) news.findViewById(R.id.gv_news)).performItemClick(null, 0, 0);
		NewsOptionActivity option = host.front(NewsOptionActivity.class);
		NewsDetailActivity detail;
		// The stand-in answers under its own lock: holding it keeps the first article loading
		// while previous is pressed on it.
		synchronized (api) {
			((ListView) option.findViewById(R.id.lv_news_option)).performItemClick(null, 0, 0);
			detail = host.front(NewsDetailActivity.class);
			detail.findViewById(R.id.iv_pre).performClick();
			assertTrue(host.waitSpoken("没有上一条，请重新选择。", 10000));
		}
		// 101 has 722 characters: read as 500 and 222, then the reading goes on to 102 and 103.
		assertTrue(host.waitSpoken("最后一条新闻播报完毕！", 10000));
		List<String> spoken = host.spoken();
		String head = "新闻标题：滨江公园改造完工 周末正式向市民开放,（新闻内容）：";
		int i = 0;
		while (!spoken.get(i).startsWith(head)) i++;
		assertEquals(head.length() + 500, spoken.get(i).length());
		assertEquals(222 + "、".length(), spoken.get(i + 1).length());
		assertTrue(((TextView) detail.findViewById(R.id.tv_newsdetail_title)).getText().toString().contains("多地迎来降温天气"));

		detail.findViewById(R.id.iv_next).performClick();
		assertTrue(host.waitSpoken("没有下一条，请重新选择。", 10000));
		host.say("上一条");
		assertTrue(host.waitFor(() -> api.log().stream().filter(l -> l.startsWith("getById") && l.endsWith("id=102")).count() == 2, 10000));
	}

	/** Opens the last article of the channel and waits until it has been read to its end message. */
	private NewsDetailActivity lastArticleRead() {
		host.app.startActivity(new Intent(host.app, NewsDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("channel_name", "国内新闻").putExtra("firstNewsId", 101).putExtra("news_id", 103).putExtra("lastNewsId", 103));
		NewsDetailActivity detail = host.front(NewsDetailActivity.class);
		assertTrue(host.waitSpoken("最后一条新闻播报完毕！", 10000));
		return detail;
	}

	/** An article of exactly 1000 characters is read in two parts, the last to its end, then the end message. */
	@Test
	public void exactMultipleOf500GivesNoEmptyPart() {
		NewsDetailActivity detail = lastArticleRead();
		int from = host.spoken().size();
		String a = "甲".repeat(500), b = "乙".repeat(500);
		detail.parser("{\"code\":1,\"content\":{\"id\":103,\"title\":\"标题\",\"content\":\"" + a + b + "\",\"pubTime\":0}}");
		// one main-looper task at a time: the last part is not cut off by the end message
		for (int n = 0; n < 50 && !host.spoken().contains(b + "、"); n++) shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(from + 2, host.spoken().size());
		assertTrue(host.waitFor(() -> host.spoken().size() >= from + 3, 10000));
		assertEquals(List.of("新闻标题：标题,（新闻内容）：" + a, b + "、", "最后一条新闻播报完毕！"), host.spoken().subList(from, from + 3));
	}

	/** An article with an empty text is shown and its title read, then the end message. */
	@Test
	public void emptyArticleIsShownAndRead() {
		NewsDetailActivity detail = lastArticleRead();
		int from = host.spoken().size();
		detail.parser("{\"code\":1,\"content\":{\"id\":103,\"title\":\"空白\",\"content\":\"\",\"pubTime\":0}}");
		assertTrue(((TextView) detail.findViewById(R.id.tv_newsdetail_title)).getText().toString().contains("空白"));
		assertTrue(host.waitFor(() -> host.spoken().size() >= from + 2, 10000));
		assertEquals(List.of("新闻标题：空白,（新闻内容）：", "最后一条新闻播报完毕！"), host.spoken().subList(from, from + 2));
	}
}
