package com.fenberen.handheld.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenberen.core.ConcertsAdapter;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;

/**
 * This fragment controls the information that corresponds to the Related Recommendations tab. <br>
 * <b>Deprecated</b> this is no longer used
 */

@Deprecated
public class ConcertViewFragmentRelated extends Fragment {

  public boolean              qRecommendationMsgPaddingSet = false;
  // The concertsAdapter for the recommendations.
  public ConcertsAdapter      concertsAdapter;
  // The grid view object for the recommendations.
  public GridView             gridView;
  // The spinner for showing data loading.
  public View                 spinner;
  public int                  recommendationMsgValue1;
  public int                  recommendationMsgValue2;
  public String               recommendationMessageText;
  public TextView             recommendationMessage;
  // The concert grid view on item click event listener.
  public AdapterView.OnItemClickListener onGridClickListener;
  private int qGridViewColumnsCount = 0;

  // Returns the visibility state for the spinner.
  // The spinner is visible while there is neither an adapter nor a message.
  private int isSpinnerVisible() {
    // The spinner shows only while there is no adapter and the message is null or empty.
    if (concertsAdapter == null && ( recommendationMessageText == null || recommendationMessageText.equals("") )) {
      return View.VISIBLE;
    } else {
      return View.INVISIBLE;
    }

  }

  // This allows us to change the visibility of the spinner.
  private void setSpinnerVisibility() {
    // Set the initial visibility of the loading spinner.
    spinner.setVisibility(isSpinnerVisible());

    // Set the spinnerVisibility
    switch (isSpinnerVisible()) {
      // The spinner state is evaluated again here. The grid is hidden while loading and faded in
      // otherwise.
      case View.VISIBLE:
        // Set the spinner to visible.
        spinner.setVisibility(View.VISIBLE);
        // Set the GridView to invisible.
        gridView.setVisibility(View.INVISIBLE);

        break;
      case View.INVISIBLE:
        // Set the spinner to invisible.
        spinner.setVisibility(View.INVISIBLE);
        // Fade in the GridView.
        ( (NavDrawerActivity) getActivity() ).runAnimationOnView(gridView, R.anim.frag_fade_in, 500, 0, null);
        break;
    }
  }

  //<editor-fold desc="Lifecycle">
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Call refresh when the activity is created.
    refresh(getResources().getConfiguration());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.concertview_tabrelated, container, false);

    spinner = rootView.findViewById(R.id.spinningProgressRecommendations);
    gridView = (GridView) rootView.findViewById(R.id.recommendationGrid);
    recommendationMessage = (TextView) rootView.findViewById(R.id.recommendationMessage);

    return rootView;
  }
  //</editor-fold>

  
  public void refresh(Configuration newConfig) {
    // If this fragment is added to an activity and is visible
    if (isAdded() && isVisible()) {

      // If the spinner isn't null
      if (spinner != null) {

        // Set the spinner visibility
        setSpinnerVisibility();
      }

      // If the gridView is not null.
      if (gridView != null) {
        // If the concert adapter is not null.
        if (concertsAdapter != null) {
          // Set the adapter to the grid.
          gridView.setAdapter(concertsAdapter);
        }

        // If the onGridClickListener is not null.
        if (onGridClickListener != null) {
          // Set the grid to use this click listener.
          gridView.setOnItemClickListener(onGridClickListener);
        }

        int screenOrientation = newConfig.orientation;

        setNumberOfGridViewColumns(screenOrientation);

      }

      if (recommendationMessageText != null) {
        recommendationMessage.setText(recommendationMessageText);
      }
      // If the message padding has been set.
      if (qRecommendationMsgPaddingSet) {
        // Set the padding of the TextView
        recommendationMessage.setPadding(recommendationMsgValue1, recommendationMsgValue2, 0, 0);
      }
    }
  }

  public void setNumberOfGridViewColumns(int screenOrientation) {
    // Does nothing while the fragment is detached.
    if (getActivity() != null) {

      boolean isTablet = FenberenApplication.isTablet(getActivity());

      if (!isTablet) {
        // Handsets use 3 columns. Tablets use 4 in portrait, and in landscape 2 on 4x3 tablets and
        // 3 otherwise.
        qGridViewColumnsCount = 3;
      } else {
        // If in landscape mode: try to get the tablet Aspect
        // Make as few calls to get tablet aspect as possible.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
          // If this is a 4x3 Tablet.
          boolean tabletIs4x3 = FenberenActivity.checkIs4x3Tablet((FenberenActivity) getActivity());
          if (tabletIs4x3) {
            qGridViewColumnsCount = 2;
          } else {
            qGridViewColumnsCount = 3;
          }

        } else {
          qGridViewColumnsCount = 4;
        }
      }

      if (gridView != null) {
        // setNumColumns is called only when the count actually changes.
        if (gridView.getNumColumns() != qGridViewColumnsCount) {
          gridView.setNumColumns(qGridViewColumnsCount);
        }
      }
    }
  }
} // end ConcertViewFragmentRelated Class
