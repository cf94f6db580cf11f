package com.fenberen.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.yozio.android.Yozio;

import java.util.HashMap;

/**
 * This class handles Yozio specific functionality.
 *
 */

public class YozioHelper implements Logging.MessageLogger {
    private static final String TAG = YozioHelper.class.getSimpleName();
    private final boolean mIsLoggingOn = false;
    
    public static final String FENBEREN_DEFAULT_YOZIO_ACTIVITY = "com.fenberen.cast.CastActivity";

    // Constants used for the partner program
    public static final String FENBEREN_API_PARTNER_PROGRAM_PUB_NAME = "publisher_name";
    public static final String FENBEREN_API_PARTNER_PROGRAM_PUB_SUB_ID = "publisher_sub_id";
    public static final String FENBEREN_API_PARTNER_PROGRAM_SUB_NAME =  "publisher_sub_ad_name";

    public static final String YOZIO_PARAM_PUB_NAME = "pub_name";
    public static final String YOZIO_PARAM_SUB_ID = "pub_sub_id";
    public static final String YOZIO_PARAM_SUB_NAME = "pub_sub_name";
    public static final String YOZIO_PARAM_DEEPLINK = "deeplink";

    public static final int FENBEREN_YOZIO_LOGIN_DELAY = 2000;

    private Context mContext;
    private HashMap<String, Object> mFenberenCastPartnerProgramDataHash;
    /**
     * These start as "" and resetData restores "", but pqcpppfUri can leave them null, so the
     * getters may return null.
     */
    private String mPublisherName = "";
    private String mPublisherSubId = "";
    private String mPublisherSubName = "";
    
    /**
     * Constructor
     * 
     * @param context to run Yozio Tasks against
     */
    public YozioHelper(Context context) {
        mContext = context;
        // Initializes Yozio
        Yozio.YOZIO_ENABLE_LOGGING = false;
        Yozio.initialize(mContext);
    }
    
    /**
     * Returns the install meta data from Yozio.
     * 
     * @return the install meta data hash
     */
    public HashMap<String, Object> getInstallMetaData() {
        return Yozio.getInstallMetaDataAsHash(mContext);
    }
    
    /**
     * Returns the install meta data from Yozio as a URL parameter string.
     * 
     * @return the install meta data as a URL parameter string
     */
    public String getInstallMetaDataAsUrlParamString() {
        return Yozio.getInstallMetaDataAsUrlParameterString(mContext);
    }

    /**
     * This returns metadata from Yozio for the given intent.
     * @param intent from url loading
     */
    public HashMap<String,Object> getMetaData(Intent intent) {
        logMessage("getMetaData :: Invoked...", Log.DEBUG);
        return Yozio.getMetaData(intent);
    }

    /**
     * This returns the publisher name from the Yozio data
     * @return publisher name
     */
    public String getPublisherName() {
        return mPublisherName;
    }

    /**
     * This returns the publisher sub id from the Yozio data
     * @return publisher sub id
     */
    public String getPublisherSubId() {
        return mPublisherSubId;
    }
    
    /**
     * This returns the publisher sub name from the Yozio data
     * @return publisher sub name
     */
    public String getPublisherSubName() {
        return mPublisherSubName;
    }

    /**
     * This returns Yozio partner-program meta data.
     *
     * @return Yozio partner-program meta data hash
     */
    public HashMap<String, Object> getYozioMetadataHash() {
        return mFenberenCastPartnerProgramDataHash;
    }

    @Override
    public void logMessage(String message, int level) {
    }
      
    /**
     * Assigns the parameters from Yozio to local variables that can be used to populate 
     * the request with items specific to the partner program.
     * @param  bundle - the bundle to be assigned
     */
    public void pqcppp(HashMap<String,Object> bundle) {
        // bundle must be non-null, because toString is called on it here.
        logMessage("pqcpppfBundle :: Invoked....bundle data :: " + bundle.toString(), Log.DEBUG);
        // A new hash is made on every call, so keys from an earlier call are dropped. The
        // publisher fields, however, keep their earlier values for any key missing from bundle.
        mFenberenCastPartnerProgramDataHash = new HashMap<String, Object>();
        
        if (bundle.containsKey(YozioHelper.YOZIO_PARAM_PUB_NAME)) {            
            // Each value is stored under the matching FENBEREN_API_PARTNER_PROGRAM_* key. For
            // example, "pub_name" becomes "publisher_name" and "pub_sub_id" becomes
            // "publisher_sub_id".
            mPublisherName = bundle.get(YozioHelper.YOZIO_PARAM_PUB_NAME).toString();
            mFenberenCastPartnerProgramDataHash.put(YozioHelper.FENBEREN_API_PARTNER_PROGRAM_PUB_NAME,  mPublisherName);
        }
        if (bundle.containsKey(YozioHelper.YOZIO_PARAM_SUB_ID)) {
            mPublisherSubId = bundle.get(YozioHelper.YOZIO_PARAM_SUB_ID).toString();
            mFenberenCastPartnerProgramDataHash.put(YozioHelper.FENBEREN_API_PARTNER_PROGRAM_PUB_SUB_ID,  mPublisherSubId); 
        }
        if (bundle.containsKey(YozioHelper.YOZIO_PARAM_SUB_NAME)) {
            mPublisherSubName = bundle.get(YozioHelper.YOZIO_PARAM_SUB_NAME).toString();
            mFenberenCastPartnerProgramDataHash.put(YozioHelper.FENBEREN_API_PARTNER_PROGRAM_SUB_NAME, mPublisherSubName);
        }
        
        logMessage("pqcpppfBundle :: derived hash created with : " + mFenberenCastPartnerProgramDataHash.toString(), Log.DEBUG);
        logMessage("pqcpppfBundle :: " + "Ended...", Log.DEBUG);
    }
    
