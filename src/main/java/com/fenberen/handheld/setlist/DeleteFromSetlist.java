/*
 * Deletes one track from a setlist on a background thread and reports how it went. onPreExecute
 * stores a progress dialog in the activity's pd field. doInBackground calls
 * Setlist.deleteFromSetlist and records whether it succeeded. onPostExecute dismisses the dialog,
 * then either tells the listener or shows an alert, whose text is a Cast-specific message when one
 * applies and otherwise a network or general error. The task drops its references to the activity,
 * listener and Setlist once it finishes.
 */
package com.fenberen.handheld.setlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.syrelia.json.Setlist;
import com.fenberen.cast.CastActivity;
import com.fenberen.core.AlertFactory;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.FenberenVideoSession;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteFromSetlist extends AsyncTask<Void, Void, Void> {

    private static final String TAG = DeleteFromSetlist.class.getSimpleName();

    private FenberenActivity activity;

    private String currentSetlistId;

    private String concertId;

    private String trackNumber;

    private String songName;

    private DeleteFromSetlistListener dfsListener;

    /**
     * Created in doInBackground and read in onPostExecute, where its error data chooses the alert
     * text after a failed delete.
     */
    private Setlist s;

    /**
     * Set only by doInBackground; an exception there also leaves it false.
     */
    private boolean success = false;

    public DeleteFromSetlist(FenberenActivity activity, String currentSetlistId, String songName, String concertId, String trackNumber, DeleteFromSetlistListener dfsListener) {
        this.activity = activity;
        this.currentSetlistId = currentSetlistId;
        this.concertId = concertId;
        this.trackNumber = trackNumber;
        this.songName = songName;
        this.dfsListener = dfsListener;
    }

    /**
     * Returns the Cast message only when every check passes: the map has an "error" entry equal to
     * "101" ignoring case, the activity is a CastActivity with a cast helper and media info, and
     * the custom data's session type matches SETLIST ignoring case. Any other case returns null.
     */
    private String checkChromecastDeleteTrackError(Activity a, HashMap h) {
        String qDeleteTrackErrorMessage = null;
        if (h != null) {
            if (h.containsKey("error")) {
                String qTemp = h.get("error").toString();
                if (a instanceof CastActivity) {
                    CastActivity castActivity = (CastActivity) a;
                    if (castActivity.mCastHelper != null) {
                        if (castActivity.getCastActivityMediaInfo() != null && castActivity.getCastActivityMediaInfo() != null) {
                            if (castActivity.getCastActivityMediaInfo().getCustomData() != null) {
                                // getJSONObject throws rather than returning null for an absent
                                // key, so a missing session object lands in the catch and the
                                // method returns null.
                                try {
                                    JSONObject customData = castActivity.getCastActivityMediaInfo().getCustomData();
                                    if (customData != null) {
                                        if (customData.getJSONObject("fenberen_cast_session_data") != null) {
                                            String session = (String) customData.getJSONObject("fenberen_cast_session_data").get("currentFenberenCastSessionType");
                                            if (session.equalsIgnoreCase(FenberenVideoSession.FenberenSessionTypeEnum.SETLIST.toString())) {
                                                if (qTemp.equalsIgnoreCase("101")) {
                                                    qDeleteTrackErrorMessage = a.getString(R.string.cast_error_deleting_setlist_track);
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        return qDeleteTrackErrorMessage;
    }

    private String getErrorMessage(Activity a, HashMap h) {
        String qErrorMessage = checkChromecastDeleteTrackError(a, h);
        if (qErrorMessage == null) {
            qErrorMessage = getGenericError(a);
        }
        return qErrorMessage;
    }

    private String getGenericError(Activity a) {
        String qErrorMessage;
        if (!FenberenApplication.Fenberen.isNetworkAvailable()) {
            qErrorMessage = a.getString(R.string.General_NetworkError);
        } else {
            qErrorMessage = a.getString(R.string.General_Error);
        }
        return qErrorMessage;
    }

    /**
     * Needs the Setlist from doInBackground for its error map. With no activity no alert is shown,
     * and an error-level log line is written instead.
     */
    private void showDeleteTrackErrorMessage(FenberenActivity a, Setlist s) {
        if (a != null) {
            String qErrorMessage = getErrorMessage(a, s.getSetlistData());
            AlertFactory alertFactory = new AlertFactory();
            alertFactory.alert(a, a.getString(R.string.app_name), qErrorMessage);
        } else {
            String tagName = DeleteFromSetlist.class.getSimpleName();
            String qMessage = "showDeleteTrackErrorMessage :: TERRIBLE THINGS HAVE HAPPENED!";
            int qLoggingLevel = Log.ERROR;
            Logging.logInfoIfEnabled(tagName, qMessage, qLoggingLevel);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        s = new Setlist(activity, activity.Fenberen.getProfile());
        try {
            // The two string resource ids are passed through as ids, not resolved text; the
            // returned boolean becomes the task's result.
            success = s.deleteFromSetlist(currentSetlistId, concertId, trackNumber, R.string.web_services, R.string.secure_web_services);
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The dialog belongs to the activity, so it is dismissed whichever way the delete ended,
        // before any alert appears.
        if (activity.pd != null) {
            if (activity.pd.isShowing()) {
                this.activity.pd.dismiss();
            }
        }
        if (success) {
            // Only success reaches the listener; on failure it is not called and the alert reports
            // the error instead.
            dfsListener.onDeleteFromSetlistListener(true);
        } else {
            showDeleteTrackErrorMessage(activity, s);
        }
        // Cleared so the finished task no longer holds the activity, listener or Setlist.
        activity = null;
        this.dfsListener = null;
        s = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Stored on the activity so onPostExecute can dismiss it later; it replaces any dialog
        // reference already held in pd.
        activity.pd = ProgressDialog.show(this.activity, "Deleting...", "Deleting Track : " + songName);
    }

    public interface DeleteFromSetlistListener {
        public void onDeleteFromSetlistListener(boolean boo);
    }
}
