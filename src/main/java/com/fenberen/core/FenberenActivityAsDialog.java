package com.fenberen.core;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.fenberen.utils.Logging;

/**
 * This class is meant for use when an activity is used as a Dialog.
 */
public abstract class FenberenActivityAsDialog extends FenberenActivity {
	/**
	 * Class instance variables.
	 */
	private static final String TAG = FenberenActivityAsDialog.class.getSimpleName(); 
	
	@Override
	public void onCreate(Bundle bundle) {
		// The window feature must be requested before content is set, so it is requested before
		// super.onCreate.
		if (!qUseFenberenToolbar) 
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(bundle);
		
		// Hidden after super.onCreate, when the action bar may exist. The null check covers
		// windows without one.
		if (!qUseFenberenToolbar && getSupportActionBar() != null)
			getSupportActionBar().hide();
	}

	/**
	 * Intercepts the {@link #onKeyDown(int, KeyEvent)} method of the {@link FenberenActivity}<br />
	 * <br />
	 * If the keyCode is KeyEvent.KEYCODE_MENU, means the user has pressed on the context button, and this is a dialog without a context
	 * we return "true" and don't perform/propgate this to the super class.<br /><br />
	 * 
	 * Otherwise the method is called on the super.<br />
	 * 
	 * @return <code>true</code> if the keydown event was processed, <code>false</code> otherwise.
	 */
    @Override
    public boolean onKeyDown(int inKeyCode, KeyEvent inKeyEvent) {
    	boolean returnVal;
    	
        // MENU is consumed by returning true, so the super class never handles it.
        if (inKeyCode == KeyEvent.KEYCODE_MENU) {
        	Logging.logInfoIfEnabled(TAG, "onKeyDown :: Not propagating call to KEYCODE_MENU.  This is a dialog without a context menu!", Log.DEBUG);
        	
        	returnVal = true;
        } else {
            returnVal = super.onKeyDown(inKeyCode, inKeyEvent);
        }
        
        return returnVal;
    }
    
    
	@Override
	public void setActionBarLayout() {
		// Without the Fenberen toolbar, the super class's action bar layout is skipped entirely.
		if (qUseFenberenToolbar)
			super.setActionBarLayout();
		else
			Logging.logInfoIfEnabled(TAG, "Overriding setActionBarLayout()...not calling to super class!", Log.WARN);
	}
}
