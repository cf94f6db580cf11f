/*
 * Turns incoming links and push-notification destination names into the screen names and
 * parameters the app navigates by. Push destinations map case-insensitively to fragment simple
 * names or to fixed TV screen strings, and a package prefix is chosen by whether the name mentions
 * a setlist. getDeeplinkParamsAndDestination reads the first path segment of a URI to pick a
 * screen. It builds a map holding that screen's full class name and a string array of parameters,
 * or returns null when the link cannot be routed.
 */
package com.fenberen.utils;

import android.net.Uri;

import com.fenberen.handheld.fragments.ConcertBrowseFragmentController;
import com.fenberen.handheld.fragments.ConcertViewFragment;
import com.fenberen.handheld.fragments.FenberenTVFragmentController;
import com.fenberen.handheld.fragments.superspotlight.SuperSpotlightFragmentController;
import com.fenberen.handheld.setlist.fragments.SetlistBrowseHandsetFragment;
import com.fenberen.handheld.setlist.fragments.SetlistViewHandsetFragment;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class DeepLinkRouter {

	private static final String TAG = DeepLinkRouter.class.getSimpleName();
	private static final String CLASSPATH_MOBILE_SETLIST_FRAGMENTS = "com.fenberen.handheld.setlist.fragments.";
	private static final String CLASSPATH_MOBILE_NON_SETLIST_FRAGMENTS = "com.fenberen.handheld.fragments.";

	private static final String PUSH_NOTE_DESTINATION_MAINHOME = "MainHome";
	private static final String PUSH_NOTE_DESTINATION_CONCERT_VIEW = "ConcertView";
	private static final String PUSH_NOTE_DESTINATION_CONCERT_BROWSE = "ConcertBrowse";
	private static final String PUSH_NOTE_DESTINATION_SETLIST_VIEW_HANDSET = "SetlistViewHandset";
	private static final String PUSH_NOTE_DESTINATION_SETLIST_BROWSE_HANDSET = "SetlistBrowseHandset";
	private static final String PUSH_NOTE_DESTINATION_FENBEREN_TV = "FenberenTV";
	private static final String SEARCH = "search";
	private static final String SEGMENT_CONCERT = "concert";
	private static final String SEGMENT_BROWSE = "browse";
	private static final String SEGMENT_SEARCH = "search";
	private static final String SEGMENT_TV = "tv";
	private static final String SEGMENT_SETLISTS = "setlists";
	private static final String SEGMENT_SETLIST = "setlist";
	private static final String SEGMENT_MY_SETLISTS = "my";
	private static final String URL_PARAM_ORDERBY = "orderby";
	private static final String URL_PARAM_CATEGORY = "cat";
	private static final String URL_PARAM_QUERY = "q";
	private static final String URL_PARAM_CHANNEL = "channel";
	private static final String CATEGORY_ALPHA = "alpha";
	private static final String CATEGORY_A_Z = "A-Z";
	/**
	 * Matches each run of digits; the concert and setlist branches keep only the last run found.
	 */
	private static final String COMPILE_PATTERN_CONCERT_AND_SETLIST = "[0-9]+";
	private static final String DEEPLINK_PARAM_FILTER = "filter";
	private static final String DEEPLINK_PARAM_VALUE = "value";

	/**
	 * Keys of the map returned by getDeeplinkParamsAndDestination.
	 */
	public static final String PARAM_DESTINATION = "destination";
	public static final String PARAM_PARAMS = "params";

	/**
	 * Case-insensitive substring test: "SetlistViewHandset" gives the setlist fragments package,
	 * and "MainHome" gives the other one. A null argument throws.
	 */
	public static String getGCMDeeplinkingMobileClasspath(String pushNoteDestination){
		if(pushNoteDestination.toLowerCase().contains(SEGMENT_SETLIST)){
			return CLASSPATH_MOBILE_SETLIST_FRAGMENTS;
		}else{
			return CLASSPATH_MOBILE_NON_SETLIST_FRAGMENTS;
		}
	}

	/**
	 * An unknown name returns the empty string, which is still logged. These are simple class
	 * names, unlike the full names built from a URI path.
	 */
	public static String convertGCMDestination(String incomingPushNoteDestination){
		String stringExtraDestination = "";
		if(incomingPushNoteDestination.equalsIgnoreCase(PUSH_NOTE_DESTINATION_MAINHOME)){
			stringExtraDestination = SuperSpotlightFragmentController.class.getSimpleName();
		}else if(incomingPushNoteDestination.equalsIgnoreCase(PUSH_NOTE_DESTINATION_CONCERT_VIEW)){
			stringExtraDestination = ConcertViewFragment.class.getSimpleName();
		}else if(incomingPushNoteDestination.equalsIgnoreCase(PUSH_NOTE_DESTINATION_CONCERT_BROWSE)){
			stringExtraDestination = ConcertBrowseFragmentController.class.getSimpleName();
		}else if(incomingPushNoteDestination.equalsIgnoreCase(PUSH_NOTE_DESTINATION_SETLIST_VIEW_HANDSET)){
			stringExtraDestination = SetlistViewHandsetFragment.class.getSimpleName();
		}else if(incomingPushNoteDestination.equalsIgnoreCase(PUSH_NOTE_DESTINATION_SETLIST_BROWSE_HANDSET)){
			stringExtraDestination = SetlistBrowseHandsetFragment.class.getSimpleName();
		}else if(incomingPushNoteDestination.equalsIgnoreCase(PUSH_NOTE_DESTINATION_FENBEREN_TV)){
			stringExtraDestination = FenberenTVFragmentController.class.getSimpleName();
		}
		Logging.logInfoIfEnabled(TAG, "convertGCMDestination:: replace: "+ incomingPushNoteDestination + " with: " + stringExtraDestination, 3);
		return stringExtraDestination;
	}

	/**
	 * Takes the same input names as convertGCMDestination but returns fixed TV screen strings; an
	 * unknown name also gives the empty string.
	 */
	public static String convertGCMDestinationForTVBuilds(String incomingPushNoteDestination){
		String stringExtraDestination = "";
		if(incomingPushNoteDestination.equalsIgnoreCase(PUSH_NOTE_DESTINATION_MAINHOME)){
			stringExtraDestination = "SpotlightGTV";
		}else if(incomingPushNoteDestination.equalsIgnoreCase(PUSH_NOTE_DESTINATION_CONCERT_VIEW)){
			stringExtraDestination = "ConcertViewGTV";
		}else if(incomingPushNoteDestination.equalsIgnoreCase(PUSH_NOTE_DESTINATION_CONCERT_BROWSE)){
			stringExtraDestination = "ConcertBrowseGTV";
		}else if(incomingPushNoteDestination.equalsIgnoreCase(PUSH_NOTE_DESTINATION_SETLIST_VIEW_HANDSET)){
			stringExtraDestination = "SetlistBrowseGTV";
		}else if(incomingPushNoteDestination.equalsIgnoreCase(PUSH_NOTE_DESTINATION_SETLIST_BROWSE_HANDSET)){
			stringExtraDestination = "SetlistBrowseGTV";
		}else if(incomingPushNoteDestination.equalsIgnoreCase(PUSH_NOTE_DESTINATION_FENBEREN_TV)){
			stringExtraDestination = "FenberenTVGTV";
		}
		Logging.logInfoIfEnabled(TAG, "convertGCMDestinationForTVBuilds :: replace: "+ incomingPushNoteDestination + " with: " + stringExtraDestination, 3);
		return stringExtraDestination;
	}

    public static HashMap<String, Object> getDeeplinkParamsAndDestination(Uri uri){
        String deeplinkDestinationClass = null;
        List<String> deeplinkSegements = uri.getPathSegments();
        // Arrays hold a parameter name followed by its value, such as {filter, cat, value,
        // orderby} for browse.
        String[] deeplinkParams = null;
        HashMap<String, Object> deeplinkParamDestinationHashMap = null;

        // A URI with no path segments returns null without creating the map.
        int segmentCnt = deeplinkSegements.size();
        if (segmentCnt > 0){
            String firstSegment = deeplinkSegements.get(0).toString();
            deeplinkParamDestinationHashMap = new HashMap<String, Object>();

            // Every segment that does not contain "concert" as a substring is scanned for digits,
            // and each match overwrites the params, so the last digit run of the last such segment
            // wins. Example: /concert/abc-42/7 first sets filter 42 and then filter 7.
            if(firstSegment.equalsIgnoreCase(SEGMENT_CONCERT)){
	                for(String pathSegment: deeplinkSegements){
	                	Logging.logInfoIfEnabled(TAG, pathSegment, 3);
						if(!pathSegment.contains(SEGMENT_CONCERT)){
							Pattern p = Pattern.compile(COMPILE_PATTERN_CONCERT_AND_SETLIST);
							Matcher m = p.matcher(pathSegment);
							while(m.find()) {
								deeplinkParams = new String[]{DEEPLINK_PARAM_FILTER ,m.group()};
					            // getName gives the full class name, unlike the simple names from
					            // the push-note converters.
					            deeplinkDestinationClass = ConcertViewFragment.class.getName();
					        }
						}
	                }
            }else if(firstSegment.equalsIgnoreCase(SEGMENT_BROWSE)){
            	// Both cat and orderby must be present. cat=alpha is rewritten to A-Z first, so
            	// ?cat=alpha&orderby=new yields {filter, A-Z, value, new}.
            	String categoryValue = uri.getQueryParameter(URL_PARAM_CATEGORY);
                if(CATEGORY_ALPHA.equals(categoryValue)){
                    //replacing alpha cat with A-Z.
                    categoryValue = CATEGORY_A_Z;
                }
                String orderByValue = uri.getQueryParameter(URL_PARAM_ORDERBY);

                if(categoryValue != null && orderByValue != null){
                    deeplinkParams = new String[]{DEEPLINK_PARAM_FILTER, categoryValue, DEEPLINK_PARAM_VALUE, orderByValue};
                    deeplinkDestinationClass = ConcertBrowseFragmentController.class.getName();
                }
            }else if(firstSegment.equalsIgnoreCase(SEGMENT_SEARCH)){
                // Only q is read; without it the link is not routed.
                String searchQueryValue = uri.getQueryParameter(URL_PARAM_QUERY);
                if(searchQueryValue != null){
                    deeplinkParams = new String[]{DEEPLINK_PARAM_FILTER, SEARCH, DEEPLINK_PARAM_VALUE, searchQueryValue};
                    deeplinkDestinationClass = ConcertBrowseFragmentController.class.getName();
                }
            }else if(firstSegment.equalsIgnoreCase(SEGMENT_SETLISTS)){
                // Only the last segment decides: /setlists/my, in any case, gives value false,
                // while /setlists alone or any other last segment gives true.
                String lastSegment = deeplinkSegements.get(segmentCnt -1);
                boolean personalNoteBooleanValue = true;
                if(lastSegment.equalsIgnoreCase(SEGMENT_MY_SETLISTS)){
                	personalNoteBooleanValue = false;
                }
                deeplinkParams = new String[]{DEEPLINK_PARAM_VALUE, String.valueOf(personalNoteBooleanValue)};
                deeplinkDestinationClass = SetlistBrowseHandsetFragment.class.getName();
            }else if(firstSegment.equalsIgnoreCase(SEGMENT_SETLIST)){
                // The last segment supplies the ID. With just /setlist that segment is "setlist"
                // itself, which has no digits, so the link returns null.
                String itemIDSegment = deeplinkSegements.get(segmentCnt - 1);
                Pattern p = Pattern.compile(COMPILE_PATTERN_CONCERT_AND_SETLIST);
                Matcher m = p.matcher(itemIDSegment);
                while(m.find()) {
					deeplinkParams = new String[]{DEEPLINK_PARAM_FILTER ,m.group()};
		            deeplinkDestinationClass = SetlistViewHandsetFragment.class.getName();
		        }
            }else if(firstSegment.equalsIgnoreCase(SEGMENT_TV)){
                // The channel comes from the query, not the path; the params are filter and the
                // channel name.
                String tvChannelNameSegment = uri.getQueryParameter(URL_PARAM_CHANNEL);

                if(tvChannelNameSegment != null){
                    deeplinkParams = new String[]{DEEPLINK_PARAM_FILTER, tvChannelNameSegment};
                    deeplinkDestinationClass = FenberenTVFragmentController.class.getName();
                }
            }

            //Standard Deeplink Settings
            if(deeplinkParams != null && deeplinkDestinationClass != null){
            	deeplinkParamDestinationHashMap.put(PARAM_DESTINATION, deeplinkDestinationClass);
            	deeplinkParamDestinationHashMap.put(PARAM_PARAMS, deeplinkParams);
            }else{
            	//Error Condition since either deeplinkParams or deeplinkDestinationClass are null.
            	//we'll leave deeplinkParamDestinationHashMap NULL
            	deeplinkParamDestinationHashMap = null;
            }
        }

        // Null for no segments, for an unknown first segment, or for a branch missing its required
        // part; otherwise a map with PARAM_DESTINATION and PARAM_PARAMS.
        return deeplinkParamDestinationHashMap;
    }


}
