package com.ixderex.app;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import api.ApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the API stand-in and GreenMail on 127.0.0.1, launches the manifest's launcher
 * activity in Robolectric and lets a person use the app from a terminal. A typed line is what the
 * microphone hears; /tap ID [POSITION], /type ID TEXT, /back and /quit act on the screen in front.
 * Settings (system properties): api.port (8080), start.location ("31.2304,121.4737").
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(HostStart.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ApiServer api = ApiServer.start(Integer.getInteger("api.port", 8080));
		System.setProperty("api.base", "http://127.0.0.1:" + api.getPort() + "/");
		MailServer mail = new MailServer();
		mail.deliver("张三 <zhangsan@ting.test>", "周末聚会", "周六下午三点在公园门口见面，记得带上相机。", false);
		mail.deliver("news@ting.test", "本周通讯", "<html><body><h1>本周通讯</h1><p>图书馆周日<b>延长开放</b>到晚上九点。</p></body></html>", true);
		System.out.println("API stand-in on " + System.getProperty("api.base") + "; mail " + MailServer.USER + " / " + MailServer.PASSWORD + " (SMTPS " + System.getProperty("mail.smtps.port") + ", POP3S " + System.getProperty("mail.pop3s.port") + ")");
		System.out.println("Type what the microphone hears, or /tap ID [POSITION], /type ID TEXT, /back, /quit.");
		Host host = new Host();
		String[] at = System.getProperty("start.location", "31.2304,121.4737").split(",");
		host.locate(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
		LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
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
			if (host.front() != shown) {
				shown = host.front();
				System.out.println("[SCREEN] " + (shown == null ? "none" : shown.getClass().getSimpleName()));
				if (shown == null) break;
			}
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
		String[] w = line.split(" ", 3);
		Activity a = host.front();
		if (w[0].equals("/back")) {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return;
		}
		View v = a.findViewById(a.getResources().getIdentifier(w[1], "id", a.getPackageName()));
		if (v == null) {
			System.out.println("[ERROR] no view " + w[1]);
		} else if (w[0].equals("/type")) {
			((TextView) v).setText(w.length > 2 ? w[2] : "");
		} else if (v instanceof AdapterView && w.length > 2) {
			AdapterView<?> list = (AdapterView<?>) v;
			int p = Integer.parseInt(w[2]);
			list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
		} else {
			v.performClick();
		}
	}
}
