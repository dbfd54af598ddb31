/*
 * Tests the activity's Facebook features against the Request, Session and WebDialog classes, whose
 * answers, errors, request id and sent requests are set and read statically, and compares the
 * engine callbacks whose names start with fb. Most tests log in first and idle the main looper
 * after each call, so posted callbacks arrive before assertions. The profile picture test instead
 * routes HTTP through a local server used as proxy, which echoes the requested URL back as the
 * file's contents.
 */
package com.prinenor.service;

import static com.facebook.HttpMethod.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.prinenor.engine.BulkyEngineActivity;
import com.prinenor.engine.R;
import com.prinenor.engine.ShadowBulkyEngineJNI;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest
{
	BulkyEngineActivity a;

	@Before
	public void setUp()
	{
		// All static Facebook state is reset so answers, the session and a request id from a prior
		// test are not reused.
		ShadowBulkyEngineJNI.clear();
		Request.reset();
		Session.setActiveSession(null);
		WebDialog.setRequestId(null);
		a = Robolectric.buildActivity(BulkyEngineActivity.class).setup().get();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> fb()
	{
		return ShadowBulkyEngineJNI.calls().stream().filter(c -> c.startsWith("fb")).collect(Collectors.toList());
	}

	static String lastFb()
	{
		List<String> c = fb();
		return c.get(c.size() - 1);
	}

	static String flat(String call)
	{
		// Strips brackets so list arguments compare as one flat comma-separated list.
		return call.replaceAll("[\\[\\]]", "");
	}

	static Request lastSent()
	{
		List<Request> s = Request.sent();
		return s.get(s.size() - 1);
	}

	/**
	 * Restores a system property, clearing it when it had no earlier value, since setProperty
	 * rejects null.
	 */
	static void put(String key, String value)
	{
		if(value == null)
			System.clearProperty(key);
		else
			System.setProperty(key, value);
	}

	void login()
	{
		// The login reads the user from a GET on me and reports name then id.
		Request.setAnswer(GET, "me", "{'name':'Ann','id':'42'}");
		a.fbLogin();
		idle();
	}

	@Test
	public void loginThenLogout()
	{
		login();
		a.fbLogout();
		idle();
		assertEquals(asList("fbLoginSuccessful(Ann, 42)", "fbLogoutSuccessful()"), fb());
	}

	@Test
	public void cachedLoginIsReportedOnStart()
	{
		login();
		// A second activity built after the active session is cleared still reports the earlier
		// login on start.
		Session.setActiveSession(null);
		ShadowBulkyEngineJNI.clear();
		Robolectric.buildActivity(BulkyEngineActivity.class).setup();
		idle();
		assertEquals(asList("fbLoginSuccessful(Ann, 42)"), fb());
	}

	@Test
	public void postScoreAsksPermissionFirst()
	{
		// Before login, posting a score sends nothing to the engine.
		a.fbPostScore(5);
		idle();
		assertTrue(fb().isEmpty());
		login();
		Request.setAnswer(POST, "me/scores", "{'success':true}");
		a.fbPostScore(1500);
		idle();
		// The score is sent as a string parameter.
		assertEquals("1500", lastSent().getParameters().getString("score"));
		assertEquals("fbPostScoreSuccessful()", lastFb());
		// The error text set here is passed through as the argument of the error callback.
		Request.setError(POST, "me/scores", "denied");
		a.fbPostScore(7);
		idle();
		assertEquals("fbPostScoreError(denied)", lastFb());
	}

	@Test
	public void getScoreGivesFirstOrZero()
	{
		login();
		Request.setAnswer(GET, "me/scores", "{'data':[{'score':300},{'score':100}]}");
		a.fbGetScore();
		idle();
		Request.setAnswer(GET, "me/scores", "{'data':[]}");
		a.fbGetScore();
		idle();
		// The first entry's score is reported, 300 here, and an empty list gives 0; subList skips
		// the login callback.
		assertEquals(asList("fbGetScoreSuccessful(300)", "fbGetScoreSuccessful(0)"), fb().subList(1, 3));
	}

	@Test
	public void friendsScores()
	{
		login();
		// Friends' scores come from the app id's scores path and are reported as name, id and
		// score for each entry.
		Request.setAnswer(GET, a.getString(R.string.app_id) + "/scores",
				"{'data':[{'user':{'name':'Ann','id':'1'},'score':5},{'user':{'name':'Bob','id':'2'},'score':9}]}");
		a.fbRetrieveFriendsScoreList();
		idle();
		assertEquals("fbRetrieveFriendsScoreListSuccessfull(Ann, 1, 5, Bob, 2, 9)", flat(lastFb()));
	}

	@Test
	public void wallMessage()
	{
		login();
		Request.setAnswer(POST, "me/feed", "{'id':'p1'}");
		a.fbPublishWallMessage("n", "d", "p", "l", "c");
		idle();
		Bundle b = lastSent().getParameters();
		assertEquals("me/feed", lastSent().getGraphPath());
		// The five arguments go to me/feed as name, description, picture, link and caption, in
		// that order.
		assertEquals("n d p l c", String.join(" ", b.getString("name"), b.getString("description"),
				b.getString("picture"), b.getString("link"), b.getString("caption")));
		assertEquals("fbPublishWallMessageSuccessfull(true)", lastFb());
		Request.setError(POST, "me/feed", "denied");
		a.fbPublishWallMessage("n", "d", "p", "l", "c");
		idle();
		assertEquals("fbPublishWallMessageError(denied)", lastFb());
	}

	@Test
	public void receiveGiftOncePerSenderAndDeletes()
	{
		login();
		Request.setAnswer(GET, "me/apprequests", "{'data':[{'id':'r1','from':{'id':'1','name':'Ann'}},"
				+ "{'id':'r2','from':{'id':'1','name':'Ann'}},{'id':'r3','from':{'id':'2','name':'Bob'}}]}");
		a.fbReceiveGift();
		idle();
		// r1 and r2 both come from Ann yet she is reported once, while all three requests are
		// deleted.
		assertEquals("fbReceiveGiftSuccessfull(1, Ann, 2, Bob)", flat(lastFb()));
		assertEquals(asList("r1", "r2", "r3"), Request.sent().stream().filter(r -> r.getHttpMethod() == DELETE)
				.map(Request::getGraphPath).collect(Collectors.toList()));
		// A request without a from field ends in the error callback.
		Request.setAnswer(GET, "me/apprequests", "{'data':[{'id':'r4'}]}");
		a.fbReceiveGift();
		idle();
		assertTrue(lastFb().startsWith("fbReceiveGiftError("));
	}

	@Test
	public void sendGift()
	{
		// With no request id set the dialog counts as cancelled; once an id is set, the same call
		// succeeds.
		a.fbSendGiftToPlayer("7");
		idle();
		WebDialog.setRequestId("q1");
		a.fbSendGiftToPlayer("7");
		idle();
		assertEquals(asList("fbSendGiftToPlayerError(Request cancelled)", "fbSendGiftToPlayerSuccessful()"), fb());
	}

	@Test
	public void profilePictureFromLocalServer() throws Exception
	{
		// The server binds a free port and answers each request with its own URI, so the saved
		// file shows which URL was fetched; pointing the JVM's HTTP proxy at it routes the
		// download there.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", x -> {
			byte[] body = x.getRequestURI().toString().getBytes();
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		String host = System.getProperty("http.proxyHost"), port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try
		{
			a.fbLoadProfilePicture("42");
			assertTrue(ShadowBulkyEngineJNI.await("fbProfilePictureLoadSuccessfull(42)"));
		}
		finally
		{
			// The old proxy settings are put back and the server stopped in finally, so later
			// tests are not routed here.
			put("http.proxyHost", host);
			put("http.proxyPort", port);
			server.stop(0);
		}
		// The picture is saved under save/Facebook as the user id with a _new suffix.
		File f = new File(a.getFilesDir(), "save/Facebook/42_new");
		assertEquals("http://graph.facebook.com/42/picture", new String(Files.readAllBytes(f.toPath())));
	}
}
