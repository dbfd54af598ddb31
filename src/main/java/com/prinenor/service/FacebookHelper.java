/*
 * Bridges a native game engine to the Facebook Android SDK: login and logout, wall posts, score
 * posting and reading, friends' scores, profile picture download and gift requests, each result
 * reported back through static BulkyEngineJNI callbacks. A single shared instance holds the
 * activity and a UiLifecycleHelper that must be set up by onCreate before any action method runs,
 * since those methods post work through m_activity. Actions needing publish_actions go through
 * checkPublishPermissions; when the permission is missing, the action's data is parked in
 * fbPendingScore or fbPendingBundle and fbRequestType records which action to resume. The session
 * StatusCallback fbCallback then dispatches on fbRequestType and the session state to finish the
 * login, report the logout or retry the parked action.
 */
package com.prinenor.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.prinenor.engine.BulkyEngineJNI;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton wrapper. The constructor is protected, so callers obtain the instance through
 * getInstance, and all state lives in instance fields shared by every action method and by
 * fbCallback.
 */
public class FacebookHelper
{
    // Facebook Callback references
    protected Activity              m_activity;
    /**
     * Stays null until onCreate, which is why every lifecycle forwarder checks it before use.
     */
    protected UiLifecycleHelper     fbUiLifecycleHelper;
    /**
     * Names the action fbCallback should complete on the next session change: "LOGIN_LOGOUT",
     * "REQUEST_PUBLISH_PERMISSIONS_POST_SCORE" or "REQUEST_PUBLISH_PERMISSIONS_POST_WALL". The
     * empty string means nothing is pending, and fbCallback then takes no action.
     */
    protected String                fbRequestType = "";
    /**
     * Score waiting for publish permission, with -1 meaning none. A score of -1 therefore cannot
     * be told apart from "nothing pending" and is not retried by fbCallback.
     */
    protected int                   fbPendingScore = -1;
    /**
     * Holds the wall post fields between the permission request and the retry in fbCallback. It is
     * cleared when the retry is issued, and the retry stores the fields again.
     */
    protected Bundle                fbPendingBundle;
    
    // Facebook Singleton
    protected static FacebookHelper m_instance = null;
    
    protected FacebookHelper()
    {
        
    }
    
    /**
     * Creates the instance on the first call and returns that same object afterwards. m_activity
     * stays null until onCreate is called on it.
     */
    public static FacebookHelper getInstance()
    {
        if(m_instance == null)
        {
            m_instance = new FacebookHelper();
        }
        
        return m_instance;
    }
    
    /**
     * Setting the type to LOGIN_LOGOUT before the helper starts means that a session the SDK opens
     * or restores from savedInstanceState is reported to the engine as a login by fbCallback.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        m_activity = activity;
        fbRequestType = "LOGIN_LOGOUT";
        // fbCallback is an instance field initializer, so it is already assigned when this
        // constructor body runs and the helper receives a non-null callback.
        fbUiLifecycleHelper = new UiLifecycleHelper(m_activity, fbCallback);
        fbUiLifecycleHelper.onCreate(savedInstanceState);
    }
    
    public void onResume()
    {
        // The lifecycle forwarders are no-ops until onCreate has built the helper.
        if(fbUiLifecycleHelper != null)
            fbUiLifecycleHelper.onResume();
    }
    
    public void onPause()
    {
        if(fbUiLifecycleHelper != null)
            fbUiLifecycleHelper.onPause();
    }
    
    public void onSaveInstanceState(Bundle outState)
    {
        if(fbUiLifecycleHelper != null)
            fbUiLifecycleHelper.onSaveInstanceState(outState);		
    }
    
    public void onDestroy()
    {
        if(fbUiLifecycleHelper != null)
            fbUiLifecycleHelper.onDestroy();
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(fbUiLifecycleHelper != null)
        {
            // Forwarding activity results lets the SDK finish its login and permission screens;
            // the resulting session changes then arrive in fbCallback.
            fbUiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * Returns true when every element of subset is in superset, using contains for the check. An
     * empty subset yields true.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) 
    {
        for (String string : subset) 
        {
            if(!superset.contains(string))
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns true only when an active session already holds publish_actions. When the permission
     * is missing, it is requested asynchronously and requestType is recorded so fbCallback can
     * resume the action. With no open session it returns false and requests nothing.
     */
    protected boolean checkPublishPermissions(String requestType)
    {
        boolean bRet = false;
        
        // publish_actions is the only permission this check requires.
        List<String> PERMISSIONS = Arrays.asList("publish_actions");
        
        Session session = Session.getActiveSession();
        // With no session, or a session that is not open, bRet stays false and no permission
        // request is made, so the caller's action is silently skipped.
        if(session != null && session.isOpened())
        {
            // Check for publish_actions permissions
            
            List<String> permissions = session.getPermissions();
            if (!isSubsetOf(PERMISSIONS, permissions)) 
            {
                // The type must be recorded before the request, because the permission result
                // arrives later through fbCallback, which uses it to pick the action to resume.
                fbRequestType = requestType;
                // New publish permission is requested with the friends audience.
                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(m_activity, PERMISSIONS)
                .setDefaultAudience(SessionDefaultAudience.FRIENDS);
                // The request is asynchronous, so this call returns false at once; the caller does
                // not post now and relies on the retry in fbCallback.
                session.requestNewPublishPermissions(newPermissionsRequest);
                bRet = false;
            }
            else {
                bRet = true;
            }
        }
        
        return bRet;
    }
    
