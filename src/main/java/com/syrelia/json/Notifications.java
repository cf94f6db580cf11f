/*
 * Fetches a user's notifications on demand. The constructor only stores the context and profile.
 * getNewNotifications posts the token to notification/get, keeps the parsed reply and its
 * notifications array, and caches the raw JSON. On any failure it resets both fields to null, so
 * getNotifications returns null until a fetch succeeds.
 */
package com.syrelia.json;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenberen.core.FenberenApplication;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class Notifications {
	
	private Gson gson = new GsonBuilder().create();
	private HashMap noteinfo;
	private Context ctx;
	private UserProfile up;
	private Object[] notifications;
	
	public Notifications(Context context, UserProfile userprofile)
	{
		up = userprofile;
		ctx = context;
		notifications = null;
	}
	
    public HashMap getNewNotifications(int apiURLResource, int altApiURLResource)
    {
		String encodedtoken = up.getToken().getJsonString();
	
	    String json = JSONHandlers.getJSONData(ctx, "notification/get", JSONHandlers.wrapJSONArgs(encodedtoken), apiURLResource, altApiURLResource, FenberenApplication.getFenberenPackageUserAgent(ctx));
	
	    try {
	    	noteinfo = (HashMap) GeneralObjectDeserializer.fromJson(json);
	    	// The raw reply is stored in the application's loadedconcertslists map, keyed by the
	    	// token JSON, behind a SoftReference that can be cleared under memory pressure.
	    	FenberenApplication.Fenberen.loadedconcertslists.put(encodedtoken, new SoftReference(json));
	    	
			notifications = (Object[]) noteinfo.get("notifications");
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	notifications = null;
	    	noteinfo = null;
	    }
	    
		return noteinfo;
    }

    public Object[] getNotifications()
    {
    	return notifications;
    }
}
