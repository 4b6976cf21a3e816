/*
 * Checks the news channel screen: its spoken list of three channels, a choice by the word 科技 that
 * opens the technology channel and requests channel 5, and a tap on the first grid cell after
 * returning. openNews is shared with the other news tests to reach this screen from the welcome
 * screen.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.ixderex.app.Host;
import com.ixderex.app.JobBase;
import com.ixderex.app.R;

import org.junit.Test;

/** The news channels read out, chosen by voice or tap. */
public class NewsActivityTest extends JobBase {

	/** From the start, past the update notice, to the news section by voice. */
	static NewsActivity openNews(Host host) {
		WelcomeActivity welcome = (WelcomeActivity) host.launch(WelcomeActivity.class);
		View later = welcome.findViewById(R.id.tv_back_pre);
		assertTrue(host.waitFor(() -> later.getVisibility() == View.VISIBLE, 10000));
		later.performClick();
		host.front(MainActivity.class);
		host.say("新闻");
		return host.front(NewsActivity.class);
	}

	@Test
	public void channelsAreReadAndChosenByVoiceOrTap() {
		NewsActivity news = openNews(host);
		assertTrue(host.waitSpoken("请选择新闻频道：第1个，国内新闻。、、、。。。第2个，社会新闻。、、、。。。第3个，科技新闻。", 10000));
		host.say("科技");
		NewsOptionActivity option = host.front(NewsOptionActivity.class);
		assertEquals("科技新闻", option.tvTitle.getText().toString());
		// The API log records each request; 科技新闻 must be fetched with channelId=5.
		assertTrue(api.log().stream().anyMatch(l -> l.startsWith("getByChannelId") && l.endsWith("channelId=5")));

		option.findViewById(R.id.iv_back).performClick();
		assertTrue(host.waitFor(() -> host.front() == news, 10000));
		((GridView) news.findViewById(R.id.gv_news)).performItemClick(null, 0, 0);
		assertEquals("国内新闻", host.front(NewsOptionActivity.class).tvTitle.getText().toString());
	}
}
