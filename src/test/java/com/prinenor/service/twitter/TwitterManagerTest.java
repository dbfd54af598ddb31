/*
 * Runs the Twitter login and posting of BulkyEngineActivity against a local HTTP server that plays
 * the OAuth and status-update endpoints; twitter4j is pointed at it through system properties. The
 * tests and the server thread share two statics. One is code, the HTTP status the server answers
 * with; the other is posted, where each status update lands as "text token". waitFor idles the
 * main looper between polls, so work the manager posts to the main thread can run.
 */
package com.prinenor.service.twitter;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Intent;
import android.net.Uri;
import com.prinenor.engine.BulkyEngineActivity;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TwitterManagerTest {
	static final BlockingQueue<String> posted = new LinkedBlockingQueue<>();
	static volatile int code;
	ActivityController<BulkyEngineActivity> c;
	BulkyEngineActivity a;

	@BeforeClass
	public static void server() throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		s.createContext("/", x -> {
			String p = x.getRequestURI().getPath(), auth = x.getRequestHeaders().getFirst("Authorization");
			String q = URLDecoder.decode(new String(x.getRequestBody().readAllBytes()), "UTF-8");
			String r = "oauth_token=at&oauth_token_secret=as&user_id=1&screen_name=x";
			// The access-token step answers 401 unless the decoded body carries the verifier v
			// that the first test hands back; every other answer uses the status held in code.
			int k = p.endsWith("accessToken") && !q.contains("oauth_verifier=v") ? 401 : code;
			if (p.endsWith("requestToken"))
				r = "oauth_token=rt&oauth_token_secret=rs&oauth_callback_confirmed=true";
			if (p.endsWith("statuses/update.json")) {
				// A body "status=Hi+there" decodes to "status=Hi there", and a header holding
				// oauth_token="at" makes the entry "Hi there at".
				posted.add(q.replaceAll("status=([^&]*).*", "$1") + " " + auth.replaceAll(".*oauth_token=\"(\\w*)\".*", "$1"));
				r = "{\"id\":1,\"text\":\"t\"}";
			}
			byte[] b = r.getBytes();
			x.sendResponseHeaders(k, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		s.start();
		String u = "http://localhost:" + s.getAddress().getPort() + "/";
		System.setProperty("twitter4j.restBaseURL", u);
		// Each OAuth step gets its own path, such as u + "accessToken", which the handler tells
		// apart by suffix.
		for (String n : new String[] {"requestToken", "authorization", "authentication", "accessToken"})
			System.setProperty("twitter4j.oauth." + n + "URL", u + n);
	}

	@Before
	public void setUp() throws Exception {
		// code and posted are static, so each test starts from a 200 server and an empty queue.
		code = 200;
		posted.clear();
		c = Robolectric.buildActivity(BulkyEngineActivity.class).setup();
		a = c.get();
		init();
	}

	void init() throws Exception {
		Field f = BulkyEngineActivity.class.getDeclaredField("m_twitter");
		f.setAccessible(true);
		// Nulls the static m_twitter so initTwitter builds a new manager; the second call in the
		// first test thus checks that the login outlives it.
		f.set(null, null);
		a.initTwitter("ck", "cs", "app://tw");
	}

	static <T> T waitFor(Supplier<T> s) throws InterruptedException {
		// Up to 250 polls 20 ms apart, about five seconds; the sleep runs only after a null
		// result.
		for (int n = 0; n < 250; n++, Thread.sleep(20)) {
			shadowOf(getMainLooper()).idle();
			T t = s.get();
			if (t != null)
				return t;
		}
		throw new AssertionError("timed out");
	}

	@Test
	public void loginPostsKeptTweetThenSavedLoginPosts() throws Exception {
		a.postTweet("Hi there");
		Intent i = waitFor(() -> shadowOf(a).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertTrue(i.getDataString(), i.getDataString().endsWith("authentication?oauth_token=rt"));
		a.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://tw?oauth_token=rt&oauth_verifier=v")));
		c.pause().resume();
		assertEquals("Hi there at", posted.poll(5, SECONDS));
		init();
		a.postTweet("Again");
		assertEquals("Again at", posted.poll(5, SECONDS));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void serverErrorLeavesAppRunning() throws Exception {
		code = 500;
		a.postTweet("Hi");
		waitFor(() -> ShadowLog.getLogsForTag("TwitterManager").isEmpty() ? null : 1);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		code = 200;
		a.postTweet("Hi");
		assertNotNull(waitFor(() -> shadowOf(a).getNextStartedActivity()));
	}
}
