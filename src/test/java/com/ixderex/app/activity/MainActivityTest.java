/*
 * Walks the home screen from the welcome screen and checks that each section opens and returns.
 * The steps table pairs an input with the activity it must bring to the front; the input is either
 * null, for a tap on the news icon, or a spoken phrase. After each section's back button, home
 * must be the same instance and speak its prompt once more. Then 重播 repeats the prompt and an
 * unknown phrase gets the not-understood reply. Two 退出 first warn and then destroy home, after
 * which the unknown phrase must appear in a wordlogAdd entry of the API log.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ixderex.app.JobBase;
import com.ixderex.app.R;

import org.junit.Test;

/** The home screen, walked by voice from the start. */
public class MainActivityTest extends JobBase {

	/**
	 * Counts spoken lines containing text, so a repeated prompt shows as the count rising above
	 * its value from before a step.
	 */
	private long count(String text) {
		return host.spoken().stream().filter(s -> s.contains(text)).count();
	}

	@Test
	public void homeOpensSectionsByVoiceRepliesAndUploadsUnknownPhrasesOnExit() {
		WelcomeActivity welcome = (WelcomeActivity) host.launch(WelcomeActivity.class);
		assertTrue(host.waitFor(() -> welcome.findViewById(R.id.ll_wel).getVisibility() == View.VISIBLE, 10000));
		welcome.findViewById(R.id.tv_back_pre).performClick();
		MainActivity main = host.front(MainActivity.class);
		assertNotNull(main);
		String prompt = main.getString(R.string.main_0);
		assertTrue(host.waitSpoken(prompt, 10000));

		// A tap, then phrases; no mailbox yet, so 邮件 opens the add screen and 订阅 then opens
		// the subscriptions on the mail tab. Each return to home speaks the prompt again.
		Object[][] steps = {{null, NewsActivity.class}, {"第二", LifeActivity.class},
				{"邮件", AddMailActivity.class}, {"订阅", RssActivity.class}, {"设置", SettingsActivity.class}};
		for (Object[] step : steps) {
			long before = count(prompt);
			// A null first element marks the step done by tapping instead of speaking.
			if (step[0] == null) {
				main.findViewById(R.id.iv_main_news).performClick();
			} else {
				host.say((String) step[0]);
			}
			@SuppressWarnings("unchecked")
			Activity section = host.front((Class<? extends Activity>) step[1]);
			// The phrase is the failure message, so a failing step is named; it is null for the
			// tap step.
			assertNotNull((String) step[0], section);
			if (section instanceof RssActivity) {
				// The subscriptions screen opened from the mail section must receive rb_mail as
				// its category extra, so it starts on the mail tab.
				assertEquals(R.id.rb_mail, section.getIntent().getIntExtra("category", 0));
			}
			section.findViewById(R.id.iv_back).performClick();
			assertSame(main, host.front(MainActivity.class));
			assertTrue(host.waitFor(() -> count(prompt) > before, 10000));
		}

		long before = count(prompt);
		host.say("重播");
		assertTrue(host.waitFor(() -> count(prompt) > before, 10000));
		host.say("天气怎么样");
		assertTrue(host.waitSpoken(main.getString(R.string.understand), 10000));
		host.say("退出");
		assertTrue(host.waitSpoken(main.getString(R.string.exit), 10000));
		host.say("退出");
		// The second 退出 in a row must destroy home, not just repeat the warning.
		assertTrue(host.waitFor(() -> main.isDestroyed(), 10000));
		assertTrue(host.waitFor(() -> api.log().stream()
				.anyMatch(l -> l.startsWith("wordlogAdd") && l.contains("天气怎么样")), 10000));
	}
}
