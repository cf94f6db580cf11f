// Stand-in for the Segment analytics SDK, which this build does not use: only the members this app
// calls. The properties of one track event.
package com.segment.analytics;

import java.util.LinkedHashMap;

public class Properties extends LinkedHashMap<String, Object> {
  public Properties putValue(String key, Object value) {
    put(key, value);
    return this;
  }
}
