/*
 * Covers three start-up paths of WelcomeActivity. With the API up it shows the update panel, and
 * closing the panel opens home, speaks main_0, loads three news entries and logs userlogin. With
 * the API stopped it uses a sub_tree cached in preferences and shows an error toast. 立即更新 opens an
 * ACTION_VIEW intent for the new apk.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixderex.app.JobBase;
import com.ixderex.app.R;
import com.ixderex.app.application.MyApplication;

import org.junit.Test;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Start-up and update now. */
public class WelcomeActivityTest extends JobBase {

	@Test
	public void startUpShowsUpdateThenLoadsTreeAndOpensHome() {
		WelcomeActivity welcome = (WelcomeActivity) host.launch(WelcomeActivity.class);
		assertTrue(host.waitFor(() -> welcome.findViewById(R.id.ll_wel).getVisibility() == View.VISIBLE, 10000));
		welcome.findViewById(R.id.tv_back_pre).performClick();
		MainActivity main = host.front(MainActivity.class);
		assertNotNull(main);
		assertTrue(host.waitSpoken(welcome.getString(R.string.main_0), 10000));
		MyApplication app = (MyApplication) host.app;
		// Three news entries are expected from the loaded subscription tree; the offline test
		// below expects the same count from the cache.
		assertEquals(3, app.getNewsList().size());
		assertTrue(api.log().stream().anyMatch(l -> l.startsWith("userlogin")));
	}

	@Test
	public void withTheApiDownTheCachedTreeIsUsed() throws Exception {
		String base = System.getProperty("api.base");
		// The cache is filled with the API's own getSubTree answer, fetched before the server
		// stops, so the offline start must yield the same three entries.
		String tree = new String(new URL(base + "getSubTree?deviceId=x").openStream().readAllBytes(), StandardCharsets.UTF_8);
		host.app.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE).edit().putString("sub_tree", tree).commit();
		// The server is stopped only after the fetch above and before launch, so start-up sees the
		// API down.
		api.stop();
		host.launch(WelcomeActivity.class);
		assertNotNull(host.front(MainActivity.class));
		assertTrue(host.toasts.contains("获取更新异常，请稍候再试"));
		assertEquals(3, ((MyApplication) host.app).getNewsList().size());
	}

	@Test
	public void updateNowOpensTheNewVersionsAddress() {
		WelcomeActivity welcome = (WelcomeActivity) host.launch(WelcomeActivity.class);
		View later = welcome.findViewById(R.id.tv_back_pre);
		assertTrue(host.waitFor(() -> later.getVisibility() == View.VISIBLE, 10000));
		((ViewGroup) later.getParent()).getChildAt(0).performClick(); // 立即更新
		host.pump();
		Intent view = host.external.get(0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/app-1.1.apk", view.getDataString());
	}
}
