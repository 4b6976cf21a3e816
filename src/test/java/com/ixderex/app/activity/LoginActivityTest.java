/*
 * Goes from login to register through the header button, then runs the verification-code countdown
 * on the main looper's clock with a pause in the middle. It then goes back and opens find-password
 * through its text link, where the same countdown is checked in part. pauseAndResume acts on the
 * controller at the top of host.stack, which is the screen in front.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixderex.app.JobBase;
import com.ixderex.app.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Login, register and find-password screens: links and the code countdown. */
public class LoginActivityTest extends JobBase {

	@Test
	public void headerLeadsToRegisterLinkToRecoveryAndCodeCountsDown() {
		LoginActivity login = (LoginActivity) host.launch(LoginActivity.class);
		assertEquals("登录", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
		// The login screen's header button reads 注册 and leads to registration.
		Button header = login.findViewById(R.id.btn_login);
		assertEquals("注册", header.getText().toString());
		header.performClick();
		RegisterActivity register = host.front(RegisterActivity.class);
		assertNotNull(register);

		Button code = register.findViewById(R.id.btn_send_verify);
		code.performClick();
		// The button is disabled as soon as it is tapped and stays so until the countdown ends.
		assertFalse(code.isEnabled());
		// one label a second: 60 down to 1, then the button comes back
		List<String> labels = new ArrayList<>();
		// The label is read before any looper work, so the list starts with 60.
		labels.add(code.getText().toString());
		// Idling without advancing time runs the first tick; find-password shows 59 at this point.
		shadowOf(Looper.getMainLooper()).idle();
		// the user leaves the screen for a while and comes back: the countdown goes on
		pauseAndResume(5);
		// 62 one-second steps are enough for 60 labels; the loop stops as soon as the button is
		// enabled again.
		for (int s = 0; s < 62 && !code.isEnabled(); s++) {
			// Only changed labels are kept, so each appears once however the ticks fall.
			if (!code.getText().toString().equals(labels.get(labels.size() - 1))) labels.add(code.getText().toString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		labels.add(code.getText().toString());
		List<String> expected = new ArrayList<>();
		// After the sixty labels the button shows its original text.
		for (int n = 60; n >= 1; n--) expected.add(n + "秒后重新获取");
		expected.add("获取验证码");
		assertEquals(expected, labels);
		assertTrue(code.isEnabled());
		back(register, login);

		// The 忘记密码？ link has no id used here and is found by its text among the password field's
		// siblings.
		ViewGroup form = (ViewGroup) login.findViewById(R.id.et_login_pwd).getParent();
		for (int i = 0; i < form.getChildCount(); i++) {
			View v = form.getChildAt(i);
			if (v instanceof TextView && "忘记密码？".contentEquals(((TextView) v).getText())) v.performClick();
		}
		FindPwdActivity find = host.front(FindPwdActivity.class);
		assertNotNull(find);
		Button findCode = find.findViewById(R.id.btn_send_verify);
		findCode.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(findCode.isEnabled());
		assertEquals("59秒后重新获取", findCode.getText().toString());
		pauseAndResume(5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second after resume the label drops by one, not by six.
		assertEquals("58秒后重新获取", findCode.getText().toString());
	}

	private void pauseAndResume(int seconds) {
		// The last controller on host.stack is taken as the one in front.
		ActivityController<? extends Activity> front = host.stack.get(host.stack.size() - 1);
		front.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		front.resume();
	}

	private void back(Activity from, Activity to) {
		from.findViewById(R.id.iv_back).performClick();
		assertTrue(host.waitFor(() -> host.front() == to, 5000));
	}
}
