package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixderex.app.JobBase;
import com.ixderex.app.R;

import org.junit.Test;

/** The business list read with distances, a business chosen by voice or tap, then a call. */
public class LifeOpDetailActivityTest extends JobBase {

	@Test
	public void businessesReadChosenAndCalled() {
		LifeOpDetailActivity detail = LifeSteps.detail(host);
		assertTrue(host.waitSpoken("为您找到以下商家：第1个，人民广场面馆距离：421米。第2个，南京路小笼馆距离：678米。"
				+ "第3个，豫园本帮菜馆距离：1776米。", 10000));
		ListView list = detail.findViewById(R.id.lv_life_op_detail);
		assertTrue(host.waitFor(() -> list.getChildCount() >= 2, 10000));
		assertEquals("421m", ((TextView) list.getChildAt(0).findViewById(R.id.tv_lift_op_location)).getText().toString());
		assertEquals("678m", ((TextView) list.getChildAt(1).findViewById(R.id.tv_lift_op_location)).getText().toString());

		// by its name, then 第二 (call): the one without a telephone gets the "no phone" message
		host.say("人民广场面馆");
		assertTrue(host.waitSpoken("请您选择服务方式", 10000));
		assertEquals(0, detail.selectBusiness);
		host.say("第二");
		assertTrue(host.waitSpoken("未找到商家电话信息！", 10000));
		assertTrue(host.toasts.contains("未找到商家电话信息！"));

		// by tap, its panel opens and is read; 打电话 calls its number
		LifeSteps.tap(list, 1);
		assertTrue(host.waitFor(() -> list.getChildAt(1).findViewById(R.id.ll_op_sel).getVisibility() == View.VISIBLE, 10000));
		assertTrue(host.waitFor(() -> host.spoken().stream().filter(s -> s.startsWith("请您选择服务方式")).count() == 2, 10000));
		host.say("打电话");
		assertTrue(host.waitFor(() -> host.external.size() == 1, 10000));
		Intent call = host.external.get(0);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-63210001", call.getDataString());

		// its left button closes the panel, and a refresh of the list keeps it closed
		list.getChildAt(1).findViewById(R.id.iv_op_Left).performClick();
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		assertTrue(host.waitFor(() -> !list.isLayoutRequested(), 10000));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ll_op_sel).getVisibility());
	}
}
