/*
 * Hosts the native game engine on Android. It stacks the GL surface view, a hidden web view panel
 * and a hidden video view in one layout, and passes each lifecycle step to BulkyEngineJNI while
 * holding the renderer's mutexRenderer. Key, sensor and media-player events are queued onto the GL
 * view instead of being handled on the UI thread. The other methods are called by the engine to
 * drive ads, analytics, social sharing, the in-app store, file and expansion-file access, video,
 * music streaming and dialogs, and much of the UI work is posted with runOnUiThread. Results go
 * back through BulkyEngineJNI callbacks; a chosen file path waits in m_activityResult until the
 * next focus gain after a pause.
 */
package com.prinenor.engine;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.android.vending.expansion.zipfile.APEZProvider;
import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.prinenor.service.BulkyChannelv2;
import com.prinenor.service.FacebookHelper;
import com.prinenor.service.GooglePlayShopManager;
import com.prinenor.service.IInAppCallback;
import com.prinenor.service.IInAppShop;
import com.prinenor.service.download.BulkyDownloadActivity;
import com.prinenor.service.fileexplorer.FileDialog;
import com.prinenor.service.twitter.TwitterManager;
import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubView;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;
import com.playhaven.src.publishersdk.open.PHPublisherOpenRequest;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.wildtangent.igp.PurchaseServiceClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements SensorEventListener because the sensors are created with this activity as their
 * listener, OnPreparedListener so a prepared MediaPlayer is handed to the GL thread, and
 * IInAppCallback so store results reach the engine.
 */
public class BulkyEngineActivity extends Activity implements SensorEventListener, MediaPlayer.OnPreparedListener, IInAppCallback {	
	/**
	 * Request code for the FileDialog started by startFileSelector; onActivityResult matches it to
	 * store the selected path.
	 */
	private static final int REQUEST_LOAD_FILE = 551;
	/**
	 * Public request code for purchases; onActivityResult hands results with this code to
	 * GooglePlayShopManager.processPurchaseResult when the store reports GOOGLE_PLAY.
	 */
	public static final int REQUEST_BUY_ITEM = 1001;
	/**
	 * Owned by streamMusic and stopStreaming; null when nothing is streaming, and the old player
	 * is released before a new one replaces it.
	 */
	private MediaPlayer m_streamingMP = null;

	// GL view
	protected BulkyEngineGLSurfaceView m_view;
	/**
	 * Path returned by the file selector. It is kept until focus returns after a pause, then
	 * passed to the engine inside the renderer lock and cleared, so it is delivered once.
	 */
	protected String m_activityResult = null;
	
	// Config of the device
	protected Configuration m_config;
	
	// Input method manager for soft keyboard
	protected InputMethodManager m_inputMethodManager;
	protected BulkyEngineSoftKeyboard m_softkeyb;
	protected BulkyEngineWebView m_webview;
	/**
	 * Static, and replaced by a new GooglePlayShopManager on every onCreate.
	 */
	public static IInAppShop m_store;
	/**
	 * Set in onCreate from getPackageName().
	 */
	public static String packageName;
	
	// Accelerometer sensor variables
	protected BulkyEngineSensor m_sensorAccelerometer;
	/**
	 * Either sensor may be null, so each use in this class checks for null first.
	 */
	protected BulkyEngineSensor m_sensorMagneticField;
	
	// Ad variables
	protected Chartboost chartboost;
	protected MoPubView mAdView;
	protected RelativeLayout m_WebViewLayout;
	protected RelativeLayout m_mainLayout; 
	/**
	 * True between MoPub's will-load callback and its loaded or failed callback; showBannerAds
	 * skips forceRefresh while it is set.
	 */
	protected boolean bIsAdLoading;
	
	// Video var
	protected static BulkyEngineVideoView m_videoView;
	/**
	 * Set when playback completes, is stopped or fails to start; read and cleared by
	 * isMovieFinished.
	 */
	protected static boolean isVideoComplete;
	
	// Twitter var
	protected static TwitterManager m_twitter;
	
	// Wildtangent client
	private PurchaseServiceClient m_WTclient;
	
	// Load the native libraries
	static 
	{
		if (BulkyEngineLog.DEBUGGABLE) 
		{
			Log.i("BulkyEngine", "*** Load native lib: libopenal.so [LGPL] ***");
		}
		// openal is loaded before sndfile, and both load when the class is first initialised,
		// before any instance exists; a missing library makes class initialisation fail with
		// UnsatisfiedLinkError.
		System.loadLibrary("openal");
		
		if (BulkyEngineLog.DEBUGGABLE) 
		{
			Log.i("BulkyEngine", "*** Load native lib: libsndfile.so [LGPL] ***");
		}
		
		System.loadLibrary("sndfile");
	}
	
	/**
	 * Set in onPause and cleared in onWindowFocusChanged, so the engine resumes only on the first
	 * focus gain after a pause, not on every focus change such as a dialog closing.
	 */
	protected boolean m_isPausedBefore;
	
	public static boolean isChannelRunning = false;
	
