/* Stand-in for the Facebook Android SDK 3, which no registry serves: a JSON body from the graph. */
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject
{
	private final JSONObject m_json;

	public GraphObject(JSONObject json)
	{
		m_json = json;
	}

	public JSONObject getInnerJSONObject()
	{
		return m_json;
	}
}
