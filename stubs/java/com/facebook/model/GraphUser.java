/* Stand-in for the Facebook Android SDK 3, which no registry serves: a user from the graph ("me"). */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject
{
	public GraphUser(JSONObject json)
	{
		super(json);
	}

	public String getName()
	{
		return getInnerJSONObject().optString("name", null);
	}

	public String getId()
	{
		return getInnerJSONObject().optString("id", null);
	}
}