	/**
	 * DEBUGGABLE is set first because every later log check reads it. The window flags and
	 * FEATURE_NO_TITLE are applied before super.onCreate and setContentView, since a window
	 * feature must be requested before content is added.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// DEBUGGABLE parameter for easy debugging
		BulkyEngineLog.DEBUGGABLE = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		
		if (BulkyEngineLog.DEBUGGABLE) 
		{
			Log.i("BulkyEngine", "*** BulkyEngineActivity.onCreate(" + ((savedInstanceState != null) ? savedInstanceState.toString() : "null") + ") ***");
		}
		
		// Set static variables for BulkyEngineActivity address
		BulkyEngineJNI.activity = this;
		
		AsyncTask<Void, Void, Void> im = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
			
		};
		
		// Hide the title/action bar and status-bar and keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // A system property, so keep-alive is turned off for every java.net HTTP connection in the
        // process.
        System.setProperty( "http.keepAlive", "false" );
        
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
        
		// The GL view is added first and the web view panel second, so the panel draws above the
		// game; the video view added later lies above both.
		m_view = new BulkyEngineGLSurfaceView(this);
		m_webview = new BulkyEngineWebView(this);
		
		m_mainLayout = new RelativeLayout(getApplicationContext());
        m_WebViewLayout = new RelativeLayout(getApplicationContext());
		
		m_mainLayout.addView(m_view);
		m_mainLayout.addView(m_WebViewLayout);
		
		// The panel is as wide as the screen but offset right by a quarter of that width: on a
		// 1280-pixel display it starts at x = 320 and keeps a width of 1280.
		int surfacewidth = getWindowManager().getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams webViewPanelLayoutParams = new RelativeLayout.LayoutParams(surfacewidth, RelativeLayout.LayoutParams.FILL_PARENT);
		webViewPanelLayoutParams.leftMargin = (int) (surfacewidth * 0.25);
		m_WebViewLayout.setLayoutParams(webViewPanelLayoutParams);
        m_WebViewLayout.addView(m_webview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT ));
		// Stays hidden until showWebView.
		m_webview.setVisibility(View.INVISIBLE);
		
		setContentView(m_mainLayout);
		
		FacebookHelper.getInstance().onCreate(this, savedInstanceState);
		
		// Assigned here, before onStart, which calls m_store.onStart.
		m_store = new GooglePlayShopManager();
        
        m_store.onCreate(this);
		
		// Initialise the soft keyboard
		m_softkeyb = new BulkyEngineSoftKeyboard(this, m_view);
		
		// Accelerometer and magnetic field sensors
		m_sensorAccelerometer = BulkyEngineSensor.getSensor(Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME, this);
		m_sensorMagneticField = BulkyEngineSensor.getSensor(Sensor.TYPE_MAGNETIC_FIELD, SensorManager.SENSOR_DELAY_GAME, this);
		
		// Init the video player
		m_videoView = new BulkyEngineVideoView(this);
		// Centred, full width, with height taken from the video; GONE until playMovieFullScreen.
		RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		videoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_mainLayout.addView(m_videoView, videoLayoutParams);
		m_videoView.setVisibility(View.GONE);
		
		// Make the save dir for albums
		File albumDir = new File(getFilesDir(), "save/Album");
		// mkdirs creates both save and save/Album under internal files when they are missing; its
		// result is not checked.
		albumDir.mkdirs();
		
		// Native onCreate runs last, once the views, store, keyboard and sensors exist.
		BulkyEngineJNI.onCreate();
	}
	
	@Override
	public void onLowMemory() 
	{
		if (BulkyEngineLog.DEBUGGABLE) 
		{
			Log.i("BulkyEngine", "*** BulkyEngineActivity.onLowMemory() ***");
		}
		
		super.onLowMemory();
	}
	
	@Override
	protected void onRestart()  
	{
		if (BulkyEngineLog.DEBUGGABLE) 
		{
			Log.i("BulkyEngine", "*** BulkyEngineActivity.onRestart() ***");
		}
		
		// Each native lifecycle call holds the renderer's mutexRenderer, so it cannot run while
		// the renderer thread holds the same lock.
		synchronized(m_view.getRenderer().mutexRenderer) {
			BulkyEngineJNI.onRestart();
		}
		
		super.onRestart();
	}
	
	@Override
	protected void onStart() 
	{
		if (BulkyEngineLog.DEBUGGABLE) 
		{
			Log.i("BulkyEngine", "*** BulkyEngineActivity.onStart() ***");
		}
		
		// Native onStart runs before super.onStart. The store is started afterwards, and
		// Chartboost only if initChartboost has created it.
		synchronized(m_view.getRenderer().mutexRenderer) {
			BulkyEngineJNI.onStart();
		}
		
		super.onStart();
		
		if(m_store != null)
			m_store.onStart(this);
		
		if(chartboost != null)
			chartboost.onStart(this);
	}

	@Override
	protected void onResume() 
	{
		if (BulkyEngineLog.DEBUGGABLE) 
		{
			Log.i("BulkyEngine", "*** BulkyEngineActivity.onResume() ***");
		}
		
		super.onResume();
		
		FacebookHelper.getInstance().onResume();
		
		// Relog to Twitter
		final BulkyEngineActivity activity = this;
		// m_twitter is static and set only by initTwitter; its resume runs on a new thread, off
		// the UI thread.
		if(m_twitter != null)
		{
			Thread thread = new Thread(new Runnable() {
	            public void run() {
					m_twitter.onResume(activity);
	            }
	        });
			thread.start();	
		}
		
		// The instance is null until initTapJoy has connected, and then the point check is
		// skipped; otherwise the balance is queried on every resume.
		if(TapjoyConnect.getTapjoyConnectInstance() != null)
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {
				
				@Override
				public void getUpdatePointsFailed(String error) {
					Log.w("BulkyEngine", error);
				}
				
				@Override
				public void getUpdatePoints(String currencyName, int pointTotal) {
					// The whole point balance is spent so the balance returns to zero, and the
					// engine is credited once the spend succeeds; a failed spend is only logged and
					// the points are redeemed on a later resume.
					if(pointTotal > 0)
					{
						TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal, new TapjoySpendPointsNotifier()
	        			{
	        	            public void getSpendPointsResponse(String currencyName, int pointsLeft) {                
	        	            	// Credits pointTotal, the amount that was spent, not pointsLeft; a
	        	            	// balance of 40 credits the engine with 40.
	        	            	BulkyEngineJNI.onCurrencyRedeemed(pointTotal);
	        	            }
	        				 
	        	            public void getSpendPointsResponseFailed(String error) {
	        	            	Log.e("BulkyLog", error);
	        	            }
	        			});
					}
				}			
			});
		
		if(m_store != null)
			m_store.onResume(this);
	}
	
	@Override
	protected void onPause() 
	{
		if (BulkyEngineLog.DEBUGGABLE) 
		{
			Log.i("BulkyEngine", "*** BulkyEngineActivity.onPause() ***");
		}
		
		// Deactivate the accelerometer sensor
		if(m_sensorAccelerometer != null)
		{
			m_sensorAccelerometer.onPause();
		}
		
		if(m_sensorMagneticField != null){
			m_sensorMagneticField.onPause();
		}
		
		// The GL view and keyboard pause before native onPause. A loaded video saves its position
		// first, so the next focus gain can seek back to it.
		m_view.onPause();
		m_softkeyb.onPause();
		
		// Pause the video playing if needed
		if(m_videoView != null && m_videoView.hasAVideo()) {
			// The position is stored before suspend because resume() restarts the player, and
			// seekTo(pausePosition) puts it back.
			m_videoView.pausePosition = m_videoView.getCurrentPosition();
        	m_videoView.suspend();
        }
		
		synchronized(m_view.getRenderer().mutexRenderer) {
			BulkyEngineJNI.onPause();
		}
		
		// Tells onWindowFocusChanged that the next focus gain must resume the engine.
		m_isPausedBefore = true;
		
		super.onPause();
		
		FacebookHelper.getInstance().onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		
		FacebookHelper.getInstance().onSaveInstanceState(outState);
	}
	
	/**
	 * Engine resume is tied to window focus rather than onResume. Sensors are re-enabled on every
	 * focus gain, but the view, keyboard, video and native resume run only after a pause, as
	 * tracked by m_isPausedBefore.
	 */
	@Override
	public synchronized void onWindowFocusChanged(boolean pHasWindowFocus) 
	{
		super.onWindowFocusChanged(pHasWindowFocus);
		
		if (pHasWindowFocus) 
		{
			if(m_sensorAccelerometer != null)
			{
				m_sensorAccelerometer.onResume();
			}
			
			if(m_sensorMagneticField != null)
			{
				m_sensorMagneticField.onResume();
			}
			
			if(m_isPausedBefore) 
			{
				if (BulkyEngineLog.DEBUGGABLE) 
				{
					Log.i("BulkyEngine", "*** BulkyEngineActivity.onWindowFocusChanged(true) ***");
				}
				
				m_view.onResume();
				m_softkeyb.onResume();
				
				// Resume the video playing if needed
				if(m_videoView != null && m_videoView.hasAVideo()) {
					m_videoView.resume();
					// Seeks after resume() to restore the position saved in onPause.
					m_videoView.seekTo(m_videoView.pausePosition);
				}
				
				synchronized(m_view.getRenderer().mutexRenderer) {
					BulkyEngineJNI.onResume();
					
					// The selected path is delivered only after native onResume, so the engine is
					// running when it gets it; clearing it prevents a second delivery.
					if(m_activityResult != null)
					{				
						BulkyEngineJNI.onMusicSelected(m_activityResult);
						m_activityResult = null;
					}
				}
				
				
				
				m_isPausedBefore = false;
			}
		}
	}
	
