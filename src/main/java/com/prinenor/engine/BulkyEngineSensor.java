package com.prinenor.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * One device sensor and the listener it reports to. enable() says whether the engine wants it;
 * onPause() stops it and onResume() starts it again only if it is enabled.
 */
public class BulkyEngineSensor 
{
	protected SensorManager m_sensorManager;
	protected Sensor m_sensor;
	protected int m_delay;
	protected SensorEventListener m_listener;
	protected boolean m_isEnabled = false;
	protected boolean m_isRegistered = false;
	
	protected BulkyEngineSensor(SensorManager sensorManager, Sensor sensor, int delay, SensorEventListener listener) 
	{
		m_sensorManager = sensorManager;
		m_sensor = sensor;
		m_delay = delay;
		m_listener = listener;
	}
	
	/**
	 * The sensor of that type on the engine's activity, or null where the device has none.
	 */
	public static BulkyEngineSensor getSensor(int type, int delay, SensorEventListener listener) 
	{
		Context context = (listener instanceof Context) ? (Context) listener : BulkyEngineJNI.activity;
		if(context == null)
		{
			return null;
		}
		
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if(sensorManager == null)
		{
			return null;
		}
		
		Sensor sensor = sensorManager.getDefaultSensor(type);
		if(sensor == null)
		{
			return null;
		}
		
		return new BulkyEngineSensor(sensorManager, sensor, delay, listener);
	}
	
	public synchronized void enable(boolean bEnable) 
	{
		m_isEnabled = bEnable;
		if(bEnable)
		{
			register();
		}
		else
		{
			unregister();
		}
	}
	
	public synchronized void onPause() 
	{
		unregister();
	}
	
	public synchronized void onResume() 
	{
		if(m_isEnabled)
		{
			register();
		}
	}
	
	protected void register() 
	{
		if(!m_isRegistered)
		{
			m_isRegistered = m_sensorManager.registerListener(m_listener, m_sensor, m_delay);
		}
	}
	
	protected void unregister() 
	{
		if(m_isRegistered)
		{
			m_sensorManager.unregisterListener(m_listener, m_sensor);
			m_isRegistered = false;
		}
	}
}
