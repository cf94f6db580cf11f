// Stand-in for RoboDemo (com.octo.android.robodemo), an unmaintained first-use overlay library with
// no Maven artifact that fits (the served com.octo.android.robospice is another library): only the
// members this app calls, written from its callers.
// The overlay activity the app's RoboActivity extends: over a dimmed screen it shows each labeled
// point's text at its place, and a "Don't show again" box; a tap anywhere closes it and keeps the
// box's choice for the demo id (RoboDemo.isNeverShowAgain).
package com.octo.android.robodemo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class DemoActivity extends Activity {

    private String mDemoId;
    private CheckBox mNeverShowAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDemoId = getIntent().getStringExtra(RoboDemo.EXTRA_DEMO_ID);
        ArrayList<LabeledPoint> points = getIntent().getParcelableArrayListExtra(RoboDemo.EXTRA_POINTS);

        FrameLayout overlay = new FrameLayout(this);
        overlay.setBackgroundColor(Color.argb(170, 0, 0, 0));
        if (points != null) {
            for (LabeledPoint point : points) {
                TextView label = new TextView(this);
                label.setTextColor(Color.WHITE);
                label.setText(point.text);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = point.x;
                params.topMargin = point.y;
                overlay.addView(label, params);
            }
        }
        mNeverShowAgain = new CheckBox(this);
        mNeverShowAgain.setTextColor(Color.WHITE);
        mNeverShowAgain.setText("Don't show again");
        overlay.addView(mNeverShowAgain, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(overlay);
    }

    @Override
    public void finish() {
        if (mDemoId != null && mNeverShowAgain != null) {
            RoboDemo.setNeverShowAgain(this, mDemoId, mNeverShowAgain.isChecked());
        }
        super.finish();
    }
}
