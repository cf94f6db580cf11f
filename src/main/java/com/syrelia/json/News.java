/*
 * Fetches the user's article list once, when the object is built. The profile's token JSON is
 * wrapped in braces and posted to articles/getlist/. The reply is read into a map, and its
 * articles array and record count are kept for the getters.
 */
package com.syrelia.json;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenberen.core.FenberenApplication;

import java.util.HashMap;

public class News {
	
	private int totalrecords;
	private Object[] articles;
	private Gson gson = new GsonBuilder().create();
	
	public News(Context ctx, UserProfile up, int apiURLResource, int altApiURLResource)
	{
		String json = JSONHandlers.getJSONData(ctx, "articles/getlist/", JSONHandlers.wrapJSONArgs(up.getToken().getJsonString()), apiURLResource, altApiURLResource, FenberenApplication.getFenberenPackageUserAgent(ctx));
		
		HashMap articleinfo = (HashMap) GeneralObjectDeserializer.fromJson(json);
		
		// The total_records entry must be present and numeric, or the constructor throws.
		totalrecords = Integer.parseInt(articleinfo.get("total_records").toString());
		articles = (Object[]) articleinfo.get("articles");
	}
	
	public Object[] getArticles()
	{
		return articles;
	}
	
	public int length() 
	{
		return articles.length;
	}
}
