/*
 * Covers the channel screen of a plate. A channel chosen by voice starts a nearby search at the
 * current location fix; a missing fix and an empty result are each spoken. A plate's own channels
 * are matched only by alias or by an ordinal within its list.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.ixderex.app.JobBase;
import com.ixderex.app.R;
import com.ixderex.app.application.MyApplication;
import com.ixderex.app.entity.LifeDetail;
import com.ixderex.app.entity.TtChannel;

import org.junit.Test;

import java.util.List;

/** A channel chosen, the location fix, the nearby business search; the search's rules. */
public class LifeOptionActivityTest extends JobBase {

	@Test
	public void channelChosenByVoiceSearchesNearTheFix() {
		// The fix is set before entering, so the search uses these coordinates.
		host.locate(31.2304, 121.4737);
		LifeSteps.option(host, LifeSteps.life(host), 0);
		assertTrue(host.waitSpoken("第1个，美食/吃饭。", 10000));
		host.say("美食");
		assertTrue(host.waitSpoken("正在搜索附近商家", 10000));
		LifeOpDetailActivity detail = host.front(LifeOpDetailActivity.class);
		assertNotNull(detail);
		assertEquals("美食/吃饭", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		// The request carries the channel's first alias as category, the fix, and a radius of
		// 3000.
		assertTrue(api.log().stream().anyMatch(l -> l.startsWith("getFindBusinesses") && l.contains("category=美食")
				&& l.contains("latitude=31.2304") && l.contains("longitude=121.4737") && l.contains("radius=3000")));
		List<LifeDetail> found = ((MyApplication) host.app).getLifeDetailList();
		// The three businesses returned by the test API server are kept in the application, in the
		// order served.
		assertEquals(3, found.size());
		assertEquals("人民广场面馆", found.get(0).getName());
	}

	@Test
	public void searchSaysWhenTheFixFailsOrNoneIsNear() {
		// No fix has been set in this test, so the first search must report a location error.
		LifeOptionActivity option = LifeSteps.option(host, LifeSteps.life(host), 1);
		GridView grid = option.findViewById(R.id.gv_life_option);
		LifeSteps.tap(grid, 0);
		assertTrue(host.waitSpoken("定位出现异常！", 10000));
		assertTrue(host.toasts.contains("定位出现异常"));

		// A second fix where the test API server has no 酒店 businesses gives the empty-result
		// message.
		host.locate(39.9042, 116.4074);
		LifeSteps.tap(grid, 0);
		assertTrue(host.waitSpoken("附近没有符合条件商户！", 10000));
		assertTrue(api.log().stream().anyMatch(l -> l.contains("category=酒店") && l.contains("latitude=39.9042")));
		// After an empty result the channel screen stays in front; no detail screen opens.
		assertSame(option, host.front());
	}

	@Test
	public void channelsOfThePlateOnlyMatchedByAliasOrOrdinal() {
		// plate 住宿 (id 12) offers 酒店 only, not 餐饮's 美食
		LifeOptionActivity option = LifeSteps.option(host, LifeSteps.life(host), 1);
		GridView grid = option.findViewById(R.id.gv_life_option);
		// Only this plate's channels are in the grid, one here.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("酒店", ((TtChannel) grid.getAdapter().getItem(0)).getName());

		// an ordinal past the list's end is not understood and recorded; an alias matches
		assertTrue(host.waitSpoken("第1个，酒店/住宿。", 10000));
		// 第二 points past a one-item list, so it is not understood and is kept in failMatch, and no
		// search starts.
		host.say("第二");
		assertTrue(host.waitSpoken(option.getString(R.string.understand), 10000));
		assertTrue(((MyApplication) host.app).failMatch.stream().anyMatch(f -> "第二".equals(f.getInputWord())));
		assertFalse(host.spoken().stream().anyMatch(s -> s.contains("正在搜索附近商家")));
		// 住宿 is the channel's second alias and matches even though it is also a plate name.
		host.say("住宿");
		assertTrue(host.waitSpoken("正在搜索附近商家", 10000));
	}
}
