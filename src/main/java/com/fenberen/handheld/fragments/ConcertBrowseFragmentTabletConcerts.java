package com.fenberen.handheld.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrelia.json.Terms;
import com.syrelia.json.Utils;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;

//<editor-fold desc="ConcertBrowseFragmentTabletConcerts">

/**
 * This fragment controls all the functionality related to selecting, getting,
 * sorting and presenting concerts, on the tablets.
 */
public class ConcertBrowseFragmentTabletConcerts extends ConcertBrowseFragmentHandsetConcerts {
  /**
   * Tabs are built only when the terms filter equals the default for the request type. Any other
   * filter hides the tab container.
   */
  final private static String TAG = ConcertBrowseFragmentTabletConcerts.class.getSimpleName();
  // <editor-fold desc="Declarations">
  /**
   * The initialization Bundle arguments
   */
  private final static String INIT_ARG_CONCERTS_REQUEST_TYPE = "initArgConcertsRequestType";
  private final static String INIT_ARG_TERMS_LOADED = "initArgTermsLoaded";
  private final static String INIT_ARG_OVERRIDE_INITIAL_LOADING = "initArgOverrideInitialLoading";
  private final static String INIT_ARG_DEFAULT_TERMS_FILTER = "initArgDefaultTermsFilter";
  private final static String INIT_ARG_TERMS_FILTER = "initArgTermsFilter";
  private final static String INIT_ARG_TERMS_FILTER_VALUE = "initArgTermsFilterValue";
  private final static String INIT_ARG_LAST_DEFAULT_TERMS_FILTER_VALUE = "initArgLastDefaultTermsFilterValue";
  private final static String INIT_ARG_TERMS_OBJECTS = "initArgTermsObjects";
  public RelativeLayout browseFilterValueContainer;
  private LinearLayout browseFilterValueLinearLayout;
  private TextView networkLostLayout;
  // </editor-fold>
  
  
  //<editor-fold desc="Constructor">
  public static ConcertBrowseFragmentTabletConcerts newInstance(int qConcertsRequestType, boolean qOverrideInitialLoading) {
    ConcertBrowseFragmentTabletConcerts fragment = new ConcertBrowseFragmentTabletConcerts();
    
    // Only the request type and the override flag are stored here. On first creation, onCreateView
    // reads every other key from this Bundle, so they come back null or false.
    Bundle initArgs = new Bundle();
    initArgs.putInt(INIT_ARG_CONCERTS_REQUEST_TYPE, qConcertsRequestType);
    initArgs.putBoolean(INIT_ARG_OVERRIDE_INITIAL_LOADING, qOverrideInitialLoading);

    fragment.setArguments(initArgs);

    return fragment;
  }

  // </editor-fold>
  
  
  // <editor-fold desc="Utility">
  /**
   * Creates a new tab for each term filter and then retrieves the concerts if the
   * selected filter has changed.
   * 
   * @param qCategories
   */
  public void createTermList(Object[] qCategories) {
    // If the TextViews have not been already added for each category.
    if (browseFilterValueLinearLayout.getChildCount() <= 0) {

      // Setup the onClickListener
      View.OnClickListener qTermListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Get the current textView.
          TextView qTextView = (TextView) v;

          // Save the text of the current TextView in a string for easy
          // access.
          String qTermTextViewText = qTextView.getText().toString();

          // If this is the FIRST time we have clicked a tab.
          // OR if this is tab we have NOT clicked on.
          // OR if the gridView is NOT visible.
          if (
          // First time, this filterValue hasn't been set.
              (TextUtils.isEmpty(fragmentTermsFilterValue) ||
              // Not the same filterValue.
              !fragmentTermsFilterValue.equalsIgnoreCase(qTermTextViewText)) ||
            // OR if the gridView is NOT visible.
            (concertsGridView.getVisibility() != View.VISIBLE)) {

            // The handler runs when the value changes, when none is set yet, or when the grid is
            // hidden. A click on the current tab while the grid shows does nothing.
            qConcertBrowseMessage.setVisibility(View.GONE);

            concertsGridView.requestFocus();

            // Set ALL TextView colors to a gray color.
            for (int i = 0; i < browseFilterValueLinearLayout.getChildCount(); i++) {
              ((TextView) browseFilterValueLinearLayout.getChildAt(i)).setTextColor(getResources()
                .getColor(R.color.gray));
            }

            // Now set textColor for the current TextView to white.
            // This gives a visual indication that this tab has been clicked.
            qTextView.setTextColor(getResources().getColor(R.color.white));

            // The value is recorded as the last default value. retrieveDefaultConcerts() can then
            // return to this tab after another filter was used.
            fragmentTermsFilterValue = ((TextView) v).getText().toString();

            // set the qLastDefaultFragmentTermsFilterValue
            qLastDefaultFragmentTermsFilterValue = fragmentTermsFilterValue;

            // retrieveConcerts() stores the filter and value again and re-evaluates the tab
            // container visibility.
            retrieveConcerts(1, 0, fragmentTermsFilter, fragmentTermsFilterValue,
              qConcertsRequestListener);
          }
        }
      };

