/*
 * Walks the local-life plates. The life screen reads the subscribed plates with their ordinals,
 * and a plate is chosen by its spoken name or by a tap that LifeSteps makes. With the
 * subscriptions cleared, the life button only shows a toast and stays on the home screen.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixderex.app.JobBase;
import com.ixderex.app.R;
import com.ixderex.app.application.MyApplication;

import org.junit.Test;

/** The local-life plates read out and chosen by voice or tap. */
public class LifeActivityTest extends JobBase {

	@Test
	public void platesReadOutAndChosenByVoiceOrTap() {
		MainActivity main = (MainActivity) host.launch(MainActivity.class);
		// The plates come from the loaded tree, so the life screen would be empty if opened
		// earlier.
		assertTrue(host.waitFor(() -> ((MyApplication) host.app).getLifeList().size() > 0, 10000));
		host.say("生活");
		LifeActivity life = host.front(LifeActivity.class);
		assertNotNull(life);
		// The plates are read in list order as 第n个, so position 0 is 餐饮 and position 1 is 住宿.
		assertTrue(host.waitSpoken("请选择板块：第1个，餐饮。第2个，住宿。", 10000));

		host.say("住宿");
		LifeOptionActivity option = host.front(LifeOptionActivity.class);
		assertNotNull(option);
		assertEquals("住宿", ((TextView) option.findViewById(R.id.tv_title)).getText().toString());

		// After back, a tap on position 0 checks the tap path against the voice path.
		option.findViewById(R.id.iv_back).performClick();
		assertNotNull(host.front(LifeActivity.class));
		option = LifeSteps.option(host, life, 0);
		assertEquals("餐饮", ((TextView) option.findViewById(R.id.tv_title)).getText().toString());
	}

	/** With no plate subscribed, the screen closes with a toast and reads nothing. */
	@Test
	public void noPlatesClosesWithoutSpeaking() {
		MainActivity main = (MainActivity) host.launch(MainActivity.class);
		assertTrue(host.waitFor(() -> ((MyApplication) host.app).getLifeList().size() > 0, 10000));
		((MyApplication) host.app).getPlateLife().clear();
		// Only utterances after this index are checked, so earlier prompts can't match.
		int from = host.spoken().size();
		main.findViewById(R.id.iv_main_life).performClick();
		assertTrue(host.waitFor(() -> host.toasts.contains("没有订阅信息请先订阅！") && host.front() == main, 10000));
		// The screen must not read a plate prompt before it closes.
		assertFalse(host.spoken().subList(from, host.spoken().size()).stream().anyMatch(s -> s.startsWith("请选择板块")));
	}
}