    /**
     * Posts a feed entry with the given fields. All work runs on the UI thread. When permission is
     * missing, the post is deferred until fbCallback sees the token update and calls this method
     * again with the saved fields.
     */
    public void publishWallMessage(final String name
            ,final String description
            ,final String picture
            ,final String link
            ,final String caption)
    {
        m_activity.runOnUiThread(new Runnable() 
        {
            public void run() 
            {
                Session session = Session.getActiveSession();
                // Without an active session nothing is stored and the engine gets neither a
                // success nor an error callback.
                if(session != null)
                {
                    // The bundle is stored before the permission check so the permission path has
                    // the fields available for the retry.
                    fbPendingBundle = new Bundle();
                    fbPendingBundle.putString("name", name);
                    fbPendingBundle.putString("caption", caption);
                    fbPendingBundle.putString("description", description);
                    fbPendingBundle.putString("link", link);
                    fbPendingBundle.putString("picture", picture);

                    // Check for publish_actions permissions; if missing, they are requested
                    // and the post is retried from the session StatusCallback.
                    if(checkPublishPermissions("REQUEST_PUBLISH_PERMISSIONS_POST_WALL"))
                    {
                        Request.Callback callback= new Request.Callback() 
                        {
                            public void onCompleted(Response response) 
                            {
                                FacebookRequestError error = response.getError();
                                // Graph errors go to the engine with the SDK's message, and no
                                // toast is shown.
                                if (error != null) 
                                {
                                    BulkyEngineJNI.fbPublishWallMessageError(error.getErrorMessage());
                                    return;
                                }
                                // Success is judged by the presence of an "id" field in the
                                // response. Its value is not used, and a missing id takes the JSON
                                // error path.
                                JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
                                try 
                                {
                                    graphResponse.getString("id");
                                } 
                                catch (JSONException e) 
                                {
                                    BulkyEngineJNI.fbPublishWallMessageError("JSON error " + e.getMessage() );
                                    return;
                                }
                                // A short toast is shown, and then the engine is told the post
                                // succeeded.
                                Toast.makeText(m_activity.getApplicationContext(), "Post OK!", Toast.LENGTH_SHORT).show();
                                BulkyEngineJNI.fbPublishWallMessageSuccessfull(true);
                            }
                        };

                        // The stored bundle itself is sent as the POST parameters. It is not
                        // cleared after success and remains until the next publishWallMessage
                        // replaces it.
                        Request request = new Request(session, "me/feed", fbPendingBundle, HttpMethod.POST, callback);
                        RequestAsyncTask task = new RequestAsyncTask(request);
                        task.execute();
                    }
                }
            }
        });
    }
    