	@Override
	protected void onStop() 
	{
		if (BulkyEngineLog.DEBUGGABLE) 
		{
			Log.i("BulkyEngine", "*** BulkyEngineActivity.onStop() ***");
		}
		
		// Native onStop runs under the lock before super.onStop, and the Flurry session is ended
		// on every stop.
		synchronized(m_view.getRenderer().mutexRenderer) {
			BulkyEngineJNI.onStop();
		}
		
		super.onStop();
		
		FlurryAgent.onEndSession(this);
		if(chartboost != null)
			chartboost.onStop(this);
	}
	
	@Override
	protected void onDestroy() 
	{
		if (BulkyEngineLog.DEBUGGABLE) 
		{
			Log.i("BulkyEngine", "*** BulkyEngineActivity.onDestroy() ***");
		}
		
		// Native onDestroy runs first, then the banner is destroyed if initMopub created one.
		// m_store needs no null check here because onCreate always assigns it.
		synchronized(m_view.getRenderer().mutexRenderer) {
			BulkyEngineJNI.onDestroy();
		}
		
		if(mAdView != null)
			mAdView.destroy();
		
		super.onDestroy();
		
		FacebookHelper.getInstance().onDestroy();

		m_store.onDestroy(this);
	}
	
    /**
     * Every key goes to the soft keyboard and is queued to the GL thread. Returning true marks the
     * event as handled, so the Activity's default key-down handling is skipped.
     */
    public boolean onKeyDown(final int pKeyCode, final KeyEvent pKeyEvent)
    {
    	m_softkeyb.onKeyEvent(pKeyCode, pKeyEvent);
    	m_view.queueKeyDownEvent(pKeyCode, pKeyEvent);
    	
    	return true;
    }
    
    @Override
    public void onBackPressed() {
    	// Chartboost gets the first chance to handle back; when it has not been created, or does
    	// not handle it, the activity default runs.
    	if(chartboost == null || !chartboost.onBackPressed())
    	{
    		super.onBackPressed();
    	}
    }
    
    public boolean onKeyUp(final int pKeyCode, final KeyEvent pKeyEvent)
    {
    	m_softkeyb.onKeyEvent(pKeyCode, pKeyEvent);
    	m_view.queueKeyUpEvent(pKeyCode, pKeyEvent);
    	
    	return true;
    }

