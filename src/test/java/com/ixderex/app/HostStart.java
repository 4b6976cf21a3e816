/*
 * Runs as a JUnit test so that Robolectric sets up the Android environment, and main runs that
 * test through JUnitCore as a standalone process. run starts both servers, puts two mails in,
 * fixes the location and launches WelcomeActivity. It then loops: each round pumps the host,
 * prints any change of front screen, and takes at most one line from a queue that a daemon thread
 * fills from stdin. The loop ends on /quit, at end of input, or when no screen is left, and then
 * stops both servers.
 */
package com.ixderex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import api.ApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the API stand-in and GreenMail on 127.0.0.1, launches the manifest's launcher
 * activity in Robolectric and lets a person use the app from a terminal. A typed line is what the
 * microphone hears; /tap ID [POSITION], /type ID TEXT, /back and /quit act on the screen in front,
 * /tap TEXT on the view or the showing dialog's item or button with that text.
 * Settings (system properties): api.port (8080), start.location ("31.2304,121.4737").
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {
	public static void main(String[] args) {
		// With this false, Robolectric instruments the android-all jars itself instead of using
		// preinstrumented ones.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(HostStart.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// The exit code is 0 only when the test passed, and System.exit also ends any leftover
		// non-daemon threads.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ApiServer api = ApiServer.start(Integer.getInteger("api.port", 8080));
		// Set before any screen starts, so every URL built by UrlParams points at the port the
		// server actually reports.
		System.setProperty("api.base", "http://127.0.0.1:" + api.getPort() + "/");
		MailServer mail = new MailServer();
		mail.deliver("张三 <zhangsan@ting.test>", "周末聚会", "周六下午三点在公园门口见面，记得带上相机。", false);
		mail.deliver("news@ting.test", "本周通讯", "<html><body><h1>本周通讯</h1><p>图书馆周日<b>延长开放</b>到晚上九点。</p></body></html>", true);
		System.out.println("API stand-in on " + System.getProperty("api.base") + "; mail " + MailServer.USER + " / " + MailServer.PASSWORD + " (SMTPS " + System.getProperty("mail.smtps.port") + ", POP3S " + System.getProperty("mail.pop3s.port") + ")");
		System.out.println("Type what the microphone hears, or /tap ID [POSITION], /tap TEXT, /type ID TEXT, /back, /quit.");
		Host host = new Host();
		// The value is "latitude,longitude"; a malformed one throws before any screen is launched.
		String[] at = System.getProperty("start.location", "31.2304,121.4737").split(",");
		host.locate(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
		LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
		// stdin is read on its own daemon thread so the main loop never blocks and keeps pumping
		// timers and screens; end of input queues /quit so the loop stops.
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) lines.add(line);
			} catch (Exception ignored) {
			}
			lines.add("/quit");
		});
		reader.setDaemon(true);
		reader.start();
		host.launch(com.ixderex.app.activity.WelcomeActivity.class);
		Activity shown = null;
		while (true) {
			host.pump();
			// Only a change of front screen is printed; when nothing is left, because the app
			// finished its last screen, the session ends.
			if (host.front() != shown) {
				shown = host.front();
				System.out.println("[SCREEN] " + (shown == null ? "none" : shown.getClass().getSimpleName()));
				if (shown == null) break;
			}
			// The 50 ms poll keeps pump running about twenty times a second while no input
			// arrives.
			String line = lines.poll(50, TimeUnit.MILLISECONDS);
			if (line == null || line.trim().isEmpty()) continue;
			if (line.equals("/quit")) break;
			try {
				command(host, line.trim());
			} catch (Exception e) {
				System.out.println("[ERROR] " + e);
			}
		}
		api.stop();
		mail.stop();
	}

	private static void command(Host host, String line) {
		if (!line.startsWith("/")) {
			host.say(line);
			return;
		}
		// Splitting into at most three parts keeps the spaces in /type's text: "/type body hello
		// there" sets "hello there".
		String[] w = line.split(" ", 3);
		Activity a = host.front();
		if (w[0].equals("/back")) {
			// The back key is sent as a full press, a down event then an up event.
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return;
		}
		// A showing dialog handles /tap first, so its items and buttons win over views of the
		// screen beneath it.
		if (w[0].equals("/tap") && tapDialog(w[1])) return;
		// getIdentifier returns 0 when no id has that name.
		int id = a.getResources().getIdentifier(w[1], "id", a.getPackageName());
		// 0 is no id name: the subscriptions' carousel numbers its own buttons from 0
		View v = id == 0 ? null : a.findViewById(id);
		// With no id match, /tap falls back to the first shown TextView (Buttons included) whose
		// text equals the word, searched depth-first.
		if (v == null && w[0].equals("/tap")) v = withText(a.getWindow().getDecorView(), w[1]);
		// /type sets a SeekBar's progress or any other view's text; /tap with a position clicks
		// that row of an AdapterView, and otherwise clicks the view itself.
		if (v == null) {
			System.out.println("[ERROR] no view " + w[1]);
		} else if (w[0].equals("/type") && v instanceof SeekBar) {
			// as a drag would: the bar's listener hears fromUser
			ReflectionHelpers.callInstanceMethod(ProgressBar.class, v, "setProgressInternal",
					ClassParameter.from(int.class, Integer.parseInt(w[2])),
					ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
		} else if (w[0].equals("/type")) {
			((TextView) v).setText(w.length > 2 ? w[2] : "");
		} else if (v instanceof AdapterView && w.length > 2) {
			AdapterView<?> list = (AdapterView<?>) v;
			int p = Integer.parseInt(w[2]);
			// A fresh row view is built for position p and passed with the adapter's item id, the
			// arguments a real touch gives the list's item-click listener; an out-of-range p
			// throws and is reported by run.
			list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
		} else {
			v.performClick();
		}
	}

	/** The shown view under root whose text is text. */
	private static View withText(View root, String text) {
		// isShown skips hidden views and views under hidden parents; contentEquals compares the
		// characters only, so styling spans don't matter.
		if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) return v;
			}
		}
		return null;
	}

	/** When a dialog is showing, taps its item or button with that text. */
	private static boolean tapDialog(String text) {
		// Only the latest dialog is checked, so an older dialog still showing beneath it can't be
		// tapped by text.
		Dialog d = ShadowDialog.getLatestDialog();
		if (!(d instanceof AlertDialog) || !d.isShowing()) return false;
		AlertDialog dialog = (AlertDialog) d;
		ListView items = dialog.getListView();
		for (int p = 0; items != null && p < items.getCount(); p++) {
			// Items match on their String.valueOf text, which for a dialog built from a string
			// array is the item label itself.
			if (text.equals(String.valueOf(items.getItemAtPosition(p)))) {
				items.performItemClick(items.getAdapter().getView(p, null, items), p, items.getItemIdAtPosition(p));
				return true;
			}
		}
		// Buttons are tried only when no item matched, in positive, negative, neutral order.
		for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
			Button b = dialog.getButton(which);
			if (b != null && b.isShown() && text.contentEquals(b.getText())) {
				b.performClick();
				return true;
			}
		}
		return false;
	}
}
