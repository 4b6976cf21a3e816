/*
 * Launches SettingActivity directly and checks its preference screen. It holds a four-entry voice
 * list under voicer_cloud and an iat_vadbos_preference edit-text, and the list view shows two
 * rows. Picking the third voice in the dialog stores "vixy" under SettingActivity.PREFER_NAME and
 * shows it in the summary.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.widget.ListView;

import com.ixderex.app.JobBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The XML speech preferences. */
public class SettingActivityTest extends JobBase {

	@Test
	public void voiceListAndTimeoutShownAndChosenVoiceBecomesSummary() {
		SettingActivity screen = (SettingActivity) host.launch(SettingActivity.class);
		ListPreference voice = (ListPreference) screen.findPreference("voicer_cloud");
		assertNotNull(voice);
		assertEquals(4, voice.getEntries().length);
		assertNotNull((EditTextPreference) screen.findPreference("iat_vadbos_preference"));

		ListView list = screen.getListView();
		host.pump();
		// Two rows means only these two preferences are at the top level. Row 0 is clicked next to
		// open the voice dialog, so the voice list must be first.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		AlertDialog voices = ShadowAlertDialog.getLatestAlertDialog();
		// The test waits up to 5000 ms for the dialog's decor view to be attached before clicking
		// item 2, rather than clicking while the dialog may not be laid out.
		assertTrue(host.waitFor(() -> voices.getWindow().getDecorView().isAttachedToWindow(), 5000));
		shadowOf(voices).clickOnItem(2);
		assertTrue(host.waitFor(() -> !voices.isShowing(), 5000));
		assertEquals("vixy", screen.getSharedPreferences(SettingActivity.PREFER_NAME, Context.MODE_PRIVATE).getString("voicer_cloud", null));
		assertEquals("Current value is vixy", voice.getSummary().toString());
	}
}
