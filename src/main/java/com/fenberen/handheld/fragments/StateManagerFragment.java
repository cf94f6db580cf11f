package com.fenberen.handheld.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.syrelia.json.UserProfile;
import com.fenberen.core.FenberenApplication;
import com.fenberen.utils.Logging;

public abstract class StateManagerFragment extends FenberenFragmentConverter
{
    public final static String TAG = StateManagerFragment.class.getSimpleName();
    /**
     * Restores the user profile and the hidden state from savedInstanceState.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        if(savedInstanceState != null)
        {
            // Restore profile
             if(savedInstanceState.containsKey("initArgUserProfile") && FenberenApplication.amIDead())
             {
                 UserProfile userProfile = (UserProfile)savedInstanceState.get("initArgUserProfile");
                 FenberenApplication.Fenberen.setProfile(userProfile);
             }

             // Restore hidden state
             if(savedInstanceState.getBoolean("hidden", false))
             {
                 // Re-applies a hidden state saved before recreation.
                 getFragmentManager().beginTransaction().hide(this).commit();
             }
        }
        // Restoration runs before super.onCreate, so the profile is already set when the base
        // onCreate runs.
        super.onCreate(savedInstanceState);


    }

    /**
     * Performs UI tasks when returning to this fragment or when recreating after rotation, etc
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Refresh UI profile
        if(isHidden() == false && !qIsSubFragment)
            updateFragmentUIProfile(false);

    }

    /**
     * Save the current state of the fragment
     * @param outState Bundle in which to place the saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Save hidden state
        Logging.logInfoIfEnabled(TAG, "onSaveInstanceState :: Invoked...saving hidden state as " + Boolean.toString(isHidden()), Log.DEBUG);

        // Save the UserProfile unless the app was killed
        if(FenberenApplication.amIDead() == false)
            outState.putParcelable("initArgUserProfile", FenberenApplication.Fenberen.getProfile());

        // Only true is written. A missing key is read back as false in onCreate.
        if(isHidden())
            outState.putBoolean("hidden", true);
    }
}