      // A null or empty array adds no tabs and leaves qFragmentTermsLoaded false. The next
      // initTermsAndConcerts() then fetches the terms again.
      if (qCategories != null && qCategories.length > 0) {
        // Add the TextViews programmatically.
        for (int i = 0; i < qCategories.length; i++) {
          // Create the TextView
          TextView itemTextView = new TextView(getActivity());

          // Set the gravity to center vertically.
          itemTextView.setGravity(Gravity.CENTER_VERTICAL);
          // Set the font color to gray.
          itemTextView.setTextColor(getResources().getColor(R.color.gray));
          // Set the font size
          itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
            R.dimen.concertBrowseGenreTermsTextSize));

          // Add the onClickListener
          itemTextView.setOnClickListener(qTermListener);
          // Set the padding left, right to 25 dips
          int paddingDips = FenberenActivity.getDPfromInt(25);
          itemTextView.setPadding(paddingDips, 0, paddingDips, 0);

          // Get the name of the category we are dealing with:
          String characterName = Utils.cleanTerm(qCategories[i].toString());
          // Set the text.
          itemTextView.setText(characterName);

          // Set the Layout Parameters
          int linearTextMatchParent = LinearLayout.LayoutParams.MATCH_PARENT;
          int linearWrapParentWrap = LinearLayout.LayoutParams.WRAP_CONTENT;
          // We need to set it to WRAP_CONTENT for width so it DOESN'T fill
          // the parent LinearLayout.
          LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(linearWrapParentWrap,
            linearTextMatchParent);
          itemTextView.setLayoutParams(rllp);

          // Add the child text view.
          browseFilterValueLinearLayout.addView(itemTextView);

          // Sound is off so the programmatic performClick() below makes no click sound. It is
          // turned back on once the tab is added, for user taps.
          itemTextView.setSoundEffectsEnabled(false);

          // If this is the first tag. Execute a "pretend click" on it
          // so it will be colored white to inform the user it is the
          // default.
          if (i == 0 && TextUtils.isEmpty(fragmentTermsFilterValue)) {
            // The first tab is selected only when no value has been set yet. Otherwise the tab
            // whose text matches the restored value (case-insensitive) is clicked. That click
            // loads concerts only if the grid is not visible.
            itemTextView.performClick();
          } else {
            // If we have already set the fragmentTermsFilterValue then
            if (fragmentTermsFilterValue.equalsIgnoreCase(itemTextView.getText().toString())) {
              itemTextView.performClick();
            }
          }

