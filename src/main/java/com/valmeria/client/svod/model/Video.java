/*
 * Read-only Gson model of a concert, with the hyphenated keys mapped through SerializedName. Every
 * field stays null when its key is absent, including the lists and the boxed numbers.
 */
package com.valmeria.client.svod.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A concert. duration is in milliseconds, playPosition in seconds.
 */
public class Video {
  private List<Image> images;

  private String title;

  private String subtitle;

  private String artists;

  @SerializedName("full-description")
  private String fullDescription;

  private String category;

  /**
   * A String, not a number; parse it before comparing or sorting years.
   */
  @SerializedName("concert-year")
  private String concertYear;

  private List<String> ratings;

  /**
   * Each DisplayField pairs a label with a value, so extra facts arrive as a list rather than as
   * fixed fields.
   */
  @SerializedName("additional-info")
  private List<DisplayField> additionalInfo;

  /**
   * Milliseconds, unlike playPosition in seconds. A 90-minute concert has 5400000 here, and
   * halfway through it playPosition is 2700, so divide this by 1000 before comparing the two.
   */
  private Integer duration;

  @SerializedName("play-position")
  private Integer playPosition;

  /**
   * Null means not liked, since LIKED is the only constant.
   */
  @SerializedName("like-status")
  private LikeStatus likeStatus;

  public List<Image> getImages() {
    return images;
  }

  public String getTitle() {
    return title;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public String getArtists() {
    return artists;
  }

  public String getFullDescription() {
    return fullDescription;
  }

  public String getCategory() {
    return category;
  }

  public String getConcertYear() {
    return concertYear;
  }

  public List<String> getRatings() {
    return ratings;
  }

  public List<DisplayField> getAdditionalInfo() {
    return additionalInfo;
  }

  public Integer getDuration() {
    return duration;
  }

  public Integer getPlayPosition() {
    return playPosition;
  }

  public LikeStatus getLikeStatus() {
    return likeStatus;
  }
}
