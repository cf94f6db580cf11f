/*
 * Turns a numeric API error code, passed as a string, into a localized message from the string
 * resources. Codes with no case, such as "999", come back unchanged.
 */
package com.fenberen.core;

import android.content.Context;

public class ErrorReturn 
{
	public static String getErrorString(Context inContext, String inErrorKey)
	{
		// Starts as the key so that any code without a case falls through the switch and is
		// returned as is.
		String returnedString = inErrorKey;
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric keys, and
		// nothing here catches it.
		switch(Integer.parseInt(returnedString))
		{
			case -1:
				returnedString = inContext.getString(R.string.General_APIErrorUndefinedError);
				break;
			case 101:
				returnedString = inContext.getString(R.string.General_APIErrorDataObjectEmptyOrInvalid);
				break;					
			case 102:
				returnedString = inContext.getString(R.string.General_APIErrorNoTokenPassed);
				break;
			case 103:
				returnedString = inContext.getString(R.string.General_APIErrorInvalidTokenPassed);
				break;
			case 110:
				returnedString = inContext.getString(R.string.General_APIErrorInvalidConcertId);
				break;
			case 120:
				returnedString = inContext.getString(R.string.General_APIErrorInvalidArtistId);
				break;
			case 130:
				returnedString = inContext.getString(R.string.General_APIErrorInvalidArticleId);
				break;					
			case 140:
				returnedString = inContext.getString(R.string.General_APIErrorInvalidSourceId);
				break;						
			case 150:
				returnedString = inContext.getString(R.string.General_APIErrorInvalidSetlistName);
				break;						
			case 160:
				returnedString = inContext.getString(R.string.General_APIErrorInvalidSetlistId);
				break;						
			case 200:
				returnedString = inContext.getString(R.string.General_APIErrorInvalidTermType);
				break;						
			case 300:
				returnedString = inContext.getString(R.string.General_APIErrorBadDatabaseCall);
				break;
			case 310:
				returnedString = inContext.getString(R.string.General_APIErrorConcertPurchaseFailedAlreadyOwned);
				break;
			case 320:
				returnedString = inContext.getString(R.string.General_APIErrorInvalidEmailOrDeviceAlreadyLinked);
				break;
			case 330:
				returnedString = inContext.getString(R.string.General_APIErrorDeviceCantBeUnregistered);
				break;
			case 340:
				returnedString = inContext.getString(R.string.General_APIErrorInvalidUnOrPassword);
				break;
		}
		return returnedString;
	}

}
