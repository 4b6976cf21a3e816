/*
 * Keeps Robolectric activities in a back stack of ActivityControllers. start and pump change that
 * stack as the app asks, moving each controller through pause, stop, restart and resume in a
 * device's order. pump is the core step: it moves the main looper forward, runs queued start
 * intents, tears down finishing screens and copies new toasts into toasts. waitFor, front(Class)
 * and waitSpoken repeat pump until their condition holds or time runs out.
 */
package com.ixderex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.cloud.SpeechRecognizer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric, shared by the tests and the start: it starts the screens the
 * app asks for, resumes the one below a finished screen, reports the task in front to
 * ActivityManager, plays the app's sounds, and lets the main looper's clock follow real time.
 */
public class Host {
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents for other apps (browser, dialer): recorded, not run. */
	public final List<Intent> external = new ArrayList<>();
	public final List<String> toasts = new ArrayList<>();
	/**
	 * Wall-clock time up to which the main looper has been advanced; each pump round moves it
	 * forward.
	 */
	private long clock = System.currentTimeMillis();

	public Host() {
		// Every media source reports a 100 ms duration and no preparation delay, so the app's
		// sounds prepare and play to completion without real audio files.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			// Reporting before resume means getRunningTasks already names the new screen when its
			// onResume runs.
			@Override public void onActivityPreResumed(Activity a) { reportFront(new ComponentName(a, a.getClass())); }
			@Override public void onActivityResumed(Activity a) {}
			@Override public void onActivityCreated(Activity a, Bundle b) {}
			@Override public void onActivityStarted(Activity a) {}
			@Override public void onActivityPaused(Activity a) {}
			@Override public void onActivityStopped(Activity a) {}
			@Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			@Override public void onActivityDestroyed(Activity a) {}
		});
	}

	/** Tells ActivityManager which component is in front, as a device's task list would. */
	public void reportFront(ComponentName top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	public Activity launch(Class<? extends Activity> cls) {
		// Pumping right away runs whatever the new screen posts or starts, so front() may already
		// be a later screen the launched one moved on to.
		start(new Intent(app, cls));
		pump();
		return front();
	}

	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T front(Class<T> cls) {
		// Waits up to 10 seconds for a screen of that class to reach the top, and returns null on
		// timeout.
		return waitFor(() -> cls.isInstance(front()), 10000) ? (T) front() : null;
	}

	private void start(Intent intent) {
		ComponentName cn = intent.getComponent();
		// Intents with no explicit component, or with one in another package, are only recorded
		// and printed; no activity is built for them.
		if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
			external.add(intent);
			System.out.println("[INTENT] " + intent);
			return;
		}
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// With REORDER_TO_FRONT, an existing instance of the class is moved to the top, gets the
		// intent through onNewIntent and is resumed, and the old top is stopped, instead of a
		// second copy being built. If the match is already on top, the flag has no effect and a
		// new instance is built.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
			for (ActivityController<? extends Activity> c : stack) {
				if (c.get().getClass() == cls && c != below) {
					below.pause();
					stack.remove(c);
					stack.add(c);
					c.newIntent(intent).restart().resume();
					below.stop();
					return;
				}
			}
		}
		// Order as on a device: the old top pauses, setup creates, starts and resumes the new one,
		// and only then is the old one stopped.
		if (below != null) below.pause();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		c.setup();
		if (below != null) below.stop();
	}

	/** Runs what is due on the main looper, starting and finishing screens as the app asks. */
	public void pump() {
		// Rounds repeat until one changes nothing, because starting or finishing a screen can post
		// more work, start more intents or finish other screens.
		for (boolean changed = true; changed; ) {
			long now = System.currentTimeMillis();
			// Advancing by elapsed real time fires delayed posts on schedule; Math.max keeps the
			// step at zero if the system clock goes back.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
			clock = now;
			changed = false;
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				start(next);
				changed = true;
			}
			// Walking from the top down means removing index i doesn't shift entries still to be
			// checked. Only the top screen is resumed, so only it is paused, and when it goes, the
			// new top is restarted and resumed as after pressing back.
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (c.get().isFinishing()) {
					boolean top = i == stack.size() - 1;
					stack.remove(i);
					if (top) c.pause();
					c.stop().destroy();
					if (top && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
					changed = true;
				}
			}
			List<Toast> shown = shadowOf(app).getShownToasts();
			while (toasts.size() < shown.size()) {
				// The text comes from the toast shadow's private field "text"; toasts and the
				// shown list grow together, so toasts.size() is the index of the first toast not
				// yet copied.
				String text = ReflectionHelpers.getField(Shadow.extract(shown.get(toasts.size())), "text");
				toasts.add(text);
				System.out.println("[TOAST] " + text);
			}
		}
	}

	/** Closes every screen, top first, as leaving the app would. */
	public void finishAll() {
		// Only the top screen is resumed, so only it gets pause before stop and destroy.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (i == stack.size() - 1) stack.get(i).pause();
			stack.get(i).stop().destroy();
		}
		stack.clear();
	}

	/** Pumps until the condition holds or the time is up. */
	public boolean waitFor(BooleanSupplier condition, long millis) {
		// Each round pumps before it tests, so even a zero timeout checks the condition once after
		// due work has run; the 20 ms sleep lets other threads make progress.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			pump();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Gives the device a location fix. */
	public void locate(double latitude, double longitude) {
		// The fix is stamped with the current time and stored as the GPS provider's last known
		// location, which getLastKnownLocation then returns.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** What the microphone hears. */
	public void say(String phrase) {
		SpeechRecognizer.hear(phrase);
	}

	/** Everything the app has spoken so far. */
	public List<String> spoken() {
		List<String> texts = new ArrayList<>();
		// Speech is read back from Robolectric's captured log lines under the tag "TTS", so only
		// text logged with that tag counts as spoken.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TTS")) texts.add(item.msg);
		return texts;
	}

	public boolean waitSpoken(String part, long millis) {
		// Any spoken text that contains part as a substring satisfies the wait.
		return waitFor(() -> spoken().stream().anyMatch(s -> s.contains(part)), millis);
	}
}