    /**
     * Assigns the parameters from Yozio to local variables that can be used to populate 
     * the request with items specific to the partner program.
     * @param  uri - the uri to be assigned
     */
    public void pqcpppfUri(Uri uri) {
        logMessage("pqcpppfUri :: " + "Invoked...", Log.DEBUG);
        
        // getQueryParameter returns the decoded value, or null when the parameter is absent.
        mPublisherName = uri.getQueryParameter(YozioHelper.YOZIO_PARAM_PUB_NAME);
        mPublisherSubId = uri.getQueryParameter(YozioHelper.YOZIO_PARAM_SUB_ID);
        mPublisherSubName = uri.getQueryParameter(YozioHelper.YOZIO_PARAM_SUB_NAME);
        
        // The hash is replaced only when all three values are non-empty. Otherwise the earlier
        // hash, or null, is kept, unlike pqcppp, which always starts a fresh one.
        if (mPublisherName != null && !mPublisherName.isEmpty()
                && mPublisherSubId != null && !mPublisherSubId.isEmpty()
                && mPublisherSubName != null && !mPublisherSubName.isEmpty()) {
            mFenberenCastPartnerProgramDataHash = new HashMap<String, Object>();
            mFenberenCastPartnerProgramDataHash.put(YozioHelper.FENBEREN_API_PARTNER_PROGRAM_PUB_NAME,  mPublisherName);
            mFenberenCastPartnerProgramDataHash.put(YozioHelper.FENBEREN_API_PARTNER_PROGRAM_PUB_SUB_ID,  mPublisherSubId); 
            mFenberenCastPartnerProgramDataHash.put(YozioHelper.FENBEREN_API_PARTNER_PROGRAM_SUB_NAME, mPublisherSubName);
        }
        
        logMessage("pqcpppfUri :: derived hash created with : " + mFenberenCastPartnerProgramDataHash, Log.DEBUG);
        logMessage("pqcpppfUri :: " + "Ended...", Log.DEBUG);
    }

    /**
     * Resets all the local data fields to their default values.
     */
    public void resetData() {
        // A null hash makes yozioPartnerProgramParamsReady return false until one of the pqcppp
        // methods fills it again.
        mFenberenCastPartnerProgramDataHash = null;
        mPublisherName = "";
        mPublisherSubId = "";
        mPublisherSubName = "";
    }

    /**
     * Determines if all partner program parameters are present in the
     * partner program data hash.
     * 
     * @return Whether or not all expected parameters have been received.
     */
    public boolean yozioPartnerProgramParamsReady() {
        logMessage("yozioPartnerProgramParamsReady :: " + "Checking if Yozio Params have been received...", Log.DEBUG);
        
        boolean partnerProgramParamsAreReceived = false;
        if (mFenberenCastPartnerProgramDataHash != null) {
            // Only key presence is checked, not the values. For example, after pqcppp with a
            // bundle holding pub_name, pub_sub_id and pub_sub_name this is true, even if one of
            // them is "". With pub_sub_id missing it is false.
            partnerProgramParamsAreReceived = mFenberenCastPartnerProgramDataHash.containsKey(YozioHelper.FENBEREN_API_PARTNER_PROGRAM_PUB_NAME)
                    && mFenberenCastPartnerProgramDataHash.containsKey(YozioHelper.FENBEREN_API_PARTNER_PROGRAM_PUB_SUB_ID)
                    && mFenberenCastPartnerProgramDataHash.containsKey(YozioHelper.FENBEREN_API_PARTNER_PROGRAM_SUB_NAME);
        }
        
        logMessage("yozioPartnerProgramParamsReady :: Check for Yozio readiness is " + Boolean.toString(partnerProgramParamsAreReceived), Log.DEBUG);
        return partnerProgramParamsAreReceived;
    }

}
