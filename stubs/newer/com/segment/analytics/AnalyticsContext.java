// Stand-in for the Segment analytics SDK, which this build does not use: only the members this app
// calls. The context holds the user's traits; with nothing sent, the ids stay fixed.
package com.segment.analytics;

import java.util.UUID;

public class AnalyticsContext {
  private final Traits traits = new Traits();

  public Traits traits() {
    return traits;
  }

  public static class Traits {
    private final String anonymousId = UUID.randomUUID().toString();

    public String anonymousId() {
      return anonymousId;
    }

    public String userId() {
      return null;
    }
  }
}
