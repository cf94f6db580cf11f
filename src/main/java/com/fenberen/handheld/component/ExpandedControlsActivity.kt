package com.fenberen.handheld.component

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/**
 * The full-screen controller of a cast session, opened from the cast notification and the mini
 * controller (CastOptionsProvider names it by class name).
 */
class ExpandedControlsActivity : ExpandedControllerActivity()
