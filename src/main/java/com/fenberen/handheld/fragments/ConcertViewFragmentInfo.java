/*
 * Shows one concert's details: title, artist, detail and description text, a subscribe button and
 * a detail image. Callers fill the public text, listener and image-url fields, then call
 * refresh(), which copies each non-null value into the views found in onCreateView. refresh() also
 * runs from onActivityCreated, so values set before the view exists appear once it is built.
 * Whether currentConcertHash is null decides if the content views or the logo layout are shown.
 * Only currentConcertHash is written to the saved instance state; the text fields are not.
 */
package com.fenberen.handheld.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.core.R;
import com.fenberen.utils.Logging;

import java.util.HashMap;

/**
 * This fragment controls the information concerning the {@link #currentConcertHash}
 */
public class ConcertViewFragmentInfo extends Fragment {
  
  final public static String TAG = ConcertViewFragmentInfo.class.getSimpleName();
  
  /** The initialization Bundle arguments */
  private final String INIT_ARG_CONCERT_HASH = "initArgConcertHash";
  
  // UI Views
  public HashMap              currentConcertHash = null;
  public ImageView            detailimage = null;
  public TextView             concertTitle;
  public TextView             concertArtist;
  public TextView             concertdetail;
  public String               concertdetailText = null;
  public TextView             concertdesc;
  public String               concertdescText = null;
  public Button               infoSubscribeButton;
  public String               concertImageUrl = null;
  public LinearLayout horzFenberenConcertsLogoLinearLayout;
  
  
  
  public int detailwidth;
  /**
   * Read by refresh(): true shows the subscribe button, false sets it GONE so it takes no layout
   * space.
   */
  public boolean              isInfoSubBtnVisible                 = false;
  public String               infoSubBtnText                      = null;
  public View.OnClickListener infoSubBtnClickListener;
  public boolean              isLayoutParamsSet                   = false;
  public boolean isScaleTypeSet = false;
  public String               concertTitleText = null;
  public String               concertArtistText = null;
  
  
  public float                image3x4aspectratio;
  
  

  /**
   * Loads the detail image sized to fit the container width.
   * 
   * @param essenceID
   */
  public void downloadDetailImage(String essenceID) {
    // A null id leaves the image view unchanged, e.g. when refresh() runs while concertImageUrl is
    // still null.
    if (essenceID != null) {

      // The string to request the actual image
      String webservicesStringURL = essenceID + "/width/" + getResources().getDimensionPixelSize(R.dimen.concertView_InfoImageWidth);

      // The final string is the id, then "/width/" and the pixel size of the dimension, then this
      // suffix; with id "x" and a 600px dimension it is "x/width/600/quality/80".
      webservicesStringURL += "/quality/80";

      
      Logging.logInfoIfEnabled(TAG, "downloadDetailImage :: Requesting image at url :: " + webservicesStringURL, Log.DEBUG);
      
      Uri uri = Uri.parse(webservicesStringURL);
      // The built string is handed to the ImageView as a Uri.
      detailimage.setImageURI(uri);

    }
  }

  //<editor-fold desc="Lifecycle">
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The root view exists by this point, which toggleUiViewsVisibility needs because it walks
    // getView().
    refresh();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Restore from bundle if possible
    if (savedInstanceState != null) {
      // Reads the value written under the same key in onSaveInstanceState; the other fields keep
      // their declared defaults after recreation.
      currentConcertHash = (HashMap) savedInstanceState.getSerializable(INIT_ARG_CONCERT_HASH);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container.
    final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.concertview_tabinfo, container, false);

    detailimage = (ImageView) rootView.findViewById(R.id.ConcertDetailImage);
    concertdetail = (TextView) rootView.findViewById(R.id.ConcertDetailText);
    concertdesc = (TextView) rootView.findViewById(R.id.ConcertDetailDescription);
    infoSubscribeButton = (Button) rootView.findViewById(R.id.infoSubscribeButton);
    
