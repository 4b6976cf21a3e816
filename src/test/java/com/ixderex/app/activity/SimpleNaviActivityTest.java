/*
 * Through LifeSteps.detail, picks the first business by voice and chooses 导航. The route-planning
 * prompt must follow, SimpleNaviActivity must come to the front and speak a guidance line, and
 * Back must return to the same detail screen.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.ixderex.app.JobBase;

import org.junit.Test;

/** The route calculated, guidance spoken on the navigation screen, Back to the business list. */
public class SimpleNaviActivityTest extends JobBase {

	@Test
	public void routeCalculatedGuidanceSpokenAndBackReturns() {
		LifeOpDetailActivity detail = LifeSteps.detail(host);
		assertTrue(host.waitSpoken("为您找到以下商家", 10000));
		host.say("第一");
		assertTrue(host.waitSpoken("请您选择服务方式", 10000));
		host.say("导航");
		assertTrue(host.waitSpoken("正在为您规划路径", 10000));
		SimpleNaviActivity navi = host.front(SimpleNaviActivity.class);
		assertNotNull(navi);
		assertTrue(host.waitSpoken("前方直行，距离目的地还有42", 10000));

		navi.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(host.waitFor(() -> host.front() == detail, 10000));
		// On return, the detail screen repeats its business-list prompt, so that prompt is counted
		// twice in all.
		assertTrue(host.waitFor(() -> host.spoken().stream().filter(s -> s.startsWith("为您找到以下商家")).count() == 2, 10000));
	}
}
