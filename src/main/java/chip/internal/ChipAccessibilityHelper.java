/*
 * Exposes a Chip to accessibility services as up to two virtual views. l lists the ids that exist
 * right now, and o fills the node for a given id. Id 1 gets a description, bounds, an action and
 * the enabled state, while every other id gets an empty description and the bounds in Chip.z. Both
 * methods read the chip passed to the constructor, which is kept apart from the host view handed
 * to b_2.
 */
package chip.internal;

import R.g_2;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

import W.b_2;
import chip.internal.f_2;

/**
 * Virtual view 0 is the chip itself, virtual view 1 its close icon.
 */
public final class ChipAccessibilityHelper extends b_2 {
    /**
     * The chip whose state decides which ids exist and what node 1 reports.
     */
    public final Chip chip;

    @Override
    public final void l(ArrayList list) {
        // Id 0 is added unconditionally, so the list never ends up empty.
        list.add(0);
        Rect rect = Chip.z;
        Chip chip = this.chip;
        // Id 1 joins the list only when chip.c() is true, chip.h is non-null, its N flag is set
        // and chip.k is non-null; if any check fails, only 0 is added.
        if (chip.c()) {
            f_2 chipDrawable = chip.h;
            boolean hasCloseIconView = false;
            if (chipDrawable != null && chipDrawable.N && chip.k != null) {
                hasCloseIconView = true;
            } else {
                hasCloseIconView = false;
            }
            if (hasCloseIconView) {
                ((ArrayList) list).add(1);
            }
        }
    }

    @Override
    public final void o(int i, g_2 nodeInfo) {
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.a;
        CharSequence closeIconContentDescription;
        Chip chip;
        CharSequence charSequence;
        String s;
        // An explicit close icon description wins; only when it is null is one built from the chip
        // text.
        if (i == 1) {
            closeIconContentDescription = this.chip.getCloseIconContentDescription();
            if (closeIconContentDescription != null) {
                nodeInfo.k(closeIconContentDescription);
            } else {
                chip = this.chip;
                charSequence = chip.getText();
                // Null or empty chip text is replaced by "" before formatting, and the formatted
                // result is trimmed on the next line.
                s = chip.getContext().getString(2132017834, TextUtils.isEmpty((CharSequence)charSequence) ^ true? charSequence: "");
                nodeInfo.k(s.trim());
            }
            // Bounds for id 1 come from the static Chip.a applied to this chip.
            accessibilityNodeInfo.setBoundsInParent(Chip.a(this.chip));
            nodeInfo.b(R.f_2.g);
            accessibilityNodeInfo.setEnabled(this.chip.isEnabled());
        } else {
            // Any id other than 1, including 0, lands here.
            nodeInfo.k("");
            accessibilityNodeInfo.setBoundsInParent(Chip.z);
        }
    }

    public ChipAccessibilityHelper(Chip chip, Chip hostView) {
        super(hostView);
        this.chip = chip;
    }
}