    concertTitle = (TextView) rootView.findViewById(R.id.ConcertDetailConcertName);
    concertArtist = (TextView) rootView.findViewById(R.id.ConcertDetailConcertArtist);
    
    horzFenberenConcertsLogoLinearLayout = (LinearLayout) rootView.findViewById(R.id.horzFenberenConcertsLogoLinearLayout);
    
    // Forced visible here; refresh() may hide it again through toggleUiViewsVisibility.
    detailimage.setVisibility(View.VISIBLE);
    
    return rootView;

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    try {
      // Drops the image drawables when the view is torn down, since the ImageView is still held in
      // a field.
      detailimage.setImageDrawable(null);

      detailimage.setBackgroundDrawable(null);
      
      Logging.logInfoIfEnabled(TAG, "Detail ImageView Destroyed", Log.DEBUG);
      
    } catch (Exception ex) {
      // Any failure while clearing is printed and not rethrown, so view teardown goes on.
      ex.printStackTrace();
    }
  }
  
  
  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable(INIT_ARG_CONCERT_HASH, currentConcertHash);
    
    super.onSaveInstanceState(outState);
  }
  

  //</editor-fold>
  
  
  public void refresh() {
    
    
    try {
      // If the concert hash is null toggle the visibility of the ui.
      int uiVisibility = ( currentConcertHash == null ) ? View.INVISIBLE : View.VISIBLE;
      // Runs first: with no root view its getView() cast throws, the catch below logs it, and
      // every later step is skipped.
      toggleUiViewsVisibility(uiVisibility);
      
      // Each text is applied only when set, so a null field leaves whatever the view already
      // shows.
      if (concertdetailText != null) {
        concertdetail.setText(concertdetailText);
      }
  
      if (concertdescText != null) {
        concertdesc.setText(concertdescText);
      }
      
      if (isInfoSubBtnVisible == true) {
        infoSubscribeButton.setVisibility(View.VISIBLE);
      } else {
        infoSubscribeButton.setVisibility(View.GONE);
      }
      
      if (infoSubBtnText != null) {
        // The button label is always shown upper-cased.
        infoSubscribeButton.setText(infoSubBtnText.toUpperCase());
      }
      
      if (infoSubBtnClickListener != null) {
        infoSubscribeButton.setOnClickListener(infoSubBtnClickListener);
      }
      
      if (concertTitleText != null) {
        concertTitle.setText(concertTitleText);
      }

      if (concertArtistText != null) {
        concertArtist.setText(concertArtistText);
      }
      
      
      // Runs on every refresh(), so the image Uri is set again each time.
      downloadDetailImage(concertImageUrl);
  
    } catch (NullPointerException ex) {
      // Logged at error level, not rethrown.
      Logging.logInfoIfEnabled(TAG, ex.toString(), Log.ERROR);
    }
  }

  public void toggleUiViewsVisibility(int visibility) {
    // Walks only the direct children of the root view; nested views follow their parent's
    // visibility.
    for ( int indexOfView = 0; indexOfView < ( (ViewGroup) getView() ).getChildCount(); indexOfView++ ) {
      View childView = ( (ViewGroup) getView() ).getChildAt(indexOfView);
      
      // The Fenberen logo is handled separately from the other views
      if ( childView.getId() != R.id.horzFenberenConcertsLogoLinearLayout ) {
        // Sets visibility only when it differs from the current state.
        if( childView.getVisibility() != visibility ) {
          childView.setVisibility(visibility);
        }
      }
      else {
        // The logo is shown only while the other views are not visible
        int fenberenLogoVisibility = visibility != View.VISIBLE ? View.VISIBLE : View.GONE;
        
        // The logo is the inverse of the content: content INVISIBLE gives logo VISIBLE, content
        // VISIBLE gives logo GONE.
        if( childView.getVisibility() != fenberenLogoVisibility ) {
          childView.setVisibility(fenberenLogoVisibility);
        }

      }
      
    }
  }
} // end ConcertViewFragmentInfo Class
