// Stand-in for the in-house QuickAction popup (net.londatiga.android), a source-only library that
// is not in this tree and has no Maven artifact: only the members this app calls. One entry of a
// QuickAction: an id, a title and whether it is the selected one.
package net.londatiga.android;

public class ActionItem {
    private final int mActionId;
    private final String mTitle;
    private boolean mSelected;

    public ActionItem(int actionId, String title) {
        mActionId = actionId;
        mTitle = title;
    }

    public int getActionId() {
        return mActionId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isSelected() {
        return mSelected;
    }
}
