package com.valmeria.client;

import java.util.List;

/**
 * Query values that Retrofit sends through toString().
 */
public class CollectionFormats {

  /** A list sent as one comma-separated value, e.g. track-ids=a,b,c. */
  public static class CSVParams {
    private final List<String> params;

    public CSVParams(List<String> params) {
      this.params = params;
    }

    public List<String> getParams() {
      return params;
    }

    @Override
    public String toString() {
      return params == null ? "" : String.join(",", params);
    }
  }
}