    public BulkyEngineSoftKeyboard getSoftKeyboard()
    {
    	return m_softkeyb;
    }
    
	/**
	 * Creation and session start run on the UI thread. The try only covers posting the runnable,
	 * not exceptions thrown later inside run().
	 */
	public void initChartboost(final String appid, final String appsignature)
	{			
		try
		{				
			final Activity activity = this;
			runOnUiThread(new Runnable() {
			     public void run() {
			    	 
			    	 chartboost = Chartboost.sharedChartboost();
			    	 chartboost.onCreate( activity, appid, appsignature, null );
					 chartboost.startSession();
					 chartboost.onStart(activity);
			     }
			   });
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
        
	}
	
	/**
	 * Runs on the calling thread, unlike the other init methods. The static PHConfig credentials
	 * must be set before the open request is sent.
	 */
	public void initPlayhaven(String apptoken, String appsecret)
	{
		PHConfig.token = apptoken;
		PHConfig.secret = appsecret;
		
		PHPublisherOpenRequest openRequest = new PHPublisherOpenRequest(this); 
		openRequest.send();
	}
	
	/**
	 * The connect call is posted to the UI thread; TapJoyShowOffers and the resume point check do
	 * nothing until it has produced an instance.
	 */
	public void initTapJoy(final String apptoken, final String appsecret)
	{
		final Activity activity = this;
		runOnUiThread(new Runnable() {
		     public void run() {
		    	 TapjoyConnect.requestTapjoyConnect(activity, apptoken, appsecret);
		     }
		   });
	}
	
	public void initMopub(final String key)
	{
		final Activity activity = this;
		runOnUiThread(new Runnable() {
		     public void run() {

				// The banner is pinned bottom-left above the views added before it. It stays
				// invisible until showBannerAds(true) but starts loading at once.
				mAdView = new MoPubView(activity);
				mAdView.setAdUnitId(key); 
				RelativeLayout.LayoutParams ad_params;
				ad_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				ad_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				ad_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				m_mainLayout.addView(mAdView, ad_params);
				mAdView.setVisibility(View.INVISIBLE);
				mAdView.loadAd();
				// Reset after loadAd; the three listeners then keep it true only while a load is
				// in progress.
				bIsAdLoading = false;
				mAdView.setOnAdWillLoadListener(new MoPubView.OnAdWillLoadListener() {
					@Override
					public void OnAdWillLoad(MoPubView m, String url) {
						bIsAdLoading = true;				
					}
				});
				
				mAdView.setOnAdLoadedListener(new MoPubView.OnAdLoadedListener() {
					@Override
					public void OnAdLoaded(MoPubView m) {
						bIsAdLoading = false;
					}
				});
				
				mAdView.setOnAdFailedListener(new MoPubView.OnAdFailedListener() {
					@Override
					public void OnAdFailed(MoPubView m) {
						bIsAdLoading = false;
					}
				});
		     }
		   });
	}
	
	public void initFlurry(final String appkey)
	{
		final Activity activity = this;
		runOnUiThread(new Runnable() {
		     public void run() {

				FlurryAgent.onStartSession(activity, appkey);
		     }
		   });
	}
	
	/**
	 * The manager is created once per process because m_twitter is static. Later calls keep the
	 * first keys but still check for a saved login.
	 */
	public void initTwitter(String consumerKey, String consumerSecret, String callbackUrl)
	{
		if(m_twitter == null)
			m_twitter = new TwitterManager(consumerKey, consumerSecret, callbackUrl);
		
		m_twitter.checkForSavedLogin(this);
	}
	
	/**
	 * Facebook calls are forwarded to the FacebookHelper singleton, which also receives this
	 * activity's lifecycle calls.
	 */
	public void fbPublishWallMessage(String name, String description, String picture, String link, String caption)
	{
		FacebookHelper.getInstance().publishWallMessage(name, description, picture, link, caption);
	}
	
	public void fbLogin()
	{
		FacebookHelper.getInstance().fbLogin();
	}
	
	public void fbLogout()
	{
		FacebookHelper.getInstance().fbLogout();
	}
	
	public void fbPostScore(int mScore)
	{
		FacebookHelper.getInstance().postScore(mScore);
	}
	
	public void fbGetScore()
	{
		FacebookHelper.getInstance().getScore();
	}
	
	public void fbRetrieveFriendsScoreList()
	{
		FacebookHelper.getInstance().retrieveFriendsScoreList();
	}
	
	public void fbLoadProfilePicture(String fbUserId)
	{
		FacebookHelper.getInstance().loadProfilePicture(fbUserId);
	}
	
	public void fbSendGiftToPlayer(String friendId)
	{
		FacebookHelper.getInstance().sendGiftToPlayer(friendId);
	}
	
	public void fbReceiveGift()
	{
		FacebookHelper.getInstance().receiveGift();
	}
	
	/**
	 * Facebook sees every result first. Only RESULT_OK results reach the switch, so a cancelled
	 * file pick leaves m_activityResult unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult( requestCode, resultCode, data);

		FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			switch (requestCode)
			{
				case REQUEST_LOAD_FILE:
				{
					// Stored, not delivered: the activity is paused while FileDialog is in front,
					// and onWindowFocusChanged later passes the path to the engine.
					m_activityResult = data.getStringExtra("RESULT_PATH");
					break;
				}
				case REQUEST_BUY_ITEM:
				{
					// The cast is made only when getStoreName reports GOOGLE_PLAY.
					if(m_store != null && m_store.getStoreName().equals("GOOGLE_PLAY"))
						((GooglePlayShopManager)m_store).processPurchaseResult(data, this);
					break;
				}
			}
		} 
	}
	
	/**
	 * Infers the device's natural orientation. At rotation 0 or 180 the current orientation is the
	 * natural one, and at 90 or 270 it is the opposite; a tablet at ROTATION_90 showing portrait
	 * returns false.
	 */
	protected boolean hasNaturalPortraitOrientation() {
		boolean isNaturallyPortrait = false;
		Configuration deviceConfiguration = getResources().getConfiguration();

		int nScreenRotation = getWindowManager().getDefaultDisplay().getRotation();
		if(nScreenRotation == Surface.ROTATION_0 || nScreenRotation == Surface.ROTATION_180)
		{
			isNaturallyPortrait = (deviceConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT);
		}
		else
		{
			isNaturallyPortrait = (deviceConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE);
		}
		
		return isNaturallyPortrait;
	}
	
	/**
	 * Counts rotation from a portrait baseline, adding one step on natural-landscape devices and
	 * wrapping to 0..3 with & 3. A natural-landscape tablet at ROTATION_270 (3) gives (3 + 1) & 3
	 * = 0.
	 */
	public int getScreenOrientation(){
		
		boolean bNaturalPortrait = hasNaturalPortraitOrientation();
		int nScreenRotation = getWindowManager().getDefaultDisplay().getRotation();
		return (nScreenRotation + (bNaturalPortrait ? 0 : 1)) & 3;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		// On natural-landscape devices the x and y axes are turned a quarter turn so the engine
		// sees portrait-style axes: values (a, b, c) become (b, -a, c). The event's array is
		// changed in place before it is queued.
		if(!hasNaturalPortraitOrientation())
		{
			float x = event.values[0];
			event.values[0] = event.values[1];
			event.values[1] = -x;
		}
		
		
		// Each event goes to the GL thread according to its sensor type; any other type is
		// dropped.
		switch (event.sensor.getType()) {
	        case Sensor.TYPE_ACCELEROMETER:
	        	m_view.queueSensorAccelerometerEvent(event);
	            break;
	        case Sensor.TYPE_MAGNETIC_FIELD:
	        	m_view.queueSensorMagneticFieldEvent(event);
	            break;
	        case Sensor.TYPE_ORIENTATION: 
	        	m_view.queueSensorOrientationEvent(event);
	            break;
	        case Sensor.TYPE_GYROSCOPE: 
	        	m_view.queueSensorGyroscopeEvent(event);
	            break;
	        default:
	    }
		
	}

	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		if (BulkyEngineLog.DEBUGGABLE) 
		{
			Log.i("BulkyEngine", "*** BulkyEngineActivity.onPrepared("+mp.toString()+") ***");
		}
		
		// Queued so the engine handles the prepared player on the GL thread.
		m_view.queueMediaPlayerPrepared(mp);
	}
	
