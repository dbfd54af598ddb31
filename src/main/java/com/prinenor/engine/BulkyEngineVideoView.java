package com.prinenor.engine;

import android.net.Uri;
import android.widget.VideoView;

/**
 * The full screen video. pausePosition keeps where playback was when the activity paused;
 * hasAVideo() is true once a video is set and until playback is stopped.
 */
public class BulkyEngineVideoView extends VideoView 
{
	public int pausePosition = 0;
	protected boolean m_hasAVideo = false;
	
	public BulkyEngineVideoView(BulkyEngineActivity activity) 
	{
		super(activity);
	}
	
	@Override
	public void setVideoURI(Uri uri) 
	{
		super.setVideoURI(uri);
		m_hasAVideo = (uri != null);
		pausePosition = 0;
	}
	
	@Override
	public void stopPlayback() 
	{
		super.stopPlayback();
		m_hasAVideo = false;
		pausePosition = 0;
	}
	
	public boolean hasAVideo() 
	{
		return m_hasAVideo;
	}
}
