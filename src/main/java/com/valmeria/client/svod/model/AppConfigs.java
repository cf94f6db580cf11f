package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Map;

/**
 * The client app configuration: key/value settings and the analytics data.
 */
public class AppConfigs {
  private List<AppConfig> configs;

  @SerializedName("app-analytics")
  private Map<String, Object> appAnalytics;

  public List<AppConfig> getConfigs() {
    return configs;
  }

  public Map<String, Object> getAppAnalytics() {
    return appAnalytics;
  }
}
