/*
 * Sends feedback from its screen. Text made only of spaces is refused with a toast. A send to a
 * closed port fails, keeps the screen open and leaves the text in place, and the same tap after
 * restoring the address succeeds once and leaves the screen.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ixderex.app.JobBase;
import com.ixderex.app.R;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;

/** Feedback, empty text refused, the rest sent. */
public class FeedBackActivityTest extends JobBase {

	/** Taps the view that shows this text. */
	static void tap(Activity activity, String text) {
		// Views are found by their visible text, so callers need no id; BaseActivityTest uses this
		// too.
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// This throws when no view shows the text, and it taps the first one when several do.
		found.get(0).performClick();
	}

	@Test
	public void emptyIsRefusedAndTheRestIsSent() throws Exception {
		FeedBackActivity feedback = (FeedBackActivity) host.launch(FeedBackActivity.class);
		EditText text = feedback.findViewById(R.id.et_feedback);
		// Text that is only whitespace counts as empty.
		text.setText("  ");
		tap(feedback, "提交");
		host.pump();
		assertTrue(host.toasts.contains("请输入反馈内容"));

		text.setText("朗读太快了");
		((EditText) feedback.findViewById(R.id.et_mqp)).setText(" 13800000000 ");
		// no server answers: failure is told and the text stays to be sent again
		String base = System.getProperty("api.base");
		// The port is bound and released at once, so nothing listens on it and the connection is
		// refused quickly.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("api.base", "http://127.0.0.1:" + free.getLocalPort() + "/");
		}
		tap(feedback, "提交");
		assertTrue(host.waitFor(() -> host.toasts.contains("反馈失败，请稍候再试"), 10000));
		assertFalse(feedback.isFinishing());
		assertFalse(host.toasts.contains("反馈成功！谢谢您的反馈"));
		// The address is restored before the second tap, which is sent from the same screen with
		// the same text.
		System.setProperty("api.base", base);
		tap(feedback, "提交");
		assertTrue(host.waitFor(() -> host.toasts.contains("反馈成功！谢谢您的反馈"), 10000));
		// One feedBack entry shows the failed attempt never reached the API server.
		assertEquals(1, api.log().stream().filter(l -> l.startsWith("feedBack")).count());
		// The contact " 13800000000 " arrives trimmed, and it is sent before the content.
		assertTrue(api.log().stream().anyMatch(l -> l.endsWith("contact=13800000000&content=朗读太快了")));
		assertTrue(host.front() != feedback);
	}
}
