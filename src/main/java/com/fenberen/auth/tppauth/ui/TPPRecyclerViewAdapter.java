/*
 * Turns a list of Items into RecyclerView rows of one TextView each. Every ViewHolder keeps the
 * item it last bound, so its click and focus callbacks report that item to the listener. The list
 * is used as handed in, not copied.
 */
package com.fenberen.auth.tppauth.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenberen.auth.tppauth.api.TPP;
import com.fenberen.auth.tppauth.interfaces.Item;
import com.fenberen.core.R;

import java.util.ArrayList;

/**
 * Shows TPPListFragment's items (providers by name) and passes clicks and focus changes to the
 * fragment's listener, if there is one.
 */
public class TPPRecyclerViewAdapter extends RecyclerView.Adapter<TPPRecyclerViewAdapter.ViewHolder> {

    /**
     * Same list object the caller passed, so later changes by its owner show up in getItemCount
     * and the next bind.
     */
    private final ArrayList<Item> qItems;
    /**
     * May be null; both handlers check it before calling.
     */
    private final TPPListFragment.OnListFragmentInteractionListener mListener;

    public TPPRecyclerViewAdapter(ArrayList<Item> items, TPPListFragment.OnListFragmentInteractionListener listener) {
        this.qItems = items;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tpp_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.qItem = qItems.get(position);
        // A TPP shows its name; any other Item falls back to its toString.
        holder.qNameTextView.setText(holder.qItem instanceof TPP ? ((TPP) holder.qItem).getName() : holder.qItem.toString());
    }

    @Override
    public int getItemCount() {
        return qItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        final TextView qNameTextView;
        /**
         * Reset on each bind, so a recycled row reports the item it shows now, not the one it
         * first held.
         */
        Item qItem;

        ViewHolder(View view) {
            super(view);
            qNameTextView = (TextView) view.findViewById(R.id.tpp_list_item_name);
            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onListFragmentItemClicked(qItem);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (mListener != null) {
                mListener.onListFragmentItemFocusChanged(v, qItem, hasFocus);
            }
        }
    }
}
