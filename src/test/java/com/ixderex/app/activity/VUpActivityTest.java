/*
 * Launches the version screen and checks it shows 1.0. Tapping 检查更新 must show the ll_wel panel
 * with 1.1, and the API log must hold an isNeedUpdate request ending in version=1.0. 立即更新 must
 * start an external intent with the apk address, and tv_back_pre hides the panel again.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ixderex.app.JobBase;
import com.ixderex.app.R;

import org.junit.Test;

/** Version information and the update check. */
public class VUpActivityTest extends JobBase {

	@Test
	public void showsTheVersionAndFindsTheUpdate() {
		VUpActivity vup = (VUpActivity) host.launch(VUpActivity.class);
		assertEquals("1.0", ((TextView) vup.findViewById(R.id.tv_v_version)).getText().toString());
		FeedBackActivityTest.tap(vup, "检查更新");
		View panel = vup.findViewById(R.id.ll_wel);
		assertTrue(host.waitFor(() -> panel.getVisibility() == View.VISIBLE, 10000));
		assertEquals("1.1", ((TextView) vup.findViewById(R.id.tv_version)).getText().toString());
		assertTrue(api.log().stream().anyMatch(l -> l.startsWith("isNeedUpdate") && l.endsWith("version=1.0")));

		FeedBackActivityTest.tap(vup, "立即更新");
		host.pump();
		assertEquals("http://127.0.0.1/app-1.1.apk", host.external.get(0).getDataString());
		vup.findViewById(R.id.tv_back_pre).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}
}
