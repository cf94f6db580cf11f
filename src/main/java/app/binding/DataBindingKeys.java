/*
 * Maps small integer binding ids to variable names in one shared sparse array, filled once at
 * class load.
 */
package app.binding;

import android.util.SparseArray;

public abstract class DataBindingKeys {
    public static final SparseArray idToName;
    static {
        // Ids run 0 to 7 with no gaps, so a capacity of 8 holds every entry.
        idToName = new SparseArray(8);
        idToName.put(0, "_all");
        idToName.put(1, "item");
        idToName.put(2, "itemViewModel");
        idToName.put(3, "loginButtonModel");
        idToName.put(4, "product");
        idToName.put(5, "track");
        idToName.put(6, "video");
        idToName.put(7, "viewModel");
    }

}
