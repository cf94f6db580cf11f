/*
 * Holds one user's account, app and device fields and runs the account calls against the web API:
 * login by password, social provider or guest token, registration, promo codes, profile fetch and
 * update, password retrieval and subscription checks. The blocking calls post through
 * JSONHandlers.getJSONData, turn the reply into a map with GeneralObjectDeserializer, and copy a
 * token, flag or error message into the instance. The async calls pass a name-keyed argument map
 * to FenberenApiAsync. Request bodies are either the @Expose fields written by gson or JSONObjects
 * built by hand, and login bodies also get any partner program params. The object moves in intents
 * as a Parcelable, so writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.syrelia.json;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiAsync;
import com.fenberen.utils.FenberenApiSyncListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile implements Parcelable{
    private static final String TAG = UserProfile.class.getSimpleName();
    /**
     * Guest-token endpoints: getOrRefreshGuestToken uses the regenerate path whenever an old token
     * is supplied, and the create path otherwise.
     */
    private static final String SESSION_CREATE_GUEST_TOKEN = "sessions/createGuestToken";
    private static final String SESSION_REGEN_GUEST_TOKEN = "sessions/regenerateGuestToken";

    /**
     * Values stored in loginType. The three social values pick the provider endpoint in
     * doSocialLogin. GUEST_LOGIN drives isGuest and the "Guest User" label in getEmail, and
     * getLoginTypeAsString turns each value into a label.
     */
    public static final int
            DEFAULT_FENBEREN_LOGIN = -1,           // email, password and/or Fenberen device_id
            SOCIAL_LOGIN_FACEBOOK = 0,          // Facebook
            SOCIAL_LOGIN_GOOGLEPLUS = 1,        // Google Plus
            SOCIAL_LOGIN_AMAZON = 2,            // Amazon
            THIRD_PARTY_LOGIN = 3,              // third party login
            GUEST_LOGIN = -2;                   // as a Guest Account

    @Expose
    private String app_name;

    @Expose
    private String app_build;

    @Expose
    private String email;

    @Expose
    private String password;

    @Expose
    private String name;

    @Expose
    private String gender;

    /**
     * String form of the token. Both setToken overloads keep it in step with tokenref so that
     * gson-built bodies carry it.
     */
    @Expose
    private String token;

    @Expose
    private String device_id;

    @Expose
    private String device_agent;

    /**
     * Full Token from the last login, assigned by the login methods and UpdateProfile.
     * getUpdatedProfile and the instance checkSubscriptionWithBillingApi read their token from
     * here and throw if it is null.
     */
    private Token tokenref;
    /**
     * Message from the last failed call, read through getError: either string resource text for
     * network trouble or text taken from a register reply.
     */
    private String error;
    private Gson gson;
    /**
     * Serializes every non-static field. It turns a Token into JSON in GetUpdatedProfile and maps
     * a login reply onto a Token in loginAfterRegistering.
     */
    private Gson gson2;
    private Device qDevice;

    /**
     * When this object is non-empty, it is sent as publisher_data with each login that goes
     * through processLoginWithPartnerProgramParams.
     */
    private JSONObject mPartnerProgramParams = new JSONObject();

    /**
     * Set from the new_user value of a successful social login reply. Other logins leave it as it
     * was.
     */
    private boolean mSocialLoginIsNewUser = false;

    // -1 is the initial value until a login type is set.
    private int loginType = DEFAULT_FENBEREN_LOGIN;

    /**
     * Partial constructor for profile for a Guest Account
     *
     * @param app_name
     * @param app_build
     * @param device
     */
    public UserProfile(String app_name, String app_build, Device device) {
        initGsons();
        this.app_name = app_name;
        this.app_build = app_build;
        // Keeps its own Device built from the given one and takes device_id from that copy.
        qDevice = new Device(device);
        this.device_id = qDevice.getDeviceID();
        // The agent string combines the application's app_name resource with the app name and
        // build passed in.
        this.device_agent = Device.buildDeviceAgent(FenberenApplication.Fenberen.getString(R.string.app_name), app_name, app_build);
    }

    /**
     * Complete constructor for profile for a Fenberen User Account
     *
     * @param email
     * @param password
     * @param name
     * @param gender
     * @param app_name
     * @param app_build
     * @param device
     */
    public UserProfile(String email, String password, String name, String gender,
                       String app_name, String app_build, Device device) {
        // Delegates first so the Gsons, device copy and agent exist before the account fields are
        // added.
        this(app_name, app_build, device);
        this.email = email;
        this.password = password;
        this.name = name;
        this.gender = gender;
    }

    /**
     * Needed when unpacking the UserProfile object from the intent
     *
     * @param in
     */
    protected UserProfile(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving
        // a field in one method without the other shifts every later read.
        this.app_name = in.readString();
        this.app_build = in.readString();
        this.email = in.readString();
        this.password = in.readString();
        this.name = in.readString();
        this.gender = in.readString();
        this.token = in.readString();
        this.device_id = in.readString();
        this.device_agent = in.readString();
        this.tokenref = in.readParcelable(Token.class.getClassLoader());
        // The Gsons are not in the parcel, so they are rebuilt here. Calling this between reads
        // does not change the read order.
        this.initGsons();
        this.error = in.readString();
        this.qDevice = in.readParcelable(Device.class.getClassLoader());

        try {
            // On a JSONException the field keeps the empty JSONObject from its initializer, which
            // runs before this body, so no partner params are sent.
            this.mPartnerProgramParams = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The boolean travels as one byte: 1 for true, 0 for false.
        this.mSocialLoginIsNewUser = in.readByte() != 0;
        this.loginType = in.readInt();
    }

    /**
     * Needed when writing the UserProfile to the intent
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.app_name);
        out.writeString(this.app_build);
        out.writeString(this.email);
        out.writeString(this.password);
        out.writeString(this.name);
        out.writeString(this.gender);
        out.writeString(this.token);
        out.writeString(this.device_id);
        out.writeString(this.device_agent);
        out.writeParcelable(this.tokenref, flags);
        out.writeString(this.error);
        out.writeParcelable(this.qDevice, flags);
        // Written as JSON text and parsed back by the Parcel constructor.
        out.writeString(mPartnerProgramParams.toString());
        out.writeByte((byte) (mSocialLoginIsNewUser ? 1 : 0));
        out.writeInt(this.loginType);
    }

    /**
     * Needed when writing the UserProfile to the intent
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Needed when unpacking the UserProfile object from the intent
     *
     * @param in
     * @return
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    private void initGsons() {
        this.gson = (new GsonBuilder()).excludeFieldsWithoutExposeAnnotation().create();
        this.gson2 = (new GsonBuilder()).create();
    }

    /**
     * Checks the application's current profile, not any instance of this class. Any exception
     * while reading it, such as a missing profile, gives false.
     */
    public static boolean isGuest() {
        boolean originalUser = false;
        try {
             originalUser = FenberenApplication.Fenberen.getProfile().getLoginType() == GUEST_LOGIN;
        } catch (Exception e) {

        }
        return originalUser;
    }

    /**
     * Helper function that adds the Partner Program Params, if any, to the login request
     * @param context
     * @param apiService
     * @param json
     * @param isSecure
     * @return
     * @throws JSONException
     */
    private String processLoginWithPartnerProgramParams(Context context, String apiService, JSONObject json, boolean isSecure)
            throws JSONException {
        // Uses the default web_services and secure_web_services resources for the host.
        return processLoginWithPartnerProgramParams(context, apiService, json, isSecure,
                R.string.web_services, R.string.secure_web_services);
    }

    private String processLoginWithPartnerProgramParams(Context context, String apiService, JSONObject json, boolean isSecure,
                                                        int webService, int secureWebService)
            throws JSONException {
        String jsonString = null;
        // Adds the params to the caller's own JSONObject, so that object still carries
        // publisher_data after this returns. Empty params add nothing.
        if (mPartnerProgramParams.length() > 0) {
            Logging.logInfoIfEnabled(TAG, "processLoginWithPartnerProgramParams :: " + "partnerProgramParamsAsArray has data...", Log.DEBUG);
            Logging.logInfoIfEnabled(TAG, "processLoginWithPartnerProgramParams :: " + mPartnerProgramParams.toString(), Log.DEBUG);
            json.put("publisher_data", mPartnerProgramParams);
        }

        Logging.logInfoIfEnabled(TAG, "processLoginWithPartnerProgramParams :: calling login api : " + apiService, Log.DEBUG);
        // Returns the raw reply text. NormalLogin treats a null reply as a network failure.
        jsonString = JSONHandlers.getJSONData(context,
                apiService,
                json,
                isSecure,
                webService,
                secureWebService,
                FenberenApplication.getFenberenPackageUserAgent());
        return jsonString;
    }

    public String getPassword() {
        return this.password;
    }

    public Token getToken() {

        return this.tokenref;
    }

    public String getEmail() {
        // Guest profiles report the fixed label "Guest User" whatever email is stored.
        return (getLoginType() == GUEST_LOGIN) ? "Guest User" : this.email;
    }

    public String getAppName() {
        return this.app_name;
    }

    /**
     * Returns the device ID string, not the Device object.
     */
    public String getDevice() {
        return this.device_id;
    }

    public String getDeviceAgent() {
        return this.device_agent;
    }

    /**
     * login into account
     *
     * @return
     */
    public Boolean NormalLogin(Context context, int webService, int secureWebService) throws JSONException {
        // The body is the @Expose fields from gson, sent through the overload below.
        return NormalLogin(context, new JSONObject(gson.toJson(this)), webService, secureWebService);
    }

    public Boolean NormalLogin(Context context, JSONObject json, int webService, int secureWebService) throws JSONException {
        String jsonString;
        Boolean loggedIn = false;

        jsonString = processLoginWithPartnerProgramParams(context,
                        "users/login/", json, true, webService, secureWebService);

        // A null reply sets the network error message. A reply that cannot be parsed, or that
        // lacks a usable token, only returns false and keeps the previous error.
        if (jsonString != null) {
            HashMap res;
            String test;
            try {
                res = (HashMap<String, Object>) GeneralObjectDeserializer.fromJson(jsonString);

                // check if token is valid, if present.
                if (res.get("token") != null) {
                    test = res.get("token").toString();
                    // A rejected login comes back with the string "false" as token, so
                    // {"token":"false"} returns false. Any other value becomes the profile's Token
                    // through setToken, which also fills the exposed token field.
                    if (!test.equals("false")) {
                        setToken(new Token(test));
                        loggedIn = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.error = context.getString(R.string.General_NetworkError);
        }

        return loggedIn;
    }

    /**
     * Overload method allowing specification of user data params when there is
     * no current Fenberen token available and a Guest Account token can be used
     * to initialize and send token and publisher_code to API
     *
     * @param guestToken  used for Guest Token when login via Normal Authentication
     */
    public Boolean NormalLoginGuest(Context context, String guestToken, int webService, int secureWebService) throws JSONException {
        // The credential fields are listed by hand instead of using gson so that guest_token can
        // be added; token and device_agent are not sent. Android's org.json removes a key when put
        // is given a null value.
        JSONObject json = new JSONObject();
        json.put("app_build", this.app_build);
        json.put("app_name", this.app_name);
        json.put("device_id", this.device_id);
        json.put("email", this.email);
        json.put("gender", this.gender);
        json.put("name", this.name);
        json.put("password", this.password);
        json.put("guest_token", guestToken);

        return NormalLogin(context, json, webService, secureWebService);
    }

    public static void checkAccount(Context context, int webService, int secureWebService)  {
       // Reads the token from the application's current profile, not from an instance, and sends
       // it wrapped by wrapJSONArgs.
       FenberenApplication application = (FenberenApplication) context.getApplicationContext();
        String jsonString = JSONHandlers.getJSONData(context, "users/accountcheck",
                JSONHandlers.wrapJSONArgs(application.getProfile().getToken().getJsonString()),
                true,
                webService, secureWebService,
                FenberenApplication.getFenberenPackageUserAgent());
        HashMap<String,Object> res = (HashMap<String, Object>) GeneralObjectDeserializer.fromJson(jsonString);
        try {
            // A null reply map or a non-string status throws and is ignored, leaving accountStatus
            // unchanged. A reply without status sets it to null.
            application.accountStatus = (String) res.get("status");
        } catch (Exception e) {

        }
    }

    public static HashMap checkSubscription(Context context, Token token, int webService, int secureWebService) {
        // Returns the parsed reply map as is, for the caller to read.
        String jsonString = JSONHandlers.getJSONData(context, "users/subscribecheck",
                JSONHandlers.wrapJSONArgs(token.getJsonString()),
                true,
                webService, secureWebService,
                FenberenApplication.getFenberenPackageUserAgent());
        HashMap hash = (HashMap<String, Object>) GeneralObjectDeserializer.fromJson(jsonString);
        return hash;
    }

    /**
     * Call the billing API general/status to see if the user has a recurring subscription
     */
    public static HashMap<String, Object[]> checkSubscriptionWithBillingApi(Context context, Token token) {
        // Make the call

        String jsonString = JSONHandlers.getJSONData(context, "general/status",
                JSONHandlers.wrapJSONArgs(token.getJsonString()),
                true,
                R.string.merchant_packages_web_services, R.string.merchant_packages_web_services,
                FenberenApplication.getFenberenPackageUserAgent());

        // Extract the data

        return (HashMap<String, Object[]>) GeneralObjectDeserializer.fromJson(jsonString);
    }

    /**
     * Register the user account
     *
     * @return
     */
    public boolean Register(Context context, int webService, int secureWebService) throws JSONException {
        String json = gson.toJson(this);
        JSONObject jsonUp = new JSONObject(json);
        String jsonString = JSONHandlers.getJSONData(context, "users/register/",
                jsonUp,
                true,
                webService, secureWebService,
                FenberenApplication.getFenberenPackageUserAgent());

        boolean registered = false;

        HashMap res = (HashMap<String, Object>) GeneralObjectDeserializer.fromJson(jsonString);
        // Cleared first so a message from an earlier call does not remain after this one.
        this.error = null;
        if (res != null) {
            try {
                // Boolean.parseBoolean is true only for "true" in any case, so {"success":"TRUE"}
                // registers and {"success":1} does not. If success is missing, toString throws and
                // the error text comes from the reply's error key, or is "Error" when that is
                // missing too.
                registered = Boolean.parseBoolean(res.get("success").toString());
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    this.error = res.get("error").toString();
                } catch (Exception ex) {
                    e.printStackTrace();
                    this.error = "Error";
                }
            }
        } else {
            // A reply that does not parse into a map counts as failure and gets the generic text.
            registered = false;
            this.error = "Error";
        }

        return registered;
    }

    public static boolean assignPromoCodeToUser(Context context, String promoCode, String userToken, int webService, int secureWebService) {
        // The argument is a key:value string, not JSON: promo code "ABC" with token "t1" gives
        // "code:ABC,token:t1".
        String apiPromoCodeCheckRequest = "code:" + promoCode + ",token:" + userToken;
        // This call takes its user agent from the overload that accepts the context.
        String strJSon = JSONHandlers.getJSONData(context, "users/promocode/",
                apiPromoCodeCheckRequest, true, webService, secureWebService,
                FenberenApplication.getFenberenPackageUserAgent(context));
        HashMap res = (HashMap<String, Object>) GeneralObjectDeserializer.fromJson(strJSon);
        boolean isSuccess = false;
        // Any failure, including a null reply or a missing success key, returns false.
        try {
            isSuccess = Boolean.parseBoolean(res.get("success").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public boolean checkPromoCode(Context context, String promoCode, int webService, int secureWebService) {
        // Same request shape as assignPromoCodeToUser but with only the code, so no user token is
        // sent.
        String apiPromoCodeCheckRequest = "code:" + promoCode;
        String strJSon = JSONHandlers.getJSONData(context, "users/promocode_check",
                apiPromoCodeCheckRequest, true, webService, secureWebService,
                FenberenApplication.getFenberenPackageUserAgent());
        HashMap res = (HashMap<String, Object>) GeneralObjectDeserializer.fromJson(strJSon);
        boolean isValid = false;
        try {
            if (Boolean.parseBoolean(res.get("success").toString())) {
                isValid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isValid;
    }

    /**
     * Perform social login
     *
     * @param loginType   int representing the login type (Facebook, Google+ etc..)
     * @param accessToken string to send to the API to verify the login details
     * @return true if login was successful, otherwise false
     */
    public boolean doSocialLogin(Context context, int loginType, String accessToken, int webService, int secureWebService)
            throws JSONException {
        // Base body of app and device fields. The overload adds the access token and picks the
        // endpoint.
        JSONObject json = new JSONObject();
        json.put("app_name", this.app_name);
        json.put("app_build", this.app_build);
        json.put("device_id", this.device_id);

        return doSocialLogin(context, loginType, accessToken, json.toString(), webService, secureWebService);
    }

    public boolean doSocialLogin(Context context, int loginType, String accessToken, String jsonString, int webService, int secureWebService) throws JSONException {
        String apiService = null;
        String temp;
        boolean isSuccess = false;

        // The body arrives as a string so this method and the guest overload can each pass their
        // own field set. It is parsed back here so access_token can be added.
        JSONObject json = new JSONObject(jsonString);
        json.put("access_token", accessToken);
        // SOCIAL_LOGIN_FACEBOOK gives "fbconnect/login/", SOCIAL_LOGIN_GOOGLEPLUS gives
        // "googleplus/login/" and SOCIAL_LOGIN_AMAZON gives "amazon/login/" once the suffix is
        // appended.
        switch (loginType) {
            case SOCIAL_LOGIN_FACEBOOK:
                apiService = "fbconnect";
                break;
            case SOCIAL_LOGIN_GOOGLEPLUS:
                apiService = "googleplus";
                break;
            case SOCIAL_LOGIN_AMAZON:
                apiService = "amazon";
                break;
        }
        apiService += "/login/";
        String result = processLoginWithPartnerProgramParams(context, apiService, json, true, webService, secureWebService);
        HashMap res;

        try {
            res = (HashMap<String, Object>) GeneralObjectDeserializer.fromJson(result);

            // check if token is valid, if present.
            temp = res.get("token").toString();
            // When the token is anything other than "false", tokenref, loginType and the new-user
            // flag are stored. Boolean.valueOf yields true only for "true" in any case.
            if (!temp.equals("false")) {
                tokenref = new Token(temp);
                this.loginType = loginType;
                mSocialLoginIsNewUser = Boolean.valueOf(res.get("new_user").toString());
                isSuccess = true;
            }
        } catch (Exception e) {
            // Parse and lookup failures land here, and the network state picks between the network
            // message and the try-again-later message. A "false" token reaches neither branch, so
            // it returns false without setting error.
            e.printStackTrace();

            // Information parsing could not be done, so determine if we're here because of
            // network availability (else server communication)
            if (!FenberenApplication.Fenberen.isNetworkAvailable()) {
                error = context.getString(R.string.General_NetworkError);
            } else {
                error = context.getString(R.string.General_SorryPleaseTryAgainLater);
            }
        }

        return isSuccess;
    }

    /**
     * Overload method allowing specification of user data params when there is
     * no current Fenberen token available and a Guest Account token can be used
     * to initialize and send token and publisher_code to API
     *
     * @param loginType   int representing the login type (Facebook, Google+ etc..)
     * @param accessToken string to send to the API to verify the login details
     * @param guestToken  used for Guest Token when login via Social Login
     * @return true if login was successful, otherwise false
     */
    public boolean doSocialLoginGuest(Context context, int loginType, String accessToken, String guestToken, int webService, int secureWebService) throws JSONException {
        // Same base body as the five-argument doSocialLogin, plus guest_token.
        JSONObject json = new JSONObject();
        json.put("app_name", this.app_name);
        json.put("app_build", this.app_build);
        json.put("device_id", this.device_id);
        json.put("guest_token", guestToken);

        return doSocialLogin(context, loginType, accessToken, json.toString(), webService, secureWebService);
    }

    public void forgotPassword(Context context, int webService, int secureWebService, FenberenApiSyncListener listener) {
        // Only the @Expose fields (gson), as in the login and register bodies: gson2 would also
        // serialize the Gson instances, which fails.
        String wrappedJsonString = JSONHandlers.wrapJSONArgs(gson.toJson(this));

        // The request is described by a name-keyed map handed to
        // FenberenApiAsync.START_API_REQUEST, with the listener inside the map. This method
        // returns nothing and reads no reply itself.
        HashMap<String, Object> arguments = new HashMap<String, Object>();
        arguments.put("FenberenApiSyncListener", listener);
        arguments.put("Context", context);
        arguments.put("ApiService", "users/retrievepassword/");
        arguments.put("wrappedJsonString", wrappedJsonString);
        arguments.put("isSecure", true);
        arguments.put("webService", webService);
        arguments.put("secureWebService", secureWebService);
        arguments.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent());

        FenberenApiAsync.START_API_REQUEST(arguments);
    }

    @Deprecated
    public UserProfile GetUpdatedProfile(Context context, UserProfile profile, int webService, int secureWebService) {
        // The profile argument only supplies the token, serialized with gson2. The reply's email,
        // gender and name are written into this object, which is returned, or null is returned
        // when the reply cannot be read.
        String json = gson2.toJson(profile.getToken());
        String jsonString = JSONHandlers.getJSONData(context, "users/profile/", json, true,
                webService, secureWebService,
                FenberenApplication.getFenberenPackageUserAgent());
        return createProfileFromApiResponse(this, jsonString);
    }

    /**
     * Copies email, gender and name from the API response into the given profile.
     *
     * @param profile
     * @return the updated profile, or null if the response could not be read
     */
    private UserProfile createProfileFromApiResponse(UserProfile profile, String jsonString) {
        String key = "";
        String value = "";
        try {
            // A null reply map, or any key or value that is not a String, throws and makes the
            // method return null.
            HashMap result = (HashMap<String, String>) GeneralObjectDeserializer.fromJson(jsonString);
            Iterator iter = result.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                key = (String) entry.getKey();
                value = (String) entry.getValue();

                // Keys other than these three are skipped, and a null value leaves its field as it
                // was: {"gender":"f","email":null} changes only gender.
                if (key.equals("email") && value != null) {
                    profile.email = value;
                } else if (key.equals("gender") && value != null) {
                    profile.gender = value;
                } else if (key.equals("name") && value != null) {
                    profile.name = value;
                }
            }
            // setToken rebuilds the exposed token string from tokenref and throws when tokenref is
            // null, so the method then returns null. The other two calls store values already
            // held, and setLoginType also logs the type.
            profile.setToken(profile.tokenref);
            profile.setPassword(profile.password);
            profile.setLoginType(profile.loginType);
        } catch (Exception e) {
            profile = null;
        }
        return profile;
    }

    public UserProfile UpdateProfile(Context context,
                                     UserProfile old_profile,
                                     UserProfile new_profile,
                                     int webService, int secureWebService) {
        String json = "";
        try {
            // Sends new_profile's @Expose fields. If serialization throws, an empty string is
            // posted instead.
            json = gson.toJson(new_profile);
        } catch (Exception e) {
        }
        String strJSon = JSONHandlers.getJSONData(context,
                "users/update/",
                json,
                true,
                webService, secureWebService,
                FenberenApplication.getFenberenPackageUserAgent());

        HashMap res = (HashMap<String, Object>) GeneralObjectDeserializer.fromJson(strJSon);
        // String.valueOf turns a missing success key into "null", which parses as false. An absent
        // key, a false value and an unreadable reply therefore all return null.
        if (res == null || !Boolean.parseBoolean(String.valueOf(res.get("success")))) {
            new_profile = null;
        } else {
            // Only tokenref is copied. new_profile's exposed token string stays as it was.
            new_profile.tokenref = old_profile.tokenref;
        }
        return new_profile;
    }

    public UserProfile UpdateProfile(Fragment fragment, UserProfile old_profile,
                                     UserProfile new_profile, int webService, int secureWebService) {
        // Uses the fragment's activity as the Context.
        return UpdateProfile(fragment.getActivity(), old_profile, new_profile, webService, secureWebService);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(Token ref) {
        this.tokenref = ref;
        // ref must be non-null, because the exposed token string is read from it.
        this.token = ref.getToken();
    }

    public void setToken(String token) {
        // Changes the existing Token in place, so a Token must already be set. Both forms of the
        // token change together.
        tokenref.setToken(token);
        this.token = token;
    }

    public void setDevice(String device) {
        this.device_id = device;
    }

    public String getError() {
        return this.error;
    }

    /**
     * Login the user into their account right after registering
     * The user must have is password
     */
    public Boolean loginAfterRegistering(Context context, int webService, int secureWebService) throws JSONException {
        // Same gson body as NormalLogin, but the overload below reads the reply differently.
        return loginAfterRegistering(context, new JSONObject(gson.toJson(this)), webService, secureWebService);
    }

    public Boolean loginAfterRegistering(Context context, JSONObject json, int webService, int secureWebService) throws JSONException {
        String strJSon = processLoginWithPartnerProgramParams(context,
                                "users/login/",
                                json, true, webService, secureWebService);
        // Stays null, not false, when the reply is missing, unreadable or holds the token "false".
        // Callers that unbox the result must check for null first.
        Boolean loggedIn = null;
        try {
            // The whole reply is mapped onto a Token with gson2 and replaces tokenref before the
            // token is checked. Gson returns null for a null reply, so the next call then throws
            // and is caught.
            this.tokenref = gson2.fromJson(strJSon, Token.class);
            String test = tokenref.getToken();
            if (!test.equals("false")) {
                loggedIn = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loggedIn;
    }

    /**
     * Overload method allowing specification of user data params when there is
     * no current Fenberen token available and a Guest Account token can be used
     * to initialize and send token and publisher_code to API
     *
     * @param guestToken  used for Guest Token when login via Normal Authentication
     */
    public Boolean loginAfterRegisteringGuest(Context context, String guestToken, int webService, int secureWebService) throws JSONException {
        // Same hand-built body as NormalLoginGuest, sent to the same login endpoint but read as in
        // loginAfterRegistering.
        JSONObject json = new JSONObject();
        json.put("app_build", this.app_build);
        json.put("app_name", this.app_name);
        json.put("device_id", this.device_id);
        json.put("email", this.email);
        json.put("gender", this.gender);
        json.put("name", this.name);
        json.put("password", this.password);
        json.put("guest_token", guestToken);

        return loginAfterRegistering(context, json, webService, secureWebService);
    }

    /**
     * Gets or Refreshes the guest token from the API for an anonymous user
     *
     * @param jsonExtrasObj    collection of key/value pairs to append to the parameters
     * @param oldGuestToken    the previous guest token that was from the API to be regenerated
     * @return  the current guest token to be set to the Profile and used for subsequent Guest API calls
     */
    public String getOrRefreshGuestToken(Context context, JSONObject jsonExtrasObj, String oldGuestToken,
                                         int webService, int secureWebService)
            throws JSONException {
        String currentGuestToken = null;

        JSONObject json = new JSONObject();
        // Only app_name is sent by default. Other fields go into the request only if jsonExtrasObj
        // supplies them.
        json.put("app_name", this.app_name);

        if (oldGuestToken != null) {
            json.put("old_guest_token", oldGuestToken);
        }

        // Extras are copied after the defaults, so a key already present is overwritten: extras
        // {"app_name":"Other"} replace the profile's app name in the request.
        if (jsonExtrasObj != null && jsonExtrasObj.length() > 0) {
            Iterator<String> iter = jsonExtrasObj.keys();
            String currentKey = "";
            while (iter.hasNext()) {
                currentKey = iter.next();
                json.put(currentKey, jsonExtrasObj.get(currentKey));
            }
        }

        // jsonUp is used only for the debug log. The JSONObject itself is what gets sent.
        String jsonUp = json.toString();
        Logging.logInfoIfEnabled(TAG, "createGuestToken :: jsonUp = " + jsonUp, Log.DEBUG);
        String jsonString = JSONHandlers.getJSONData(context,
                (oldGuestToken != null) ? SESSION_REGEN_GUEST_TOKEN : SESSION_CREATE_GUEST_TOKEN,
                json, true, webService, secureWebService,
                FenberenApplication.getFenberenPackageUserAgent());

        HashMap res;
        String guestToken;
        // A null reply counts as a network failure and sets error. A parse failure or a reply
        // without token returns null and leaves error as it was.
        if (jsonString != null) {
            Logging.logInfoIfEnabled(TAG, "createGuestToken :: json returned :: " + jsonString, Log.DEBUG);
            try {
                res = (HashMap<String, Object>) GeneralObjectDeserializer.fromJson(jsonString);

                // check if token is valid, if present.
                if (res.get("token") != null) {
                    guestToken = res.get("token").toString();
                    if (guestToken != null) {
                        currentGuestToken = guestToken;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.error = context.getString(R.string.General_NetworkError);
        }

        return currentGuestToken;
    }

    public static long getExpirationTime(HashMap<String, Object> userStatus, HashMap<String, Object[]> billingStatus) {
        /**
         * The desired result from this method is the consumable's expiration date in Milliseconds.
         *
         * If none is found, zero will be returned.
         *
         * The first "expiration" found in the billing API "active_packages" is used; only if none can be
         * parsed is the users/status "expiration" (in seconds) used.
         */
        if ((billingStatus != null) && billingStatus.containsKey("active_packages")) {
            Object[] activePackagesArray = billingStatus.get("active_packages");
            String dateStr = null;
            // Elements are cast to maps and checked in order, so with [{"id":1},{"expiration":s}]
            // the loop skips the first and stops at the second.
            if (activePackagesArray.length > 0) {
                for (int i=0; i < activePackagesArray.length; i++) {
                    HashMap<String, Object> activePackageData = (HashMap<String, Object>) activePackagesArray[i];
                    if (activePackageData.containsKey("expiration")) {
                        dateStr = ((String) activePackageData.get("expiration")).toString();
                        break;
                    }
                }
            }
            if (dateStr != null) {
                // Parsed in the device's default time zone and locale.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                Date expirationDate = null;
                long expirationTimeInMilliseconds = 0;
                try {
                    expirationDate = fmt.parse(dateStr);
                } catch (ParseException e) {
                    Logging.logInfoIfEnabled(TAG,"Error parsing expiration from Billing", Log.WARN);
                }
                if (expirationDate != null) {
                    expirationTimeInMilliseconds = expirationDate.getTime();
                    return expirationTimeInMilliseconds;
                }
            }
        }
        // The users/status value is in seconds and is scaled to milliseconds, so "3600" gives
        // 3,600,000. A non-numeric value throws NumberFormatException to the caller.
        return (((userStatus != null) && userStatus.containsKey("expiration"))
                ? (Long.parseLong(userStatus.get("expiration").toString()) * 1000) : 0);
    }

    /**
     * Update the live UserProfile object after a successful token-based login.
     *
     * @param callback
     */
    public void getUpdatedProfile(final FenberenApiSyncListener callback) {

        // Wraps the caller's listener. The reply is first applied to this profile, and when it is
        // readable this profile becomes the application's live profile. The caller's callback then
        // runs whatever the outcome.
        final FenberenApiSyncListener profileUpdateListener = new FenberenApiSyncListener() {
            @Override
            public void onResponseReceived(HashMap headers, String type, String value, String response) {
                // Update the live UserProfile object.
                UserProfile myProfile = createProfileFromApiResponse(UserProfile.this, response);

                if (myProfile != null) {
                    FenberenApplication.Fenberen.setProfile(myProfile);
                }

                callback.onResponseReceived(headers, type, value, response);
            }
        };

        // Construct the request
        JSONObject request = new JSONObject();
            try {
                // A token must be set: a null tokenref throws here, since only JSONException is
                // caught.
                request.put("token", UserProfile.this.getToken().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        // Setup the API call
        HashMap<String, Object> arguments = new HashMap<String, Object>();
            arguments.put("FenberenApiSyncListener", profileUpdateListener);
            arguments.put("Context", FenberenApplication.Fenberen);
            arguments.put("ApiService", "users/profile/");
            // The body is the plain {"token":...} object, not passed through wrapJSONArgs as in
            // forgotPassword.
            arguments.put("wrappedJsonString", request.toString());
            arguments.put("isSecure", true);
            arguments.put("webService", R.string.web_services);
            arguments.put("secureWebService", R.string.secure_web_services);
            arguments.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent());

        FenberenApiAsync.START_API_REQUEST(arguments);
    }

    public String getLoginTypeAsString() {
        String amazonLogin;
        // The variable holds the label for every login type. THIRD_PARTY_LOGIN and
        // DEFAULT_FENBEREN_LOGIN both give "Unknown".
        switch (getLoginType()) {
            case UserProfile.SOCIAL_LOGIN_FACEBOOK:
                amazonLogin = "Facebook";
                break;
            case UserProfile.SOCIAL_LOGIN_GOOGLEPLUS:
                amazonLogin = "Google Plus";
                break;
            case UserProfile.SOCIAL_LOGIN_AMAZON:
                amazonLogin = "Amazon Login";
                break;
            case UserProfile.GUEST_LOGIN:
                amazonLogin = "Guest";
                break;
            default:
                amazonLogin = "Unknown";
        }
        return amazonLogin;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
        Logging.logInfoIfEnabled("UserProfile", "setLoginType: " + loginType, Log.DEBUG);
    }

    public void setPartnerProgramParams(JSONObject publisherCode) {
        // publisherCode must be non-null because it is logged first. It is stored by reference, so
        // later changes to it show up in the next login body.
        Logging.logInfoIfEnabled(TAG, "Setting Partner Program params :: " + publisherCode.toString(), Log.DEBUG);
        this.mPartnerProgramParams = publisherCode;
    }

    /**
     * Check the Billing API general/status to see if the user has a recurring subscription.
     *
     * @param listener
     */
    public void checkSubscriptionWithBillingApi(FenberenApiSyncListener listener) {
        // Async form of the static checkSubscriptionWithBillingApi: same general/status endpoint
        // and the merchant packages resource for both hosts, using this profile's token, which
        // must be set.
        HashMap<String, Object> arguments = new HashMap<String, Object>();

        Logging.logInfoIfEnabled(TAG, "Calling billing API general/status to see if the user has a recurring " +
                "subscription...", Log.INFO);

        arguments.put("FenberenApiSyncListener", listener);
        arguments.put("Context", FenberenApplication.Fenberen);
        arguments.put("ApiService", "general/status");
        arguments.put("wrappedJsonString", JSONHandlers.wrapJSONArgs(UserProfile.this.getToken().getJsonString()));
        arguments.put("isSecure", true);
        arguments.put("webService", R.string.merchant_packages_web_services);
        arguments.put("secureWebService", R.string.merchant_packages_web_services);
        arguments.put("UserAgent", FenberenApplication.getFenberenPackageUserAgent());

        FenberenApiAsync.START_API_REQUEST(arguments);
    }

    public String getBuildVersion() {
        return this.app_build;
    }

    public boolean getIsSocialLoginNewUser() {
        // True only after a social login whose reply marked the user as new. The value survives
        // parceling.
        return mSocialLoginIsNewUser;
    }
}
