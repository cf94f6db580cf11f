package com.fenberen.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.syrelia.json.Setlist;
import com.fenberen.core.AlertFactory;
import com.fenberen.core.FenberenActivity;
import com.fenberen.handheld.R;

/**
 * An AsyncTask runs only once, so each delete needs a new instance.
 */
public class DeleteFromSetlist extends AsyncTask<Void, Void, Void> {
	private static final String TAG = DeleteFromSetlist.class.getSimpleName();
	
	private FenberenActivity activity;
	private boolean success = false;
	private String currentSetlistId;
	private String concertId;
	private String trackNumber;
	private String songName;
	private DeleteFromSetlistListener dfsListener;

	/**
	 * 
	 * @param activity FenberenActivity object of the caller
	 * @param setlistId String containing the id of the setlist to work on
	 * @param songName String containing the title of the song to be deleted
	 * @param concertId String containing the id of the concert to delete
	 * @param trackNumber String containing the track number to delete
	 * @param dfsListener DeleteFromSetlistListener object implementing the OnPostExecute
	 */
	public DeleteFromSetlist(FenberenActivity activity, String setlistId, String songName, String concertId,
			String trackNumber, DeleteFromSetlistListener dfsListener) {
		this.activity = activity;
		currentSetlistId = setlistId;
		this.concertId = concertId;
		this.trackNumber = trackNumber;
		this.songName = songName;
		this.dfsListener = dfsListener;
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is kept on activity.pd so onPostExecute can dismiss it. Any other task using
        // pd shares that field.
        activity.pd = ProgressDialog.show(activity, "Deleting...", "Deleting Track : " + songName);
	}

	@Override
	protected Void doInBackground(Void... arg0) {
        Setlist setlist = new Setlist(activity, activity.Fenberen.getProfile());
        
        try {
	    	// Any exception, including network failure, is treated as a failed delete.
	    	success = setlist.deleteFromSetlist(currentSetlistId,
	    			concertId, trackNumber, R.string.web_services,
	    			R.string.secure_web_services);
        } catch (Exception e) {
        	success = false;
        	e.printStackTrace();
        }
		return null;
	}
	
	 @Override
	protected void onPostExecute(Void result) {
		 //DISMISS the spinner
	    if (activity.pd != null)
	    	if (activity.pd.isShowing())
	    		activity.pd.dismiss();
	    
	    // The listener is called only on success and always receives true. A failure shows an
	    // alert instead.
	    if (success)
	    	dfsListener.onDeleteFromSetlistListener(success);
	    else {
    		//failed to delete for some reason
    		AlertFactory af = new AlertFactory();
    		af.alert(activity, activity.getString(R.string.app_name), activity.getString(R.string.General_NetworkError));
	    }
	}

	/**
	 * Interface containing the listener for the OnPostExecute
	 */
	public interface DeleteFromSetlistListener {
		/**
		 * 
		 * @param isSuccess Boolean containing the success state for the post execution
		 */
		public void onDeleteFromSetlistListener(boolean isSuccess);
	}
}
