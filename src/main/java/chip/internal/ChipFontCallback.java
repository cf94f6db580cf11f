/*
 * Handles two callback events for one of two kinds of target, chosen by type. For type 0, j does
 * nothing, and k re-applies the text of a Chip and asks for layout and redraw. For any other type,
 * j always sets e on an x_2 and calls a() on whatever f.get() returns; k does the same only when
 * its flag is false. In both methods the call to a() is skipped when f.get() returns null.
 */
package chip.internal;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

import chip.internal.f_2;
import h4.w_2;
import h4.x_2;
import y3.a_2;

/**
 * Type 0 refreshes the text of a {@link Chip} once its font is loaded;
 * any other type marks an {@link x_2} as changed and notifies its delegate.
 */
public final class ChipFontCallback extends a_2 {
    /**
     * Decides both the branch taken and the class target is cast to, so a target of the wrong
     * class throws ClassCastException on the first callback.
     */
    public final int type;
    public final Object target;

    public ChipFontCallback(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    private final void ignore(int value) {}

    @Override
    public final void j(int reason) {
        switch (this.type) {
            case 0:
                break;
            default:
                x_2 textHelper = (x_2) this.target;
                textHelper.e = true;
                // f.get() may yield null, in which case only the e flag changes.
                w_2 delegate = (w_2) textHelper.f.get();
                if (delegate != null) {
                    delegate.a();
                    return;
                }
                return;
        }
    }

    @Override
    public final void k(Typeface typeface, boolean z) {
        switch (this.type) {
            case 0:
                Chip chip = (Chip) this.target;
                f_2 chipDrawable = chip.h;
                // When L0 is set, the text is taken from H_3; otherwise the chip's current text is
                // set again.
                chip.setText(chipDrawable.L0 ? chipDrawable.H_3 : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            default:
                // A true flag makes k do nothing for these types.
                if (!z) {
                    x_2 textHelper = (x_2) this.target;
                    textHelper.e = true;
                    w_2 delegate = (w_2) textHelper.f.get();
                    if (delegate != null) {
                        delegate.a();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
