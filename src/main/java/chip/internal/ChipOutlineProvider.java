/*
 * Fills a view's outline from the object held in target, whose class must match type or the cast
 * throws. Each branch first checks that its source exists or is non-empty. If that check fails,
 * types 1 and above leave the outline as it came in, while type 0 sets its alpha to 0.
 */
package chip.internal;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

import chip.internal.f_2;
import o4.x_2;
import o4.y_2;

/**
 * Type 0 takes the outline of a {@link Chip}'s drawable, type 1 a rounded
 * rectangle of an {@link x_2}, any other type the path of a {@link y_2}.
 */
public final class ChipOutlineProvider extends ViewOutlineProvider {
    public final int type;
    public final Object target;

    public ChipOutlineProvider(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.type) {
            case 0:
                f_2 chipDrawable = ((Chip) this.target).h;
                if (chipDrawable != null) {
                    chipDrawable.getOutline(outline);
                    return;
                } else {
                    // With no drawable, alpha 0 is set instead of leaving the outline untouched.
                    outline.setAlpha(0.0f);
                    return;
                }
            case 1:
                x_2 shape = (x_2) this.target;
                // c must be non-null and d non-empty; otherwise nothing is set.
                if (shape.c != null && !shape.d.isEmpty()) {
                    RectF rectF = shape.d;
                    // Coordinates are cast to int, which truncates toward zero: a left edge of 3.7
                    // becomes 3 and -0.5 becomes 0, while the radius g is passed as a float.
                    outline.setRoundRect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom, shape.g);
                    return;
                }
                return;
            default:
                Path path = ((y_2) this.target).e;
                // An empty path is skipped, leaving the outline as it was.
                if (!path.isEmpty()) {
                    outline.setPath(path);
                    return;
                }
                return;
        }
    }
}