	protected void showKeyboard(final boolean bShow) 
	{
		if (BulkyEngineLog.DEBUGGABLE) 
		{
			Log.i("BulkyEngine", "*** BulkyEngineActivity.showKeyboard("+bShow+") ***");
		}
		
		if(bShow) {
			m_softkeyb.show();
		}
		else {
			m_softkeyb.hide();
		}
	}
	
	protected boolean isKeyboardVisible() 
	{
		return m_softkeyb.isVisible();
	}
	
	/**
	 * True only for MEDIA_MOUNTED, so a read-only mount returns false.
	 */
	protected boolean isExternalStorageAvailable() 
	{
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{
		    return true;
		} 
		else 
		{
			return false;
		}
	}
	
	protected void enableSensorAccelerometer(boolean bEnable) 
	{
		if(m_sensorAccelerometer != null)
		{
			m_sensorAccelerometer.enable(bEnable);
		}
	}
	
	/**
	 * Tests for a usable magnetic sensor by registering this activity and unregistering it at
	 * once, returning registerListener's result. Returns false without testing when getSensor
	 * produced no sensor.
	 */
	protected boolean checkSensorMagneticField() 
	{
		if(m_sensorMagneticField == null)
		{
			return false;
		}
		else
		{
			SensorManager sensorManager;
			Sensor field;

			sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
			field = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			
			boolean result = sensorManager.registerListener(this, field, SensorManager.SENSOR_DELAY_GAME);
			
			sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
			
		    return result;
		}
	}
	
	protected void enableSensorMagneticField(boolean bEnable) 
	{
		if(m_sensorMagneticField != null)
		{
			m_sensorMagneticField.enable(bEnable);
		}
	}
	
	/**
	 * Opens BulkyChannelv2 with the URL passed in the "url" extra.
	 */
	protected void showBulkyChannel(String url)
	{	
		Intent i = new Intent(this, BulkyChannelv2.class);
		i.putExtra("url", url);
	    startActivity(i);
	}
	
	protected void showSystemPopUp(String strMsg, boolean bIsError) 
	{
		showSystemPopUp(strMsg, bIsError, null,null);
	}
	
	/**
	 * Carries the built dialog into the runnable posted to the UI thread, where show() runs.
	 */
	abstract class AlertBuilderRunnable implements Runnable
	{
		public Builder adb;
		
		public AlertBuilderRunnable(Builder adb)
		{
			this.adb = adb;
		}
	}
	