    /**
     * Receives every session state change from the UiLifecycleHelper, from openActiveSession and
     * from permission requests. Open sessions resume the action named by fbRequestType. Closed
     * sessions are reported only when a login or logout is pending.
     */
    protected Session.StatusCallback fbCallback = new Session.StatusCallback() 
    {
        public void call(final Session session, SessionState state, Exception exception) 
        {
            if (session.isOpened()) 
            {
                // After a login, the user's profile is fetched so the engine receives the name and
                // id.
                if(fbRequestType.equals("LOGIN_LOGOUT"))
                {
                    // get the profile of the connected user
                    Request.executeMeRequestAsync(session, new Request.GraphUserCallback() 
                    {
                        public void onCompleted(GraphUser user, Response response) 
                        {
                            if(user != null)
                            {
                                final String username = user.getName();
                                final String userId = user.getId();
                                
                                BulkyEngineJNI.fbLoginSuccessful(username, userId);
                            }
                            else 
                            {
                                // A missing user is reported as a login error with an empty
                                // message.
                                BulkyEngineJNI.fbLoginError("");
                            }
                            // The type is cleared only once the profile request completes,
                            // whatever its outcome.
                            fbRequestType = "";
                        }
                    });
                }
                else if(fbRequestType.equals("REQUEST_PUBLISH_PERMISSIONS_POST_SCORE"))
                {
                    // Other open states are ignored and the type is kept, so a later
                    // OPENED_TOKEN_UPDATED can still resume the score post.
                    if (state.equals(SessionState.OPENED_TOKEN_UPDATED))
                    {
                        // Handle session perm update callback: check pending score
                        if(fbPendingScore != -1)
                        {
                            // The type and the score are cleared before retrying. If permission is
                            // still missing, checkPublishPermissions records the type again and
                            // postScore stores the score back into fbPendingScore.
                            fbRequestType = "";
                            // Example: postScore(1200) without permission leaves fbPendingScore at
                            // 1200. Once the token is updated, both fields are cleared here and
                            // postScore(1200) runs again, now finding the permission.
                            int score = fbPendingScore;
                            fbPendingScore = -1;
                            postScore(score);
                        }
                    }
                }
                else if(fbRequestType.equals("REQUEST_PUBLISH_PERMISSIONS_POST_WALL"))
                {
                    // Both a token update and a saved bundle are required; any other state leaves
                    // the type pending.
                    if(state.equals(SessionState.OPENED_TOKEN_UPDATED) 
                            && fbPendingBundle != null)
                    {
                        fbRequestType = "";

                        // The bundle is dropped before the retry. publishWallMessage builds a
                        // fresh one from its fields, which stays pending if permission is still
                        // missing.
                        Bundle pending = fbPendingBundle;
                        fbPendingBundle = null;
                        // Fields are passed in publishWallMessage's parameter order (name,
                        // description, picture, link, caption), not in the order they were stored.
                        publishWallMessage(pending.getString("name"), 
                                pending.getString("description"), 
                                pending.getString("picture"), 
                                pending.getString("link"), 
                                pending.getString("caption"));
                    }
                }
            }
            else
            { // Session Closed
                
                // A closed session while a publish permission is pending produces no engine
                // callback, and that type stays recorded.
                if(fbRequestType.equals("LOGIN_LOGOUT"))
                {
                    switch (state)
                    {
                        // A failed login is reported with an empty message and clears the pending
                        // type.
                        case CLOSED_LOGIN_FAILED:
                        {
                            BulkyEngineJNI.fbLoginError("");
                            fbRequestType = "";
                        }
                        break;
                        
                        // A plain close, such as the one caused by fbLogout, is reported as a
                        // successful logout.
                        case CLOSED:
                        {
                            BulkyEngineJNI.fbLogoutSuccessful();
                            fbRequestType = "";
                        }
                        break; 
                        
                        // Other closed states leave LOGIN_LOGOUT pending, so a later CLOSED or
                        // CLOSED_LOGIN_FAILED is still reported.
                        default: break;
                    }
                }
            } 
        }
    };
    
