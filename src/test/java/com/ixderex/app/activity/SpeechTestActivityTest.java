/*
 * Opens the voice test screen from the settings row, types a sentence, presses the button after
 * the text field and waits up to 10 s for exactly that text to be spoken.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.ixderex.app.JobBase;
import com.ixderex.app.R;

import org.junit.Test;

/** The voice test screen speaks what is typed. */
public class SpeechTestActivityTest extends JobBase {

	@Test
	public void typedTextIsSpoken() {
		host.launch(SettingsActivity.class).findViewById(R.id.rl_voice_test).performClick();
		SpeechTestActivity test = host.front(SpeechTestActivity.class);
		assertNotNull(test);
		EditText et = (EditText) test.findViewById(R.id.et_test);
		et.setText("今天天气不错");
		ViewGroup box = (ViewGroup) et.getParent();
		// the 朗读 button follows the text field
		box.getChildAt(box.indexOfChild(et) + 1).performClick();
		assertTrue(host.waitSpoken("今天天气不错", 10000));
	}
}