	/**
	 * The builder is made on the calling thread and shown on the UI thread. The dialog cannot be
	 * cancelled, swallows the search key, and its button only dismisses. With an icon the message
	 * becomes the title; a null strOK gives "OK".
	 */
	protected void showSystemPopUp(String strMsg, boolean bIsError, String strOK, Drawable icon) 
	{
		Builder adb = new Builder(this)
			.setPositiveButton(strOK==null?"OK":strOK, new OnClickListener(){
				@Override
				public void onClick(DialogInterface dlg, int which) 
				{
					return;
				}
			})
			.setOnKeyListener(new Dialog.OnKeyListener() 
			{
				public boolean onKey(DialogInterface dlg, int keycode, KeyEvent ev) 
				{
					if (keycode == KeyEvent.KEYCODE_SEARCH)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			})
			.setOnCancelListener(new Dialog.OnCancelListener() 
			{
				public void onCancel(DialogInterface dialog) 
				{
					return;
				}
			})
			.setCancelable(false);
			
		if (icon!=null){
			adb.setTitle(strMsg).setIcon(icon);
		}
		else
		{
			adb.setMessage(strMsg);
		}
		
		runOnUiThread(new AlertBuilderRunnable(adb) {
		     public void run() {
		    	 this.adb.show();
		     }
		   });
	}
	
	/**
	 * Yes posts finish() through the GL view's event queue, so it runs after events already
	 * queued; No queues an empty runnable. The message is the exit string followed by a question
	 * mark.
	 */
	protected void promptForExit()
	{
		Builder adb = new Builder(this)
			.setPositiveButton(getString(android.R.string.yes), new OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dlg, int which) 
				{
					m_view.queueEvent(new Runnable() 
					{
						@Override
						public void run() 
						{
							BulkyEngineActivity.this.finish();
						}
					});
				}
			})
			.setNegativeButton(getString(android.R.string.no), new OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dlg, int which) 
				{
					m_view.queueEvent(new Runnable() 
					{
						@Override
						public void run() 
						{
							return;
						}
					});
				}
			})
			.setOnKeyListener(new Dialog.OnKeyListener() 
			{
				public boolean onKey(DialogInterface dlg, int keycode, KeyEvent ev) 
				{
					if (keycode == KeyEvent.KEYCODE_SEARCH)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			})
			.setOnCancelListener(new Dialog.OnCancelListener() 
			{
				public void onCancel(DialogInterface dialog) 
				{
					return;
				}
			})
			.setCancelable(false);
			
		adb.setMessage(getResources().getText(R.string.exit) + "?");
		
		runOnUiThread(new AlertBuilderRunnable(adb) {
		     public void run() {
		    	 this.adb.show();
		     }
		   });
	}
	
	/**
	 * Builds <external storage>/Android/data/<package>/files by hand and creates it if it is
	 * absent. The other file helpers search it second, after internal files.
	 */
	protected String getExternalPath() 
	{
		File dir = Environment.getExternalStorageDirectory();
		File androidDir = new 	File(dir, "Android"); 
		File dataDir = new File(androidDir, "data");
		File packageDir = new File(dataDir, getPackageName());
		File filesDir = new File(packageDir, "files");
		if(!filesDir.exists()){
			filesDir.mkdirs();
		}
		
		return filesDir.getAbsolutePath();
	}
	
	/**
	 * Tries internal files, then the external path, then filedir as given. If the path found is
	 * not a directory, it lists assets instead, trimming one leading and one trailing slash, so
	 * "/music/" becomes "music". Returns null after any exception, or when dir.list() gives null.
	 */
	protected String[] getFilesInDirectory(String filedir) 
	{
		String[] result = null;
		
		try 
		{
			File dir = new File(getFilesDir(), filedir);
			if(dir.exists() == false)
				dir = new File(getExternalPath() + "/" + filedir);
			if(dir.exists() == false)
				dir = new File(filedir);
			
			if (dir.isDirectory())
			{
				result = dir.list();
			} 
			else
			{
				if(filedir.startsWith("/"))
				{
					filedir = filedir.substring(1, filedir.length());
				}
				
				if(filedir.endsWith("/"))
				{
					filedir = filedir.substring(0, filedir.length()-1);
				}
				
				AssetManager mgr = getAssets();
	
				result = mgr.list(filedir);
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
		return result;
	}
	
	/**
	 * Looks in internal files, then the external path, then external dlc/latest. It deletes the
	 * first existing match only if it is a regular file; exceptions are printed and swallowed.
	 */
	protected void removeFile(String filename) 
	{
		try 
		{
			File file = new File(getFilesDir(), filename);
			
			if(file.exists() == false)
				file = new File(getExternalPath() + "/" + filename);
			
			if(file.exists() == false)
				file = new File(getExternalPath() + "/dlc/latest/" + filename);
	
			if(file.exists() && file.isFile())
				file.delete();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Renames within whichever of the three locations holds the old name, keeping the new name in
	 * the same directory. Returns false when no location holds the file or the rename fails.
	 */
	protected boolean renameFile(String oldFilename, String newFilename) 
	{
		boolean bRename = false;
		
		try 
		{
			File file = new File(getFilesDir(), oldFilename);
			if(file.exists() == true)
			{
				bRename = file.renameTo(new File(getFilesDir(), newFilename));
			}
			else
			{
				file = new File(getExternalPath() + "/" + oldFilename);
				if(file.exists() == true)
				{
					bRename = file.renameTo(new File(getExternalPath() + "/" + newFilename));
				}
				else
				{
					file = new File(getExternalPath() + "/dlc/latest/" + oldFilename);
					if(file.exists() == true)
					{
						bRename = file.renameTo(new File(getExternalPath() + "/dlc/latest/" + newFilename));
					}
				}
			}

			if(file.exists() && file.isFile())
			{
				final File to = new File(file.getParent() + "/" + newFilename);
				bRename = file.renameTo(to);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return bRename;
	}
	
	/**
	 * An asset directory counts only when it lists at least one entry. Otherwise the external path
	 * and then dlc/latest are checked, and the result is false only if all three fail.
	 */
	protected boolean isDirExisting(String dir) 
	{
		boolean bExisting = true;

		AssetManager mgr = getAssets();
		
	    try 
	    {
	        String[] list = mgr.list(dir);
	        
	        if (list == null || list.length == 0) 
	        {
	            // Thrown so the empty case shares the same fallback as a real IOException.
	            throw new IOException();
	        }
	    }
	    catch (IOException ioe) 
	    {
	    	String path = getExternalPath() + "/" + dir;
			File ddir = new File(path);
			
			if(ddir.exists() == false)
			{
				path = getExternalPath() + "/dlc/latest/" + dir;
				ddir = new File(path);
				
				if(ddir.exists() == false)
				{
					bExisting = false;
				}
			}
	    }
		
		return bExisting;
	}
	
	protected void sendMail(String subject, String text, String recipients, String cc, String bcc, String filename, String path)
	{
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("image/png");
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(text));
		sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients.split(";"));
		sendIntent.putExtra(android.content.Intent.EXTRA_CC, cc.split(";"));
		sendIntent.putExtra(android.content.Intent.EXTRA_BCC, bcc.split(";"));
		sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + path + "/" + filename));
		startActivity(Intent.createChooser(sendIntent, "Email:"));
	}
	
	public void postTweet(String tweet) 
	{
		if(m_twitter != null)
			m_twitter.postTweet(tweet, this);
	}
	
	/**
	 * Hides the GL view and plays the video in the video view. Completion, a touch that stops
	 * playback, or an exception while starting each restore the GL view and set isVideoComplete.
	 */
	protected void playMovieFullScreen(final String videopath) 
	{
		runOnUiThread(new Runnable() {
		    public void run() {
		    	try
		    	{
			    	m_view.setVisibility(SurfaceView.INVISIBLE);
			    	m_videoView.setVisibility(View.VISIBLE);
			    	
			    	String CONTENT_URI_PREFIX = "content://"+getPackageName() + ".provider.ZipFileContentProvider";
			    	
		            Uri CONTENT_URI = Uri.parse(CONTENT_URI_PREFIX);
			        Uri data = Uri.parse(CONTENT_URI+"/"+videopath);
			        
			        m_videoView.setVideoURI(data);
			        m_videoView.start();
					
					m_videoView.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							m_videoView.setVisibility(View.GONE);
					    	m_view.setVisibility(SurfaceView.VISIBLE);
							isVideoComplete = true;
						}
						
					});
					
					m_videoView.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							
							stopMovieFullScreen();
							
							return true;
						}
					});
		    	}
		    	catch(Exception e)
		    	{
		    		m_videoView.setVisibility(View.GONE);
			    	m_view.setVisibility(SurfaceView.VISIBLE);
					isVideoComplete = true;
		    	}
		    	
		    }
		   });
	}
	
	/**
	 * Posts the stop to the UI thread. The touch listener calls it from the UI thread, where
	 * runOnUiThread runs the runnable at once.
	 */
	protected void stopMovieFullScreen() 
	{
		try 
		{
			runOnUiThread(new Runnable() 
			{
			     public void run() 
			     {
			    	 	m_videoView.stopPlayback();
			    	 	m_videoView.setVisibility(View.GONE);
				    	m_view.setVisibility(SurfaceView.VISIBLE);
						isVideoComplete = true;
			     }
			   });
		} 
		catch (Exception e) 
		{
			
		}
	}
	
	/**
	 * Reports completion once: a true flag is cleared as it is returned, so the next call returns
	 * false until playback ends again.
	 */
	protected boolean isMovieFinished() 
	{
		if (isVideoComplete){
			isVideoComplete = false;
			return true;
		}
		else { 
			return isVideoComplete;
		}
	}
	
	/**
	 * Opened lazily by the first expansion read and shared statically; once set, it is reused and
	 * has also been handed to APEZProvider.
	 */
	public static ZipResourceFile expansionFile;
	
	/**
	 * Opens expansion version EXP_MAIN_VERSION with patch version 0. A failure leaves
	 * expansionFile null, so the next call tries again.
	 */
	protected InputStream openInAPKExpansion(String filename)
	{
		InputStream is = null;
		
		if ( expansionFile == null )
		{
			try 
			{
				expansionFile = APKExpansionSupport.getAPKExpansionZipFile( this.getApplicationContext(), BulkyDownloadActivity.EXP_MAIN_VERSION, 0);
				APEZProvider.setAPKZipFile(expansionFile);
			} 
			catch ( Exception e ) 
			{  
			}
		}

		try
		{
			if ( expansionFile != null )
				is = expansionFile.getInputStream(filename);
		}
		catch ( IOException e ) 
		{ 
		}
		
		// Null when the expansion file or the entry cannot be read.
		return is;
	}
	
	/**
	 * Uses the same lazy open. If the zip could not be opened, the call on expansionFile throws
	 * inside the try, the trace is printed and null is returned.
	 */
	protected AssetFileDescriptor openFdInAPKExpansion(String filename)
	{
		AssetFileDescriptor afd = null;
		
		if ( expansionFile == null )
		{
			try 
			{
				expansionFile = APKExpansionSupport.getAPKExpansionZipFile( this.getApplicationContext(), BulkyDownloadActivity.EXP_MAIN_VERSION, 0);
				APEZProvider.setAPKZipFile(expansionFile);
			} 
			catch ( Exception e ) 
			{  
			}
		}

		try
		{
			afd = expansionFile.getAssetFileDescriptor(filename);
		}
		catch ( Exception e ) 
		{ 
			e.printStackTrace();
		}
		
		return afd;
	}
	
	public void showWebView(final String url)
	{
		runOnUiThread(new Runnable() {
		     public void run() {
		    	// Made visible before loading, so the page appears in the panel set up in
		    	// onCreate.
		    	m_webview.setVisibility(View.VISIBLE);
		    	m_webview.loadUrl(url);
		     }
		   });
	}
		
	public void hideWebView()
	{
		runOnUiThread(new Runnable() {
		     public void run() {
		    	// Loads about:blank to replace the current page before the view is hidden.
		    	m_webview.loadUrl("about:blank");
			    m_webview.setVisibility(View.INVISIBLE);
		     }
		   });
	}
	
	/**
	 * Free and permanent items are both registered as non-consumable (false); only
	 * addConsummableItem passes true.
	 */
	public void addFreeItem(int itemID, String uid) 
	{
		if(m_store != null)
			m_store.addItem(itemID, uid, false);
	}
	
	public void addPermanentItem(int itemID, String uid) 
	{
		if(m_store != null)
			m_store.addItem(itemID, uid, false);
	}
	
	public void addConsummableItem(int itemID, String uid) 
	{
		if(m_store != null)
			m_store.addItem(itemID, uid, true);
	}
	
	public void fetchInAppsInfos() {
		if(m_store != null)
			m_store.fetchInAppsInfos(this);
	}
	
	public void restoreItems() {
		if(m_store != null)
			m_store.restoreItems(this);
	}
	
	@Override
	public void onInAppItemInfoRetrieved(Object[] items)
	{
		BulkyEngineJNI.onInAppItemInfoRetrieved(items);
	}
	
	public void buyItem(final int itemID, final int quantity)
	{
		if(m_store != null)
			m_store.buyItem(this, itemID, quantity);
	}
	
	/**
	 * Switches visibility and auto-refresh together, and forces a refresh only when the banner
	 * goes from hidden to shown with no load in progress. Does nothing until initMopub has created
	 * the banner.
	 */
	public void showBannerAds(final boolean b) {
		runOnUiThread(new Runnable() {
		     public void run() {

		    	 if(mAdView != null)
		    	 {
		    		 boolean status = (mAdView.getVisibility() ==  View.VISIBLE);
		    		 mAdView.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
		    		 mAdView.setAutorefreshEnabled(b);
		    		 
		    		 if(b == true && status == false && bIsAdLoading == false)
		    			 mAdView.forceRefresh();
		    	 }
		     }
		   });	
	}
	
	public void showChartboostInterstitial(final String screen)
	{
		runOnUiThread(new Runnable() {
		     public void run() {
		    	 		if(chartboost != null)
		    	 			chartboost.showInterstitial(screen);
		     }
		   });
	}

	public void showPlayhavenInterstitial(String screen)
	{
		PHPublisherContentRequest request = new PHPublisherContentRequest(this, screen); 
		request.send();
	}
	
	/**
	 * Video ads are not offered here: showAdVideo does nothing and isAdVideoReady always returns
	 * false.
	 */
	public void showAdVideo() {
	}
	
	public boolean isAdVideoReady()
	{
		return false;
	}
	
	/**
	 * params holds alternating keys and values, so its length must be even:
	 * {"level","3","mode","hard"} becomes {level=3, mode=hard}. A repeated key keeps its last
	 * value, and null params logs the event with no parameters.
	 */
	public void logFlurryEvent(String eventkey, String[] params)
	{
		if(params != null)
		{		
			Map<String, String> dict = new HashMap<String, String>();
			
			for(int i = 0; i < params.length; i+=2) 
				dict.put(params[i], params[i+1]);
			
			FlurryAgent.logEvent(eventkey, dict);
		}
		else
			FlurryAgent.logEvent(eventkey);
	}
	
	void FlurryAppCircleShowVideo(final String hookname)
	{
		
	}
	
	boolean FlurryAppCircleisVideoAvailable(final String hookname)
	{
		return false;
	}
	
	public void TapJoyShowOffers()
	{		 
	    if(TapjoyConnect.getTapjoyConnectInstance() != null)
        {
           runOnUiThread(new Runnable() {
			     public void run() {
			    	 TapjoyConnect.getTapjoyConnectInstance().showOffers();
			     }
		   });
        }
	}
	
	/**
	 * Successful purchases reach the engine by item ID; cancellations are not passed on.
	 */
	@Override
	public void onInAppItemPurchased(int itemID) 
	{
		BulkyEngineJNI.onItemBought(itemID);		
	}
	
	@Override
	public void onInAppItemCanceled(int itemID) {
		
	}
	
	/**
	 * Releases any earlier player, then prepares synchronously on the calling thread, which blocks
	 * until path is ready. On any failure the new player is released and the field reset to null,
	 * so stopStreaming then does nothing.
	 */
	public void streamMusic(final String path) {
		if(m_streamingMP != null)
			m_streamingMP.release();
		m_streamingMP = new MediaPlayer();
		try
		{
			m_streamingMP.setDataSource(path);
			m_streamingMP.setAudioStreamType(AudioManager.STREAM_MUSIC);
			m_streamingMP.prepare();
			m_streamingMP.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			m_streamingMP.release();
			m_streamingMP = null;
		}
	}
	
	public void stopStreaming() {
		if(m_streamingMP != null) {
			// Releases the player after stop, so a later streamMusic starts with a new player.
			m_streamingMP.stop();
			m_streamingMP.release();
			m_streamingMP = null;
		}
	}
	
	/**
	 * Extras are built on the calling thread and the start is posted to the UI thread. Directories
	 * cannot be selected and format is the only filter; the choice returns through
	 * onActivityResult under REQUEST_LOAD_FILE.
	 */
	public void startFileSelector(String path, String format)
	{
		final Intent intent = new Intent(getBaseContext(), FileDialog.class);
		
		intent.putExtra("START_PATH", path);
        intent.putExtra("CAN_SELECT_DIR", false);
        String[] filter = new String[1];
        filter[0] = format;
        intent.putExtra("FORMAT_FILTER", filter);
        
        runOnUiThread(new Runnable() {
		     public void run() {
		    	 startActivityForResult(intent, REQUEST_LOAD_FILE );
		     }
		   });
	}
	
}
