/*
 * Forwards each checked-state change unchanged to the listener stored in chip.l, and drops the
 * event when that field is null.
 */
package chip.internal;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class ChipCheckedListener
        implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
           // The field is read on each event, so a listener assigned to chip.l after registration
           // still receives later changes.
           CompoundButton.OnCheckedChangeListener listener = chip.l;
           if (listener != null) {
              listener.onCheckedChanged(button, isChecked);
           }

        }
    public ChipCheckedListener(final Chip chip) {
        super();
        this.chip = chip;
    }

}
