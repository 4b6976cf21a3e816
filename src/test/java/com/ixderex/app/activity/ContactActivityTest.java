/*
 * Reaches settings from the home screen by voice, then opens its contact, help and recommend rows
 * one after another, returning each time. For each it checks the title, and for the two web pages
 * the URL last loaded into the WebView.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixderex.app.JobBase;
import com.ixderex.app.R;

import org.junit.Test;

/** Contact, help and recommend pages, opened from the settings rows. */
public class ContactActivityTest extends JobBase {

	@Test
	public void contactAndHelpLoadTheirPagesAndRecommendShowsItsTitle() {
		host.launch(MainActivity.class);
		host.say("设置");
		SettingsActivity settings = host.front(SettingsActivity.class);
		assertNotNull(settings);

		settings.findViewById(R.id.rl_contact).performClick();
		ContactActivity contact = host.front(ContactActivity.class);
		assertEquals("联系我们", title(contact));
		assertTrue(page(contact).endsWith("/contact_us.html"));
		back(contact, settings);

		settings.findViewById(R.id.rl_help).performClick();
		ContactActivity help = host.front(ContactActivity.class);
		// The contact screen and the help screen are the same class, but the test expects a new
		// instance for help.
		assertTrue(help != contact);
		assertEquals("帮助", title(help));
		assertTrue(page(help).endsWith("/user_manual.html"));
		back(help, settings);

		settings.findViewById(R.id.rl_recommend).performClick();
		RecommendActivity recommend = host.front(RecommendActivity.class);
		assertEquals("推荐给好友", title(recommend));
	}

	private static String page(ContactActivity a) {
		// Only the path's ending is checked, so the base address may change.
		return shadowOf((WebView) a.findViewById(R.id.wv_contact)).getLastLoadedUrl();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
	}

	private void back(Activity from, Activity to) {
		from.findViewById(R.id.iv_back).performClick();
		// The back icon must bring the given screen to the front within the limit; otherwise the
		// next row's click would go to the wrong screen.
		assertTrue(host.waitFor(() -> host.front() == to, 5000));
	}
}
