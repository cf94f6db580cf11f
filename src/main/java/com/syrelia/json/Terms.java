package com.syrelia.json;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.fenberen.core.FenberenApplication;

import java.util.HashMap;

/**
 * The browse terms of one type (e.g. "A-Z", "Decade", "Genre"): their names and thumbnail URLs.
 * The API answers terms/getlist/&lt;type&gt; with {"terms":[{"term":"Rock","image":"http://..."}, ...]};
 * the reply is kept, so asking for the names and then the URLs of one type costs one request.
 */
public class Terms {
	static final String GET_TERMS_LIST = "terms/getlist/";

	private String mType;
	private Object[] mTerms;

	public String[] getTermsArray(Context context, UserProfile up, String type, int webService, int secureWebService) {
		Object[] terms = load(context, up, type, webService, secureWebService);
		String[] names = new String[terms.length];
		for (int i = 0; i < terms.length; i++) {
			names[i] = String.valueOf(((HashMap<?, ?>) terms[i]).get("term"));
		}
		return names;
	}

	public String[] getTermsArray(Fragment fragment, UserProfile up, String type, int webService, int secureWebService) {
		return getTermsArray(fragment.getActivity(), up, type, webService, secureWebService);
	}

	/**
	 * @return the thumbnail URL of each term, in the order of getTermsArray; null where a term has none
	 */
	public String[] getTermsUrls(Context context, UserProfile up, String type, int webService, int secureWebService) {
		Object[] terms = load(context, up, type, webService, secureWebService);
		String[] urls = new String[terms.length];
		for (int i = 0; i < terms.length; i++) {
			Object image = ((HashMap<?, ?>) terms[i]).get("image");
			urls[i] = image == null ? null : image.toString();
		}
		return urls;
	}

	/**
	 * Throws (e.g. NullPointerException) when no reply came or it holds no terms.
	 */
	private Object[] load(Context context, UserProfile up, String type, int webService, int secureWebService) {
		if (mTerms == null || !type.equals(mType)) {
			String json = JSONHandlers.getJSONData(context, GET_TERMS_LIST + type,
					JSONHandlers.wrapJSONArgs(up.getToken().getJsonString()), webService, secureWebService,
					FenberenApplication.getFenberenPackageUserAgent(context));
			HashMap<?, ?> reply = (HashMap<?, ?>) GeneralObjectDeserializer.fromJson(json);
			mTerms = (Object[]) reply.get("terms");
			mType = type;
		}
		return mTerms;
	}
}
