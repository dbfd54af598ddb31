/* Stand-in for the Facebook Android SDK 3, which no registry serves:
 * a graph request. Nothing goes to the network: a request answers only from what the caller put
 * there for its method and path (setAnswer, setError); with nothing there it answers an error.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request
{
	public interface Callback
	{
		void onCompleted(Response response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser user, Response response);
	}

	private static final Map<String, String> s_answers = new HashMap<String, String>();
	private static final Map<String, String> s_errors = new HashMap<String, String>();
	private static final List<Request> s_sent = new ArrayList<Request>();

	private final String m_graphPath;
	private final Bundle m_parameters;
	private final HttpMethod m_method;
	private final Callback m_callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		m_graphPath = graphPath;
		m_parameters = parameters == null ? new Bundle() : parameters;
		m_method = httpMethod == null ? HttpMethod.GET : httpMethod;
		m_callback = callback;
	}

	/** Answers GET "me" with the user. */
	public static RequestAsyncTask executeMeRequestAsync(Session session, final GraphUserCallback callback)
	{
		return new Request(session, "me", null, HttpMethod.GET, new Callback()
		{
			public void onCompleted(Response response)
			{
				GraphObject me = response.getGraphObject();
				callback.onCompleted(me == null ? null : new GraphUser(me.getInnerJSONObject()), response);
			}
		}).executeAsync();
	}

	public RequestAsyncTask executeAsync()
	{
		return new RequestAsyncTask(this).execute();
	}

	/** From now on, method on graphPath answers this JSON body. */
	public static synchronized void setAnswer(HttpMethod method, String graphPath, String json)
	{
		try
		{
			new JSONObject(json);
		}
		catch(JSONException e)
		{
			throw new IllegalArgumentException(e);
		}
		s_errors.remove(method + " " + graphPath);
		s_answers.put(method + " " + graphPath, json);
	}

	/** From now on, method on graphPath answers an error with this message. */
	public static synchronized void setError(HttpMethod method, String graphPath, String message)
	{
		s_answers.remove(method + " " + graphPath);
		s_errors.put(method + " " + graphPath, message);
	}

	/** Forgets every answer and every request sent. */
	public static synchronized void reset()
	{
		s_answers.clear();
		s_errors.clear();
		s_sent.clear();
	}

	/** The requests sent so far, in order. */
	public static synchronized List<Request> sent()
	{
		return new ArrayList<Request>(s_sent);
	}

	static synchronized void sent(Request request)
	{
		s_sent.add(request);
	}

	public String getGraphPath()
	{
		return m_graphPath;
	}

	public Bundle getParameters()
	{
		return m_parameters;
	}

	public HttpMethod getHttpMethod()
	{
		return m_method;
	}

	void answer()
	{
		String key = m_method + " " + m_graphPath;
		String json;
		String error;
		synchronized(Request.class)
		{
			json = s_answers.get(key);
			error = s_errors.containsKey(key) ? s_errors.get(key) : "No answer for " + key;
		}
		Response response;
		try
		{
			response = json != null ? new Response(new GraphObject(new JSONObject(json)), null) : new Response(null, new FacebookRequestError(error));
		}
		catch(JSONException e)
		{
			throw new IllegalStateException(e);
		}
		if(m_callback != null)
			m_callback.onCompleted(response);
	}
}