    public void fbLogin()
    {
        // The type is set on the calling thread before the open is posted, so fbCallback already
        // sees LOGIN_LOGOUT when the session opens.
        fbRequestType = "LOGIN_LOGOUT";
        m_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Passing true allows the SDK to show its login UI when no cached token can open
                // the session.
                Session.openActiveSession(m_activity, true, fbCallback);
            }
        });
    }
    
    public void fbLogout()
    {
        // Closing the session reaches fbCallback in the CLOSED state, which reports the logout.
        // With no active session nothing is closed and the engine receives no callback.
        fbRequestType = "LOGIN_LOGOUT";
        m_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Session fbSession = Session.getActiveSession();
                if(fbSession != null)
                    fbSession.closeAndClearTokenInformation();
            }
        });		
    }
    
    /**
     * Posts a score to me/scores, or parks it until publish permission is granted. The request is
     * built on the calling thread and executed on the UI thread.
     */
    public void postScore(int newScore)
    {
        // Stored before anything else so that the permission path can retry with it. After a
        // successful post the value is left in place.
        fbPendingScore = newScore;
        Session session = Session.getActiveSession();
        // Without a session the score stays in fbPendingScore, but no request or engine callback
        // follows.
        if(session != null)
        {
            if(checkPublishPermissions("REQUEST_PUBLISH_PERMISSIONS_POST_SCORE"))
            {
                Bundle fbParams = new Bundle();
                // The score is sent as its decimal string; for example, 1200 becomes "1200".
                fbParams.putString("score", "" + newScore);
                final Request postScoreRequest = new Request(Session.getActiveSession(), "me/scores", fbParams, HttpMethod.POST, new Request.Callback()
                {
                    @Override
                    public void onCompleted(Response response)
                    {
                        FacebookRequestError error = response.getError();
                        if(error != null)
                        {
                            Log.e("BulkyLog", "Posting Score to Facebook failed: " + error.getErrorMessage());
                            BulkyEngineJNI.fbPostScoreError(error.getErrorMessage());
                        }
                        else
                        {
                            Log.d("BulkyLog","Score posted successfully to Facebook");
                            BulkyEngineJNI.fbPostScoreSuccessful();
                        }
                    }
                });
                
                m_activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // executeAsync is started from the UI thread; the callback reports to the
                        // engine and to the log.
                        postScoreRequest.executeAsync();
                    }
                });
            }
        }
    }
    
    /**
     * Reads the player's score from me/scores and passes it to the engine as an int. There is no
     * permission check, only an active-session check.
     */
    public void getScore()
    {
        Session session = Session.getActiveSession();
        if(session != null)
        {
            final Request getScoreRequest = new Request(Session.getActiveSession(), "me/scores", null, HttpMethod.GET, new Request.Callback()
            {
                @Override
                public void onCompleted(Response response)
                {
                    FacebookRequestError error = response.getError();
                    if(error != null)
                    {
                        Log.e("BulkyLog", "Getting Score from Facebook failed: " + error.getErrorMessage());
                        BulkyEngineJNI.fbGetScoreError(error.getErrorMessage());
                    }
                    else
                    {
                        Log.d("BulkyLog","Score get successfully from Facebook");
                        try
                        {
                            GraphObject result = response.getGraphObject();
                            // Only the first element of "data" is read. For example,
                            // {"data":[{"score":"1500"}]} yields 1500.
                            String scoreString = result.getInnerJSONObject().getJSONArray("data").getJSONObject(0).getString("score");
                            int score = Integer.parseInt(scoreString);
                            BulkyEngineJNI.fbGetScoreSuccessful(score);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            BulkyEngineJNI.fbGetScoreSuccessful(0);
                        }
                    }
                }
            });
            
            m_activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    getScoreRequest.executeAsync();
                }
            });
        }
    }
    
    /**
     * Fetches the score list at <application id>/scores and hands it to the engine as a flat
     * array.
     */
    public void retrieveFriendsScoreList()
    {
        Session session = Session.getActiveSession();
        if(session != null)
        {
            String appId = session.getApplicationId();
            // For example, an application id of 123 gives the path "123/scores".
            String requestString = appId + "/scores";
            
            final Request getScoreRequest = new Request(Session.getActiveSession(), requestString, null, HttpMethod.GET, new Request.Callback()
            {
                @Override
                public void onCompleted(Response response)
                {
                    FacebookRequestError error = response.getError();
                    if(error != null)
                    {
                        Log.e("BulkyLog", "Getting friends score from Facebook failed: " + error.getErrorMessage());
                        BulkyEngineJNI.fbRetrieveFriendsScoreListError(error.getErrorMessage());
                    }
                    else
                    {
                        Log.d("BulkyLog","Friends score get successfully from Facebook");
                        try
                        {
                            GraphObject result = response.getGraphObject();
                            JSONArray jsonData = result.getInnerJSONObject().getJSONArray("data");
                        	
                            // Flat list passed to the engine: name, id, score for each friend
                        	
                        	ArrayList<String> arrayList = new ArrayList<String>();
                        	
                            // Example: two entries give six strings, [nameA, idA, scoreA, nameB,
                            // idB, scoreB]. Scores stay as the strings read from the JSON.
                            for (int index = 0; index < jsonData.length(); ++index) 
                            {
                                JSONObject object = jsonData.getJSONObject(index);
                                
                                String name = object.getJSONObject("user").getString("name");
                                String id = object.getJSONObject("user").getString("id");
                                String score = object.getString("score");
                                
                            	arrayList.add(name);
                            	arrayList.add(id);
                            	arrayList.add(score);
                            }
                            
                            // Call successfull function
                            BulkyEngineJNI.fbRetrieveFriendsScoreListSuccessfull(arrayList.toArray());

                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            BulkyEngineJNI.fbRetrieveFriendsScoreListError("Exception raised while parsing Facebook friends score list.");
                        }
                    }
                }
            });
            
            m_activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    getScoreRequest.executeAsync();
                }
            });
        }
    }
    
    /**
     * Downloads the user's picture on a new background thread, keeping network and file I/O off
     * the UI thread. It writes to <files dir>/save/Facebook/<id>_new and notifies the engine only
     * after the file is fully written.
     */
    public void loadProfilePicture(final String fbUserId)
    {
        Thread downloadProfilePictureThread = new Thread(new Runnable() 
        {
            @Override
            public void run() 
            {
                try 
                {
                    URL url = new URL("http://graph.facebook.com/" + fbUserId + "/picture");
                    
                    File saveDirectory = new File(m_activity.getFilesDir(), "save/Facebook");
                    // Parent directories must exist before FileOutputStream can create the file.
                    // The result is ignored because the directory may already exist.
                    saveDirectory.mkdirs();
                    File pictureFile = new File(saveDirectory, fbUserId+"_new");
                    
                    URLConnection urlconn = url.openConnection();
                    InputStream is = urlconn.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // The buffer starts at 128 bytes and grows as each byte read is appended, so
                    // the whole image sits in memory before anything is written.
                    ByteArrayBuffer baf = new ByteArrayBuffer(128);
                    int current = 0;
                    try
                    {
                        while ((current = bis.read()) != -1) 
                        {
                            baf.append((byte) current);
                        }
                    }
                    finally
                    {
                        // The stream is closed even if a read throws, and the exception still
                        // reaches the outer catch.
                        bis.close();
                    }

                    // The file is opened only after the download finishes, so a failed download
                    // does not touch an existing file.
                    FileOutputStream fos = new FileOutputStream(pictureFile);
                    try
                    {
                        fos.write(baf.toByteArray());
                    }
                    finally
                    {
                        fos.close();
                    }
                    
                    BulkyEngineJNI.fbProfilePictureLoadSuccessfull(fbUserId);
                    
                }
                catch (Exception e) 
                {
                    // Failures are only printed, and the engine receives no error callback for a
                    // picture that fails to load.
                    e.printStackTrace();
                }
            }
        });

        downloadProfilePictureThread.start();
    }
    
    /**
     * Opens the SDK's requests dialog, addressed to friendId and carrying data "gift", on the UI
     * thread, and reports the outcome to the engine.
     */
    public void sendGiftToPlayer(final String friendId)
    {
        m_activity.runOnUiThread(new Runnable() 
        {
            public void run() 
            {
                Bundle params = new Bundle();
                params.putString("message", "Jeton");
                params.putString("title", "Tiens, prends ce jeton !");
                params.putString("to", friendId);
                params.putString("data", "gift");

                WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(m_activity, Session.getActiveSession(), params))
                 .setOnCompleteListener(new WebDialog.OnCompleteListener() 
                 {
                     @Override
                     public void onComplete(Bundle values, FacebookException error) 
                     {
                         // An error from the dialog is reported as "Request cancelled" when the
                         // user closed it, and as "Network error" in every other case.
                         if (error != null) 
                         {
                             if (error instanceof FacebookOperationCanceledException) 
                             {
                                 // User clicked the "x" button
                                 BulkyEngineJNI.fbSendGiftToPlayerError("Request cancelled");
                             } 
                             else 
                             {
                                 // Generic, ex: network error
                                 BulkyEngineJNI.fbSendGiftToPlayerError("Network error");
                             }
                         } 
                         else 
                         {
                             // A completion without a "request" id means the dialog ended without
                             // sending, which is reported as a cancel.
                             final String requestId = values.getString("request");
                             if (requestId != null) 
                             {
                                 BulkyEngineJNI.fbSendGiftToPlayerSuccessful();
                             } 
                             else 
                             {
                                 // User clicked the Cancel button
                                 BulkyEngineJNI.fbSendGiftToPlayerError("Request cancelled");
                             }
                         }
                     }
                 }).setTo(friendId).build();
                requestsDialog.show();
            }
        });
    }
    
    /**
     * Reads the player's pending app requests as gifts. It reports one entry per distinct sender
     * and deletes every request it reads from the server.
     */
    public void receiveGift()
    {
        final Session session = Session.getActiveSession();
        if(session != null)
        {
            // Graph API
            final Request receiveGiftRequest = new Request(Session.getActiveSession(), "me/apprequests", null, HttpMethod.GET, new Request.Callback()
            {
                @Override
                public void onCompleted(Response response)
                {
                    FacebookRequestError error = response.getError();
                    if(error != null)
                    {
                        Log.e("BulkyLog", "Receiving Gift from Facebook failed: " + error.getErrorMessage());
                        BulkyEngineJNI.fbReceiveGiftError(error.getErrorMessage());
                    }
                    else
                    {
                        Log.d("BulkyLog","Gift received successfully from Facebook");
                        
                        try
                        {
                            // Sender ids already reported; each new sender is checked against this
                            // list with a linear scan.
                            Vector<String> playerIdList = new Vector<String>();
                            ArrayList<String> resultArray = new ArrayList<String>();
                            
                            GraphObject result = response.getGraphObject();
                            JSONArray jsonData = result.getInnerJSONObject().getJSONArray("data");
                            
                            // Example: requests from A, B and A again give [idA, nameA, idB,
                            // nameB], and all three requests are deleted.
                            for (int index = 0; index < jsonData.length(); ++index) 
                            {
                                JSONObject object = jsonData.getJSONObject(index);
                                
                                String senderId = object.getJSONObject("from").getString("id");
                                String senderName = object.getJSONObject("from").getString("name");
                                String requestId = object.getString("id");
                                
                                // check if playerID already exist in playerIdList, we don't want multiple gift from same player
                                boolean bIsNewPlayer = true;
                                for(int idCount = 0; idCount < playerIdList.size(); idCount++) 
                                {
                                    if (senderId.equals(playerIdList.get(idCount))) 
                                    {
                                        bIsNewPlayer = false;
                                        break;
                                    }
                                }
                                if(bIsNewPlayer)
                                {
                                    playerIdList.add(senderId);
                                    resultArray.add(senderId);
                                    resultArray.add(senderName);
                                }
                                
                                // Delete accepted gift from server
                                final Request deleteGiftRequest = new Request(Session.getActiveSession(), requestId, null, HttpMethod.DELETE, new Request.Callback()
                                {
                                    @Override
                                    public void onCompleted(Response response)
                                    {
                                    }
                                });
                                
                                // Each delete is posted to the UI thread during the loop, so
                                // deletes are queued before the engine receives the list.
                                m_activity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        deleteGiftRequest.executeAsync();
                                    }
                                });
                            }

                            // Call successfull function
                            BulkyEngineJNI.fbReceiveGiftSuccessfull(resultArray.toArray());

                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            // Deletes already posted for entries read before the failure still
                            // run, while the engine receives only this error.
                            BulkyEngineJNI.fbReceiveGiftError("Exception raised while parsing Facebook gift list.");
                        }
                    }
                }
            });
            
            m_activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    receiveGiftRequest.executeAsync();
                }
            });
        }
    }
}
