package com.syrelia.json;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.fenberen.core.R;
import com.fenberen.utils.Logging;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * All the common methods that are used across various external calls 
 */
public abstract class JSONHandlers {
	
	/**
	 * Log tag shared by every message this class writes.
	 */
	private static final String TAG = JSONHandlers.class.getSimpleName();
	
	/**
	 * Appends the UrlEncoded JSON string being prepared for the API with the current purchase information that pertains to the 
	 * local purchase of the current track during the current session (before the application's next restart). This info is combined with the JSON info
	 * @param urlEncodedString The JSON data that is being sent to the API, piped through URL Encoding, that is being sent as the POST payload. This is where the added-on purchase information is added
	 * @param purchaseData The hash map containing the various parts of the receipt or whatever info the amazon is is sending to us, including the receipt ID, user's id, etc.
	 * @return The entire string, to which the purchase data items were added. 
	 */
	public static String appendUrlEncodedStringWithAmazonPurchaseData(String urlEncodedString, HashMap purchaseData) {
		// Adds the receipt id and user id as two extra form fields, each value URL-encoded as
		// UTF-8 so an '&' or '=' inside it cannot split the pair. Both keys must be present in
		// purchaseData, since toString() is called on each value. Returns null if UTF-8 encoding
		// is reported unsupported.
		String finalString = null;
        try {
        	Logging.logInfoIfEnabled(TAG, "appendUrlEncodedStringWithAmazonPurchaseData :: Amazon purchase string before receipt_id and amazon_uid URL encoded", Log.INFO);
        	finalString = urlEncodedString+"&receipt_id="+URLEncoder.encode(purchaseData.get("receipt_id").toString(), "UTF-8")+"&amazon_uid="+URLEncoder.encode(purchaseData.get("amazon_user_id").toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        	Logging.logInfoIfEnabled(TAG, "appendUrlEncodedStringWithAmazonPurchaseData :: "+e.getMessage(), Log.ERROR);
		}
		
		return finalString;
        
	}
	
    /**
     * Reads the whole response body as text. Gzip bodies are inflated and decoded as UTF-8. Any
     * other body goes through EntityUtils, which uses the entity's declared charset. Returns null
     * when the body does not fit in memory. IOExceptions leave unchecked through rethrow.
     */
    private static String decompressReturnData(HttpResponse response) {
        InputStream in = null;
        String json = null;
        
        try {  
            Header contentEncodingHeader = response.getFirstHeader("Content-Encoding");
            // Only a header whose whole value is "gzip" (any case) is inflated. A value listing
            // several codings is read as plain text.
            if ((contentEncodingHeader != null) && (contentEncodingHeader.getValue().equalsIgnoreCase("gzip"))) {
                Reader isr = null;
                StringWriter writer = null;

                try {
                    in = response.getEntity().getContent();
                    GZIPInputStream gzipin = new GZIPInputStream(in);
                    
                    isr = new InputStreamReader(gzipin, "UTF-8");
                    writer = new StringWriter();
                    
                    char[] buffer = new char[1024];
                    // read() returns -1 at end of stream, so copying stops there, 1024 chars at a
                    // time.
                    for (int length = 0; (length = isr.read(buffer)) > 0;) 
                    	writer.write(buffer, 0, length);
                    
                    json = writer.toString();
                    
                } finally { 	
                	if (writer != null) writer.close();
                	if (isr != null) isr.close();
                	else if (in != null) in.close();
                }
            } else {
            	json = EntityUtils.toString(response.getEntity()); // just treat it as a normal JSON string
            }
        } catch (OutOfMemoryError ex) {
        	json = null;
        } catch (IOException ex) {
        	// rethrow lets the checked IOException escape without a throws clause.
        	throw rethrow(ex);
        }
    	
        return(json);
    }

	/**
	 * The base URL named by the string resource, or the system property fenberen.api.url when it
	 * is set (tests and the start command point the app at a local server that way).
	 */
	public static String getBaseUrl(Context context, int urlResource) {
		String override = System.getProperty("fenberen.api.url");
		return override != null ? override : context.getString(urlResource);
	}

	/**
	 * Form-encoded POST to the primary base URL, with no purchase data.
	 */
	public static String getJSONData(Context context, String apiEndpoint, String args, int apiUrlResource, int altApiUrlResource, String userAgentString)
	{
		return getJSONData( context,  apiEndpoint,  args, false, apiUrlResource, altApiUrlResource, userAgentString, null);
	}	
	
	public static String getJSONData(Context context, String apiEndpoint, String args, boolean useAltApiUrlResource, int apiUrlResource, int altApiUrlResource, String userAgentString)
	{
		return getJSONData( context,  apiEndpoint,  args, useAltApiUrlResource, apiUrlResource, altApiUrlResource, userAgentString, null);
	}

	/**
	 * Sends args, a brace-wrapped key:value string as built by wrapJSONArgs, as a form-encoded
	 * POST to the chosen base URL plus apiEndpoint. Returns the body text, or null on any
	 * transport failure. If the reply reports an expired token and a new one is issued, the token
	 * inside args is swapped and the same request is sent again.
	 */
	@Deprecated
	public static String getJSONData(Context context, String apiEndpoint, String args, boolean useAltApiUrlResource, int apiUrlResource, int altApiUrlResource, String userAgentString, HashMap amazonReceiptData)
	{
		// TODO: Determine if usage of create application can prepare and display all this information in a more efficient manner.
        String appBuild;        
        JSONObject argsJson;
        
        try {
			// app_build is used only for the User-Agent. Args that fail to parse as JSON, or that
			// lack the key, fall back to "default".
			argsJson = new JSONObject(args);
			appBuild = argsJson.getString("app_build");
		} catch (JSONException e) {
			appBuild = "default";
			Logging.logInfoIfEnabled(TAG, "getJSONData :: appBuild not sent with this request!", Log.WARN);
		}

        HttpClient httpclient = new DefaultHttpClient();
        
        // Only spaces are escaped. Any other reserved character in the endpoint goes out as given.
        apiEndpoint = apiEndpoint.replaceAll(" ", "%20");  // Encode any spaces
        
        // The resource id must name a string resource. The endpoint is appended with no separator,
        // so the base URL has to supply any '/' between them.
        HttpPost httppost = useAltApiUrlResource ? new HttpPost(getBaseUrl(context, altApiUrlResource) + apiEndpoint) : new HttpPost(getBaseUrl(context, apiUrlResource) + apiEndpoint);  
        
        // CODENAME is "REL" on release builds and is shown as "Android" there, giving a tail such
        // as "Android/4.4.2".
        httppost.setHeader( "User-Agent", "Fenberen/" + appBuild + "(" + userAgentString + " | " + android.os.Build.DEVICE + ") "
        		+ android.os.Build.VERSION.CODENAME.replace("REL", "Android") + "/" + android.os.Build.VERSION.RELEASE);
        
        // Asks for a compressed reply. decompressReturnData inflates it if the server honours the
        // request.
        httppost.addHeader("Accept-Encoding", "gzip");
        
        // Turns {token:abc,x:1} into token=abc&x=1; see urlEncode.
        String urlencodedjson = urlEncode( args );
        
        Logging.logInfoIfEnabled(TAG, "getJSONData :: " + apiEndpoint, Log.INFO);
        
        if (amazonReceiptData!=null) {
        	
        	urlencodedjson = JSONHandlers.appendUrlEncodedStringWithAmazonPurchaseData(urlencodedjson, amazonReceiptData);
        	Logging.logInfoIfEnabled(TAG, "Amazon purchase string before being sent", Log.INFO);
        	
        }
      
        //send POST request
        StringEntity se;
		
		try {
			// This constructor uses ISO-8859-1, which suits this payload because it is already
			// percent-encoded ASCII.
			se = new StringEntity( urlencodedjson );
			se.setContentType("application/x-www-form-urlencoded");
			httppost.setEntity(se);
		} catch (UnsupportedEncodingException e) {
			// this should not happen
			e.printStackTrace();
		}
		
        HttpResponse response = null;
        
		try {
			// Any failure here leaves response null, and the method then returns null.
			response = httpclient.execute(httppost);
		} catch (Exception e) {
			e.printStackTrace();
		} 
        
		if (response != null) {
		
			String returnData = JSONHandlers.decompressReturnData(response);
			
			// Non-null only when returnData reports an expired token for this endpoint. Otherwise
			// the body is returned unchanged.
			String newToken = Token.regenTokenFromExpiredTokenRequest(apiEndpoint, returnData);
	
			if (newToken != null) {
				try {
					Token.qRefreshOnApiRequestInProgress = false;  // once we have a fresh one, we no longer need to prevent subsequent regens.
					
					// The retry happens only when the new token has a positive expiry time.
					// Otherwise the method falls through to null.
					if (Token.getTokenExpireTime(Token.getTokenInfo(R.string.secure_web_services, newToken)) > 0) {
						// Quotes are stripped first so the regex can match bare token:value up to
						// the next ',' or '}'. For example, {"token":"old","a":1} becomes
						// {token:NEW,a:1}.
						args = args.replace("\"", "");
						args = args.replaceAll("token:[^,}]*", "token:" + newToken);
	
						// The retry re-appends the purchase data, since it is added after args are
						// encoded.
						return getJSONData(context, apiEndpoint, args, useAltApiUrlResource, apiUrlResource, altApiUrlResource, userAgentString, amazonReceiptData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return returnData;
			}
		}
		
        return null;
	}
	
	/**
	 * Passes 0 as the primary resource, so useAltApiUrlResource has to be true: 0 is not a string
	 * resource id.
	 */
	public static String getJSONData(Context context, String apiEndpoint, String args, boolean useAltApiUrlResource, int altApiUrlResource, String userAgentString)
	{
		 return getJSONData(context, apiEndpoint, args, useAltApiUrlResource, 0, altApiUrlResource, userAgentString, null);
		 
	}
	
	public static String getJSONData(Context context, String apiEndpoint, String args, boolean useAltApiUrlResource, int altApiUrlResource, String userAgentString, HashMap amazonReceiptData)
	{
		return getJSONData(context, apiEndpoint, args, useAltApiUrlResource, 0, altApiUrlResource, userAgentString, amazonReceiptData);
	}
	
	/**
	 * JSON-body variant. Args go out as UTF-8 application/json instead of form fields. On token
	 * renewal, the caller's JSONObject itself is changed.
	 */
	public static String getJSONData(Context context, String apiEndpoint, JSONObject args, boolean useAltApiUrlResource, int apiUrlResource, int altApiUrlResource, String userAgentString)
	{
		// TODO: Determine if usage of create application can prepare and display all this information in a more efficient manner.
		HttpClient httpclient = new DefaultHttpClient();
        
        apiEndpoint = apiEndpoint.replaceAll(" ", "%20");  // Encode any spaces
        
        HttpPost httppost = useAltApiUrlResource ? new HttpPost(getBaseUrl(context, altApiUrlResource) + apiEndpoint) : new HttpPost(getBaseUrl(context, apiUrlResource) + apiEndpoint);  
        
        httppost.setHeader("Content-type", "application/json");
        String appBuild;

        try {
			appBuild = args.getString("app_build");
		} catch (JSONException e) {
			appBuild = "default";
			Logging.logInfoIfEnabled(TAG, "getJSONData :: appBuild not sent with this request!", Log.WARN);
		}
		
        httppost.addHeader("User-Agent", "Fenberen/" + appBuild + "(" + userAgentString + " | " + android.os.Build.DEVICE + ") "
        		+ android.os.Build.VERSION.CODENAME.replace("REL", "Android") + "/" + android.os.Build.VERSION.RELEASE);
        httppost.addHeader("Accept-Encoding", "gzip");
        
        StringEntity entity;
		
		try {
			entity = new StringEntity(args.toString(), "UTF-8");
			httppost.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			// this should not happen
			e.printStackTrace();
		}
		
        HttpResponse response = null;
        
		try {
			response = httpclient.execute(httppost);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		if (response != null) {

			String returnData = JSONHandlers.decompressReturnData(response);
			
			String newToken = Token.regenTokenFromExpiredTokenRequest(apiEndpoint, returnData);
		
			if (newToken != null) {
				try {
					Token.qRefreshOnApiRequestInProgress = false;  // once we have a fresh one, we no longer need to prevent subsequent regens.
					
					if (Token.getTokenExpireTime(Token.getTokenInfo(R.string.secure_web_services, newToken)) > 0) {
						// Overwrites "token" in the caller's object so the retry sends the new
						// value.
						args.put("token", newToken);
		
						return getJSONData(context, apiEndpoint, args, useAltApiUrlResource, apiUrlResource, altApiUrlResource, userAgentString);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				return returnData;
			}
		}

        return null;
	}
	
	// performs a GET to a given URL and returns the URL it redirects to
	public static String getRedirectURL(String url) 
	{
	    String redirectURL = url;

	    try {
		    HttpGet request = new HttpGet(url);
		    HttpContext context = new BasicHttpContext();
		    HttpClient client = new DefaultHttpClient();
		    try {

		    HttpResponse response = client.execute(request, context);

		    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
		    {
		        HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
		        HttpHost currentHost = (HttpHost)  context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
		        redirectURL = currentReq.getURI().toString().contains(currentHost.toURI()) ? currentReq.getURI().toString() : currentHost.toURI() + currentReq.getURI();
		    } else {
		        throw new IOException(response.getStatusLine().toString());
		    }
		    } finally {
		        client.getConnectionManager().shutdown();
		    }
	    } catch (IOException e) {
	    	throw rethrow(e);
	    }

	    return redirectURL;
	}
	
	// url encode the expected "json" string and then replace some stuff to make it json object
	public static String urlEncode(String arg) {
		
		String encodedString = null;
		
		try {
			encodedString = URLEncoder.encode(arg, "UTF-8")
		    .replaceAll("\\%7B", "")
		    .replaceAll("\\}", "")
		    .replaceAll("\\%3A", "=")
		    .replaceAll("\\%7D","")
		    .replaceAll("\\%22", "")
		    .replaceAll("\\%2C", "&");
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return encodedString;
	
	}
	
	public static String wrapJSONArgs(String args) 
	{
	    // "token:abc,x:1" becomes "{token:abc,x:1}". Args must already be comma-joined key:value
	    // pairs.
	    return "{" + args +"}";
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
