/* Stand-in for the Facebook Android SDK 3, which no registry serves: the answer to a graph request, a body or an error. */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response
{
	private final GraphObject m_graphObject;
	private final FacebookRequestError m_error;

	Response(GraphObject graphObject, FacebookRequestError error)
	{
		m_graphObject = graphObject;
		m_error = error;
	}

	/** Null when the request failed. */
	public GraphObject getGraphObject()
	{
		return m_graphObject;
	}

	public FacebookRequestError getError()
	{
		return m_error;
	}
}
