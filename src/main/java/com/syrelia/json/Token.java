package com.syrelia.json;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;

import java.util.Map;

import org.json.JSONException;

/**
 * The session token that every Fenberen API request carries. Gson fills it from a login reply
 * ({"token":"..."}) and writes it the same way, so "token" must stay its only instance field.
 */
public class Token implements Parcelable {
	private static final String TAG = Token.class.getSimpleName();

	/** Reports how long a token stays valid: {"expires_in": seconds}. */
	static final String TOKEN_INFO = "sessions/tokeninfo";

	/** API error code for an invalid (e.g. expired) token, see ErrorReturn. */
	static final String ERROR_INVALID_TOKEN = "103";

	/**
	 * Set while a new token is being fetched after a request was refused for an expired token,
	 * so that the requests made for it (and any others meanwhile) do not start another renewal.
	 * JSONHandlers clears it once a new token has arrived; a failed renewal clears it here.
	 */
	public static volatile boolean qRefreshOnApiRequestInProgress = false;

	private static final Object REFRESH_LOCK = new Object();

	private String token;

	public Token() {
	}

	public Token(String token) {
		this.token = token;
	}

	protected Token(Parcel in) {
		this.token = in.readString();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return the token as the first key:value pair of a request's arguments, "token:abc"
	 */
	public String getJsonString() {
		return "token:" + token;
	}

	/**
	 * Asks the API about a token.
	 *
	 * @param urlResource string resource of the base URL to ask
	 * @return the raw reply, or null when no reply came
	 */
	public static String getTokenInfo(int urlResource, String token) {
		return JSONHandlers.getJSONData(FenberenApplication.Fenberen, TOKEN_INFO, JSONHandlers.wrapJSONArgs("token:" + token),
				true, urlResource, urlResource, FenberenApplication.getFenberenPackageUserAgent());
	}

	/**
	 * @param tokenInfo a reply of {@link #getTokenInfo(int, String)}
	 * @return the seconds the token stays valid; 0 when it has expired or the reply does not say
	 */
	public static int getTokenExpireTime(String tokenInfo) {
		try {
			Object expiresIn = ((Map<?, ?>) GeneralObjectDeserializer.fromJson(tokenInfo)).get("expires_in");
			return Math.max(0, ((Number) expiresIn).intValue());
		} catch (RuntimeException e) {
			// null, not JSON, not an object, or no number
			return 0;
		}
	}

	/**
	 * Looks at a reply of apiEndpoint; when the API refused the request's token as invalid, gets
	 * the user a new one: a regenerated guest token for a guest, a new login for a user who signed
	 * in with email and password. The new token is set on the application's profile.
	 *
	 * @return the new token, or null when the reply is no such refusal, a renewal is already
	 *         running, the endpoint is one that issues or checks tokens, or no new token came
	 */
	public static String regenTokenFromExpiredTokenRequest(String apiEndpoint, String returnData) {
		if (returnData == null || qRefreshOnApiRequestInProgress || apiEndpoint.startsWith("sessions/")
				|| apiEndpoint.startsWith("users/login")) {
			return null;
		}
		Object error;
		try {
			error = ((Map<?, ?>) GeneralObjectDeserializer.fromJson(returnData)).get("error");
		} catch (RuntimeException e) {
			return null;
		}
		if (error == null || !ERROR_INVALID_TOKEN.equals(error instanceof Number ? String.valueOf(((Number) error).intValue()) : error.toString())) {
			return null;
		}
		FenberenApplication application = FenberenApplication.Fenberen;
		UserProfile profile = application == null ? null : application.getProfile();
		if (profile == null || profile.getToken() == null) {
			return null;
		}

		synchronized (REFRESH_LOCK) {
			if (qRefreshOnApiRequestInProgress) {
				return null;
			}
			qRefreshOnApiRequestInProgress = true;
		}
		String newToken = null;
		try {
			if (profile.getLoginType() == UserProfile.GUEST_LOGIN) {
				newToken = profile.getOrRefreshGuestToken(application, null, profile.getToken().getToken(),
						R.string.web_services, R.string.secure_web_services);
				if (newToken != null) {
					profile.setToken(newToken);
				}
			} else if (profile.getLoginType() == UserProfile.DEFAULT_FENBEREN_LOGIN && profile.getPassword() != null
					&& Boolean.TRUE.equals(profile.NormalLogin(application, R.string.web_services, R.string.secure_web_services))) {
				newToken = profile.getToken().getToken();
			}
		} catch (JSONException e) {
			Logging.logInfoIfEnabled(TAG, "regenTokenFromExpiredTokenRequest :: " + e.getMessage(), Log.ERROR);
		}
		if (newToken == null) {
			qRefreshOnApiRequestInProgress = false;
		}
		return newToken;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(token);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Token> CREATOR = new Creator<Token>() {
		@Override
		public Token createFromParcel(Parcel in) {
			return new Token(in);
		}

		@Override
		public Token[] newArray(int size) {
			return new Token[size];
		}
	};
}
