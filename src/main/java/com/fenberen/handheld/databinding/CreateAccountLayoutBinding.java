/*
 * Checks an inflated create-account layout and wraps its root ConstraintLayout. bind looks for the
 * view with the progress bar id and throws if it is absent. The view it finds is not kept in the
 * returned object; only the root is.
 */
package com.fenberen.handheld.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class CreateAccountLayoutBinding {
    @androidx.annotation.NonNull
    public final ConstraintLayout rootView;

    public CreateAccountLayoutBinding(@androidx.annotation.NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @androidx.annotation.NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static CreateAccountLayoutBinding bind(@androidx.annotation.NonNull View rootView) {
        @androidx.annotation.Nullable View progressBarView = null;

        // The progress bar is searched for among the root's children only
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Each child's findViewById covers that child and its descendants, and the loop
                // stops at the first match.
                View child = group.getChildAt(i).findViewById(com.fenberen.handheld.R.id.progressBar);
                if (child != null) {
                    progressBarView = child;
                    break;
                }
            }
        }

        // A root that is not a ViewGroup leaves the view null and always reaches this throw; the
        // message names the id by its resource name.
        if ((ProgressBar) progressBarView == null) {
            android.content.res.Resources rootViewGetResources = null;
            String rootViewGetResourcesGetResourceNameComFenberenHandheldRIdProgressBar = null;
            rootViewGetResources = rootView.getResources();
            rootViewGetResourcesGetResourceNameComFenberenHandheldRIdProgressBar = rootViewGetResources.getResourceName(com.fenberen.handheld.R.id.progressBar);
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootViewGetResourcesGetResourceNameComFenberenHandheldRIdProgressBar));
        }
        // The cast assumes the root is a ConstraintLayout; a root of another type fails with
        // ClassCastException.
        return new CreateAccountLayoutBinding((ConstraintLayout) rootView
            );
    }
}