          itemTextView.setSoundEffectsEnabled(true);
        }

        // Set only after at least one tab was created.
        qFragmentTermsLoaded = true;
      }
    }
  }
  
  public String getDefaultFragmentFilter() {
    return qDefaultFragmentTermsFilter;
  }

  
  public String getLastDefaultFragmentTermsFilterValue() {
    return qLastDefaultFragmentTermsFilterValue;
  }
  
  /**
   * Returns true only when a terms fetch was started. Tab visibility is re-evaluated either way.
   */
  public boolean initTermsAndConcerts() {
    boolean taskInitiated = false;
    // if the terms haven't been loaded yet
    if (qFragmentTermsLoaded == false) {
      // Do some initialization
      loadTerms(fragmentTermsFilter);
      taskInitiated = true;
    }

    checkTermsViewVisibility();

    return taskInitiated;
  }
  
  /**
   * Retrieve the terms of the given type.
   * 
   * @param termsType
   */
  public void loadTerms(String termsType) {
    // Just go ahead and set it to visible.
    // The GetTerms is responsible for controlling the loading view.
    browseFilterValueContainer.setVisibility(View.VISIBLE);

    GetTerms mGetTerms = new GetTerms(termsType);
    mGetTerms.termsType = termsType;
    mGetTerms.execute();

  } // End loadTerms

  
  private Object[] termsObjects;
  // </editor-fold>

  
  private void checkTermsViewVisibility() {
    // By default we set the visibility to visible.
    int qVisibility = View.VISIBLE;
    // If the current filter is not the default filter.
    if (!fragmentTermsFilter.equalsIgnoreCase(qDefaultFragmentTermsFilter)) {
      // Set the visibility to gone.
      qVisibility = View.GONE;
    }

    // Only make the update if the view visibility is DIFFERENT from the
    // state
    // we are about to set.
    if (browseFilterValueContainer.getVisibility() != qVisibility) {
      browseFilterValueContainer.setVisibility(qVisibility);
      logMessage(
        "checkTermsViewVisibility :: Visibility of the 'Terms' viewgroup container has been changed",
        Log.INFO);
    }

  }

  
  public boolean qFragmentTermsLoaded = false;
  
  public String fragmentTermsFilter = "";
  public String fragmentTermsFilterValue = "";
  private String qDefaultFragmentTermsFilter;
  private String qLastDefaultFragmentTermsFilterValue = "";
  
  public boolean qOverrideInitialLoading = false;
  
  
  // <editor-fold desc="onCreateView">
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container,
      savedInstanceState);

    // With no saved state, the creation arguments are read instead.
    if (savedInstanceState == null) {
      savedInstanceState = getArguments();
    }

    qFragmentTermsLoaded = savedInstanceState.getBoolean(INIT_ARG_TERMS_LOADED);
    if (qFragmentTermsLoaded) {
      // The terms array is only read back when the tabs had been built. GetTerms clears
      // termsObjects after building them, so this is often null.
      termsObjects = (Object[]) savedInstanceState.getSerializable(INIT_ARG_TERMS_OBJECTS);
    }
    // This view is newly inflated and holds no tabs yet, so they must be built again.
    qFragmentTermsLoaded = false;

    // Restore the user's previously selected ViewType
    qDefaultFragmentTermsFilter = savedInstanceState.getString(INIT_ARG_DEFAULT_TERMS_FILTER);
    qLastDefaultFragmentTermsFilterValue = savedInstanceState
      .getString(INIT_ARG_LAST_DEFAULT_TERMS_FILTER_VALUE);
    fragmentTermsFilter = savedInstanceState.getString(INIT_ARG_TERMS_FILTER);
    fragmentTermsFilterValue = savedInstanceState.getString(INIT_ARG_TERMS_FILTER_VALUE);
    qOverrideInitialLoading = savedInstanceState.getBoolean(INIT_ARG_OVERRIDE_INITIAL_LOADING);

    // Set the default filter according to the concerts request type.
    switch (qConcertsRequestType) {
      // The request type replaces any restored default filter: 0 is "A-Z", 1 is "Decade", 2 is
      // "Genre". Other values keep the restored one.
      case 0:
        qDefaultFragmentTermsFilter = "A-Z";

        break;

      case 1:
        qDefaultFragmentTermsFilter = "Decade";

        break;

      case 2:
        qDefaultFragmentTermsFilter = "Genre";

        break;
    }

    // The current filter falls back to the default only when none was restored.
    if (TextUtils.isEmpty(fragmentTermsFilter)) {
      fragmentTermsFilter = qDefaultFragmentTermsFilter;
    }

    // Init the browseFilterValue RelativeLayout container from the layout inflater
    browseFilterValueContainer = (RelativeLayout) rootView.findViewById(R.id.browseFilterValueContainer);
    // Init the browseFilterValue LinearLayout from the layout inflater
    browseFilterValueLinearLayout = (LinearLayout) rootView
      .findViewById(R.id.browseFilterValueLinearLayout);

    networkLostLayout = (TextView) rootView.findViewById(R.id.networkLostLayout);

    // Set the loading text.
    TextView loadingText = (TextView) rootView.findViewById(R.id.loadingTextView);
    loadingText.setText(getResources().getString(R.string.ConcertBrowse_LoadingConcerts));

    // Tapping the network-lost message retries only while no tab value is selected.
    // initTermsAndConcerts() refetches only if the terms are not marked loaded.
    networkLostLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Resume a failed loading of terms
        // Only do it when there are no terms inside
        if (TextUtils.isEmpty(fragmentTermsFilterValue)) {
          initTermsAndConcerts();
        }
      } // end onClick
    });

    return rootView;
  }

  // </editor-fold>

  
  // <editor-fold desc="onSavedInstanceState">
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // We always want to save the state
    outState.putBoolean(INIT_ARG_TERMS_LOADED, qFragmentTermsLoaded);
    outState.putBoolean(INIT_ARG_OVERRIDE_INITIAL_LOADING, qOverrideInitialLoading);

    outState.putString(INIT_ARG_DEFAULT_TERMS_FILTER, qDefaultFragmentTermsFilter);
    outState.putString(INIT_ARG_TERMS_FILTER, fragmentTermsFilter);
    outState.putString(INIT_ARG_TERMS_FILTER_VALUE, fragmentTermsFilterValue);
    outState.putString(INIT_ARG_LAST_DEFAULT_TERMS_FILTER_VALUE, qLastDefaultFragmentTermsFilterValue);

    outState.putSerializable(INIT_ARG_TERMS_OBJECTS, termsObjects);

    super.onSaveInstanceState(outState);
  }

  // </editor-fold>
  
  
  @Override
  public void onStart() {
    super.onStart();

    // Figure out if the concerts fragment is programmatically set to be loaded automatically,
    // or the developer wants to load it manually.
    if (qOverrideInitialLoading == false) {
      // This runs on every start. After the tabs are built it only re-checks visibility.
      initTermsAndConcerts();
    } else {
      // Just set the visibility as it would appear if it was visible.
      checkTermsViewVisibility();
    }
  }
  
  //<editor-fold desc="retrieveConcerts">
  
  @Override
  public void retrieveConcerts(int concertsPage, int pageCount, String fragmentTermsFilter, String filterValue,
    ConcertBrowseFragmentController.OnRetrieveConcertsRequestCompletedListener listener) {
    
    super.retrieveConcerts(concertsPage, pageCount, fragmentTermsFilter, filterValue, listener);
    
    // The filter is stored even without a view. The visibility check needs the view, so it is
    // skipped when the view is null.
    this.fragmentTermsFilter = fragmentTermsFilter;
    this.fragmentTermsFilterValue = filterValue;
    
    if (getView() != null) {

      checkTermsViewVisibility();
    }
  }

  // </editor-fold>
  
  // <editor-fold desc="retrieveDefaultConcerts">
  public void retrieveDefaultConcerts() {
    // Returns to the default filter and to the tab value last chosen under it.
    fragmentTermsFilter = getDefaultFragmentFilter();
    fragmentTermsFilterValue = getLastDefaultFragmentTermsFilterValue();  

    retrieveConcerts(1, 0, fragmentTermsFilter, fragmentTermsFilterValue, qConcertsRequestListener);
  }

  // </editor-fold>

  //<editor-fold desc="showLoadingConcertsUI">
  @Override
  protected void showLoadingConcertsUI() {
    super.showLoadingConcertsUI();
    
    // Any new loading hides the network-lost message.
    networkLostLayout.setVisibility(View.GONE);
    
  }

  // </editor-fold>

  
  
  
  //<editor-fold desc="GetTerms">
  
  /**
   * Loads the terms of the given type in the background and builds the term list.
   */
  private class GetTerms extends AsyncTask<Void, Void, Void> {
    final String TAG = " :: " + GetTerms.class.getSimpleName();
    private String termsType;
    private Terms terms;
    
    // Flag used to set the Network Lost Layout
    private boolean failed = false;
    
    public GetTerms(String termsType) {
      super();
      this.termsType = termsType;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      
      loadingLayout.setVisibility(View.VISIBLE);
      networkLostLayout.setVisibility(View.GONE);
      
      terms = new Terms();
    }

    @Override
    @SuppressWarnings("synthetic-access")
    protected Void doInBackground(Void... params) {
        // If the fragment is gone, no request is made and failed stays false. termsObjects is
        // written from the background thread.
        if (FenberenActivity.isFragmentAlive(ConcertBrowseFragmentTabletConcerts.this)) {
          try {
            termsObjects = terms.getTermsArray(FenberenApplication.Fenberen,
                FenberenApplication.Fenberen.getProfile(), termsType,
                R.string.web_services, R.string.secure_web_services);
          } catch (Exception ex) {
            // Any exception from the request marks the fetch as failed, and onPostExecute shows
            // the network-lost message.
            failed = true;
          }
        }
      return null;
    }

    @Override
    @SuppressWarnings("synthetic-access")
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);

      // Check first if the fragment is still added to the activity
      // this is to prevent the "Fragment not attached to Activity" error
      if (!FenberenActivity.isFragmentAlive(ConcertBrowseFragmentTabletConcerts.this)) {
        
        Logging.logInfoIfEnabled(TAG, "Terminating GetTerms task onPostExecute. " +
            "Fragment not added to the activity", Log.DEBUG);
        cancel(true);
        return;

      } else {
        if (!failed) {
          // Loop through the categories array and add each to the
          // LinearLayout.
          createTermList(termsObjects);
        } else {
          networkLostLayout.setVisibility(View.VISIBLE);
        }
        // The tabs now hold the term texts, so the task's references are released.
        terms = null;
        termsObjects = null;
        
        
        
      }
    }
  } // END GetTerms
  // </editor-fold>

  
} // END ConcertBrowseFragmentTabletConcerts
//</editor-fold>
