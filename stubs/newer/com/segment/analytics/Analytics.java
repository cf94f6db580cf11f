// Stand-in for the Segment analytics SDK, which this build does not use: only the members this app
// calls. It sends nothing.
package com.segment.analytics;

import android.content.Context;

public class Analytics {
  private static final Analytics INSTANCE = new Analytics();

  public static Analytics with(Context context) {
    return INSTANCE;
  }

  public void screen(String name) {
  }

  public void track(String event, Properties properties) {
  }

  private final AnalyticsContext analyticsContext = new AnalyticsContext();

  public AnalyticsContext getAnalyticsContext() {
    return analyticsContext;
  }
}
