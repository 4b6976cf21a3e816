/*
 * Checks two behaviours common to the screens. In the first, a request to a socket that accepts
 * the connection but never answers is aborted once 60 s of main-looper time pass, and a timeout
 * toast replaces both the success and the failure paths. In the second, opening the home screen
 * with empty lists loads the subscribed tree once, and coming back from a subscreen does not
 * request it again.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import com.ixderex.app.JobBase;
import com.ixderex.app.R;
import com.ixderex.app.application.MyApplication;

import org.junit.Test;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The 60 s network timeout; the configuration reloaded on resume when the lists are empty. */
public class BaseActivityTest extends JobBase {

	@Test
	public void aHangingRequestEndsAfterSixtySeconds() throws Exception {
		FeedBackActivity feedback = (FeedBackActivity) host.launch(FeedBackActivity.class);
		// The startup load has to finish before api.base is redirected, or that load would hit the
		// silent socket.
		assertTrue(host.waitFor(() -> ((MyApplication) host.app).getNewsList().size() > 0, 10000));
		// This socket accepts on loopback and never writes, so the request hangs after connecting.
		try (ServerSocket hang = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			CompletableFuture<Socket> accepted = CompletableFuture.supplyAsync(() -> {
				try {
					return hang.accept();
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			// Only requests made from now on use the silent socket.
			System.setProperty("api.base", "http://127.0.0.1:" + hang.getLocalPort() + "/");
			((EditText) feedback.findViewById(R.id.et_feedback)).setText("朗读太快了");
			FeedBackActivityTest.tap(feedback, "提交");
			// The connection must be accepted before time is advanced, or the 61 s would pass
			// before any request exists.
			assertTrue(host.waitFor(accepted::isDone, 10000));

			// 61 s is one second past the timeout; the timeout runs on the main looper's clock, so
			// idling it is enough and no real time passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			host.pump();
			assertTrue(host.toasts.contains("网络连接超时!"));
			// The timeout aborts the underlying HTTP request rather than only showing the toast.
			assertTrue(feedback.requestHttp.httpGet.isAborted());
			// The serial executor runs this once the aborted task has handed back its result.
			CountDownLatch done = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			assertTrue(done.await(10, TimeUnit.SECONDS));
			host.pump();
			// An aborted request neither closes the screen nor counts as sent.
			assertFalse(feedback.isFinishing());
			assertFalse(host.toasts.contains("反馈成功！谢谢您的反馈"));
			// The accepted socket is closed here so that it does not outlive the test.
			accepted.get().close();
		}
	}

	@Test
	public void emptyListsAreReloadedOnResume() {
		MyApplication app = (MyApplication) host.app;
		// As when the process starts again on the home screen: the lists are empty.
		MainActivity main = (MainActivity) host.launch(MainActivity.class);
		// The test API server serves three news plates and two life plates.
		assertTrue(host.waitFor(() -> app.getNewsList().size() == 3 && app.getLifeList().size() == 2, 10000));
		assertEquals(2, app.getPlateNews().size());
		host.say("新闻");
		host.front(NewsActivity.class).findViewById(R.id.iv_back).performClick();
		assertTrue(host.waitFor(() -> host.front() == main, 10000));
		// Exactly one subtree request across the launch and the return shows that the lists, no
		// longer empty, were not reloaded.
		assertEquals(1, api.log().stream().filter(l -> l.startsWith("getSubTree")).count());
	}
}
