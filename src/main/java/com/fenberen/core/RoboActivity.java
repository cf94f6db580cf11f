package com.fenberen.core;

import com.octo.android.robodemo.DemoActivity;

/**
 * The first-use overlay over the main screen that points at the cast button (CastActivity starts
 * it through RoboDemo.prepareDemoActivityIntent). RoboDemo's DemoActivity does all of it; the app
 * only needs its own, declared, activity for it.
 */
public class RoboActivity extends DemoActivity {
}
