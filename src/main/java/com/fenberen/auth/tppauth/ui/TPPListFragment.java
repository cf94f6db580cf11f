package com.fenberen.auth.tppauth.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenberen.auth.tppauth.interfaces.Item;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the
 * {@link OnListFragmentInteractionListener} interface.
 */
public class TPPListFragment extends Fragment {

    // TAG
    public static final String TAG = TPPListFragment.class.getSimpleName();

    // the fragment initialization parameters
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String ARG_RECYCLER_VIEW_ITEMS = "recycler-view-items";

    // column count
    private int qColumnCount = 1;
    // Data source
    private HashMap qRecyclerViewItemData;
    // interaction listener
    private OnListFragmentInteractionListener mListener;
    // recycler view object
    private RecyclerView qRecyclerView;
    private ArrayList<Item> qRecyclerViewItems;

    /**
     * static constructor
     *
     * @param columnCount Parameter 1.
     * @param items the data source for the list
     * @return A new instance of fragment TPPListFragment.
     */
    public static TPPListFragment newInstance(int columnCount, HashMap<String, ?> items) {
        // Column counts of 1 or less give a single-column list, larger counts a grid. The map is
        // stored in the arguments so it survives recreation, and its values are expected to be
        // Item objects.
        TPPListFragment fragment = new TPPListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        args.putSerializable(ARG_RECYCLER_VIEW_ITEMS, items);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A private method for updating the adapter, given the fragment's underlying data source
     */
    private void updateAdapter() {
        // Keys are dropped and only the values are listed, in HashMap iteration order, which is
        // unspecified and may change between updates.
        qRecyclerViewItems = new ArrayList<Item>(qRecyclerViewItemData.values());
        // A new adapter is built on every update and takes the listener as it is now, so an
        // adapter built after onDetach gets a null listener.
        TPPRecyclerViewAdapter tppRecyclerViewAdapter = new TPPRecyclerViewAdapter(qRecyclerViewItems, this.mListener);
        qRecyclerView.setAdapter(tppRecyclerViewAdapter);
    }

    //
    // --------------- LIFECYCLE METHODS ---------------
    //

    /**
     * @param activity calling
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) activity;
        }
        else {
            // Attaching to a host that does not implement the listener fails at once, rather than
            // at the first item click.
            throw new RuntimeException(activity.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    /**
     * onCreate
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments. Both hold the latest data, because
        // updateFragmentData also writes into the arguments.
        if (savedInstanceState != null) {
            qColumnCount = savedInstanceState.getInt(ARG_COLUMN_COUNT);
            qRecyclerViewItemData = (HashMap) savedInstanceState.getSerializable(ARG_RECYCLER_VIEW_ITEMS);
        } else if (getArguments() != null) {
            qColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            qRecyclerViewItemData = (HashMap) getArguments().getSerializable(ARG_RECYCLER_VIEW_ITEMS);
        }
    }

    /**
     * onCreateView
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_provider_list, container, false);

        // Set the adapter
        qRecyclerView = (RecyclerView) view.findViewById(R.id.third_party_provider_recycler_view);
        Context context = view.getContext();
        // Zero and negative counts fall into the single-column branch, since a grid needs at least
        // one span.
        if (qColumnCount <= 1) {
            qRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        else {
            qRecyclerView.setLayoutManager(new GridLayoutManager(context, qColumnCount));
        }
        // update data if it exists
        updateFragmentData(qRecyclerViewItemData);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so this fragment does not keep a reference to the activity after it detaches.
        mListener = null;
    }

    /**
     * onSaveInstanceState
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_COLUMN_COUNT, qColumnCount);
        // The map must stay serializable, since it is written into the bundle as it is.
        outState.putSerializable(ARG_RECYCLER_VIEW_ITEMS, qRecyclerViewItemData);
    }

    //
    // --------------- UPDATE METHODS ---------------
    //

    /**
     * A public method called by the owner of this fragment that will update its data.
     *
     * @param recyclerViewItemData (HashMap<String, ?>) which should match the structure for TPPRecyclerViewAdapter
     */
    public void updateFragmentData(final HashMap recyclerViewItemData) {
        // Writing into the arguments lets a recreated fragment with no saved state still show the
        // latest data.
        qRecyclerViewItemData = recyclerViewItemData;
        getArguments().putSerializable(ARG_RECYCLER_VIEW_ITEMS, recyclerViewItemData);
        // update data if it exists
        if (qRecyclerViewItemData != null && qRecyclerViewItemData.size() > 0) {
            // This needs qRecyclerView, so a non-empty update must come after onCreateView. A null
            // or empty map leaves the current adapter and its items in place; it does not clear
            // the list.
            updateAdapter();
        } else {
            Logging.logInfoIfEnabled(TAG, "updateFragmentData() :: Not updating adapter...no data!!!", 5);
        }
    }

    //
    // --------------- INTERFACES ---------------
    //

    public interface OnListFragmentInteractionListener {
        /**
         * A method called upon tpp list item being selected
         *
         * @param item (Item obj)
         */
        void onListFragmentItemClicked(final Item item);

        /**
         * A method for notifying a host activity that an Item was focused
         *
         * @param view (View obj)
         * @param item (Item obj)
         * @param hasFocus (boolean)
         */
        void onListFragmentItemFocusChanged(final View view, final Item item, final boolean hasFocus);
    }

}
