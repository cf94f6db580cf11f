/*
 * Check box that can tint its button from theme colors. Calling setUseMaterialThemeColors(true)
 * builds a four-state tint list once, caches it in materialTintList and applies it. Passing false
 * clears the tint but keeps the cache. When the view is attached, the themed tint is applied again
 * only if the flag is set and no tint list is present.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.bumptech.glide.c_2;

import widget.CompatCheckBox;

public final class ThemedCheckBox extends CompatCheckBox {

    /**
     * Rows pair by index with materialColors, and the order matters because ColorStateList uses
     * the first row whose states all match. Negated attribute ids mean that state must be absent.
     */
    public static final int[][] stateColors = new int[][]{
            // Checked state enabled
            {android.R.attr.state_enabled, android.R.attr.state_checked},

            // Unchecked state enabled
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            // Checked state not enabled
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            // Unchecked state not enabled
            {-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Built lazily and reused after that. Three theme colors are read through c_2.c. The surface
     * color is then combined with another color through c_2.g, using factor 1 for checked-enabled,
     * 0.54 for unchecked-enabled and 0.38 for both disabled rows.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialTintList == null) {
            int[] materialColors = new int[stateColors.length];
            int colorControlActivated = c_2.c(2130968883, this);
            int colorOnSurface = c_2.c(2130968902, this);
            int colorSurface = c_2.c(2130968925, this);
            materialColors[0] = c_2.g(
                    colorSurface, colorControlActivated, 1f);
            materialColors[1] = c_2.g(colorSurface, colorOnSurface, 0.54f);
            materialColors[2] = c_2.g(colorSurface, colorOnSurface, 0.38f);
            materialColors[3] = c_2.g(colorSurface, colorOnSurface, 0.38f);
            materialTintList = new ColorStateList(stateColors, materialColors);
        }
        return materialTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check for a null tint list keeps a tint set elsewhere from being overwritten on
        // attach.
        if (useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            setButtonTintList(getMaterialThemeColorsTintList());
        } else {
            // A null tint list removes the button tint. The cached materialTintList stays, so
            // turning the flag back on reuses it.
            setButtonTintList(null);
        }
    }
}
