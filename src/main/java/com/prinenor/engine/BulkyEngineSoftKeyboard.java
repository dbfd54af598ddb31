package com.prinenor.engine;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard over the GL view. It is hidden while the activity is paused and comes back on
 * resume if it was up; the key that ends input (ENTER or BACK) hides it.
 */
public class BulkyEngineSoftKeyboard 
{
	protected BulkyEngineActivity m_activity;
	protected BulkyEngineGLSurfaceView m_view;
	protected InputMethodManager m_inputMethodManager;
	protected volatile boolean m_isVisible = false;
	protected boolean m_wasVisibleBeforePause = false;
	
	public BulkyEngineSoftKeyboard(BulkyEngineActivity activity, BulkyEngineGLSurfaceView view) 
	{
		m_activity = activity;
		m_view = view;
		m_inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	public void show() 
	{
		m_isVisible = true;
		// The engine may call from the GL thread; the input method is driven from the UI thread.
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				m_view.requestFocus();
				m_inputMethodManager.showSoftInput(m_view, 0);
			}
		});
	}
	
	public void hide() 
	{
		m_isVisible = false;
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				m_inputMethodManager.hideSoftInputFromWindow(m_view.getWindowToken(), 0);
			}
		});
	}
	
	public boolean isVisible() 
	{
		return m_isVisible;
	}
	
	public void onKeyEvent(int pKeyCode, KeyEvent pKeyEvent) 
	{
		if(m_isVisible && (pKeyCode == KeyEvent.KEYCODE_ENTER || pKeyCode == KeyEvent.KEYCODE_BACK))
		{
			hide();
		}
	}
	
	public void onPause() 
	{
		m_wasVisibleBeforePause = m_isVisible;
		if(m_isVisible)
		{
			hide();
		}
	}
	
	public void onResume() 
	{
		if(m_wasVisibleBeforePause)
		{
			m_wasVisibleBeforePause = false;
			show();
		}
	}
}
