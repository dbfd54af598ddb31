/*
 * Stand-in for the Flurry analytics SDK (old API), which no registry serves. Only what
 * BulkyEngineActivity calls, plus readers and reset for tests. Nothing is sent anywhere: the events
 * (name and parameters) and the sessions are recorded in order, in memory.
 */
package com.flurry.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import android.content.Context;
import android.util.Log;

public class FlurryAgent
{
	/** An event that was logged: its name and its parameters, sorted by key (empty when none were given). */
	public static class Event
	{
		public final String name;
		public final Map<String, String> params;
		
		Event(String name, Map<String, String> params)
		{
			this.name = name;
			this.params = params;
		}
		
		@Override
		public String toString()
		{
			return name + params;
		}
	}
	
	private static final List<Event> s_events = new ArrayList<Event>();
	private static final List<String> s_sessions = new ArrayList<String>();
	
	public static synchronized void onStartSession(Context context, String apiKey)
	{
		s_sessions.add("start " + apiKey);
		Log.i("Flurry", "start session " + apiKey);
	}
	
	public static synchronized void onEndSession(Context context)
	{
		s_sessions.add("end");
		Log.i("Flurry", "end session");
	}
	
	public static void logEvent(String eventId)
	{
		logEvent(eventId, null);
	}
	
	public static synchronized void logEvent(String eventId, Map<String, String> parameters)
	{
		Map<String, String> params = parameters == null ? Collections.<String, String>emptyMap()
			: Collections.unmodifiableMap(new TreeMap<String, String>(parameters));
		s_events.add(new Event(eventId, params));
		Log.i("Flurry", "event " + eventId + params);
	}
	
	/** The events logged so far, in order. */
	public static synchronized List<Event> getEvents()
	{
		return new ArrayList<Event>(s_events);
	}
	
	/** The sessions so far, in order: "start <key>" or "end". */
	public static synchronized List<String> getSessions()
	{
		return new ArrayList<String>(s_sessions);
	}
	
	public static synchronized void reset()
	{
		s_events.clear();
		s_sessions.clear();
	}
}
