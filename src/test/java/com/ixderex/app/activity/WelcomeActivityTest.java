package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixderex.app.JobBase;
import com.ixderex.app.R;
import com.ixderex.app.application.MyApplication;

import org.junit.Test;

/** J1 start-up and J2 update now. */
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
		assertEquals(3, app.getNewsList().size());
		assertTrue(api.log().stream().anyMatch(l -> l.startsWith("userlogin")));
	}
}
