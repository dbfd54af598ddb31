package com.prinenor.service.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Posts tweets through twitter4j. The first tweet without a saved login opens Twitter's
 * authorisation page in the browser and is kept; the browser comes back to callbackUrl, and
 * onResume then gets the access token, saves it and posts the kept tweet.
 */
public class TwitterManager {
	private static final String TAG = "TwitterManager";
	private static final String PREFS = "twitter";
	private static final String TOKEN = "access_token";
	private static final String SECRET = "access_token_secret";

	private final String callbackUrl;
	private final Twitter twitter;
	private RequestToken requestToken;
	private String pendingTweet;
	private boolean loggedIn;

	public TwitterManager(String consumerKey, String consumerSecret, String callbackUrl) {
		this.callbackUrl = callbackUrl;
		// A fresh configuration reads the twitter4j.* system properties as they are now.
		twitter = new TwitterFactory(new ConfigurationBuilder()
				.setOAuthConsumerKey(consumerKey)
				.setOAuthConsumerSecret(consumerSecret).build()).getInstance();
	}

	public synchronized void checkForSavedLogin(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = prefs.getString(TOKEN, null);
		String secret = prefs.getString(SECRET, null);
		if (token != null && secret != null) {
			twitter.setOAuthAccessToken(new AccessToken(token, secret));
			loggedIn = true;
		}
	}

	public void postTweet(final String tweet, final Activity activity) {
		new Thread(new Runnable() {
			public void run() {
				post(tweet, activity);
			}
		}).start();
	}

	private synchronized void post(String tweet, final Activity activity) {
		try {
			if (loggedIn) {
				twitter.updateStatus(tweet);
				return;
			}
			pendingTweet = tweet;
			requestToken = twitter.getOAuthRequestToken(callbackUrl);
			final Uri page = Uri.parse(requestToken.getAuthenticationURL());
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
				}
			});
		} catch (TwitterException e) {
			Log.e(TAG, "Tweet not posted: " + e.getMessage());
		}
	}

	/** Called on its own thread when the activity resumes: completes a login the browser came back from. */
	public synchronized void onResume(Activity activity) {
		Intent intent = activity.getIntent();
		Uri data = intent == null ? null : intent.getData();
		if (requestToken == null || data == null || !data.toString().startsWith(callbackUrl))
			return;
		String verifier = data.getQueryParameter("oauth_verifier");
		RequestToken token = requestToken;
		requestToken = null;
		if (verifier == null) {
			// The user declined: the kept tweet is dropped.
			pendingTweet = null;
			return;
		}
		try {
			AccessToken access = twitter.getOAuthAccessToken(token, verifier);
			activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
					.putString(TOKEN, access.getToken())
					.putString(SECRET, access.getTokenSecret()).commit();
			loggedIn = true;
			if (pendingTweet != null)
				twitter.updateStatus(pendingTweet);
			pendingTweet = null;
		} catch (TwitterException e) {
			Log.e(TAG, "Twitter login not completed: " + e.getMessage());
		}
	}
}
