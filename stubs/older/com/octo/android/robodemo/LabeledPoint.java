// Stand-in for RoboDemo (com.octo.android.robodemo), an unmaintained first-use overlay library with
// no Maven artifact that fits (the served com.octo.android.robospice is another library): only the
// members this app calls, written from its callers.
// A point on the screen (the centre of a view, or 0,0 without one) with the text to show there.
package com.octo.android.robodemo;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class LabeledPoint implements Parcelable {
    final int x;
    final int y;
    final String text;

    public LabeledPoint(View view, String text) {
        int[] location = new int[2];
        if (view != null) {
            view.getLocationOnScreen(location);
            location[0] += view.getWidth() / 2;
            location[1] += view.getHeight() / 2;
        }
        this.x = location[0];
        this.y = location[1];
        this.text = text;
    }

    private LabeledPoint(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeString(text);
    }

    public static final Parcelable.Creator<LabeledPoint> CREATOR = new Parcelable.Creator<LabeledPoint>() {
        @Override
        public LabeledPoint createFromParcel(Parcel in) {
            return new LabeledPoint(in);
        }

        @Override
        public LabeledPoint[] newArray(int size) {
            return new LabeledPoint[size];
        }
    };
}
