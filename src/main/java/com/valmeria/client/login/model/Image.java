/*
 * Models one JSON entry that pairs a data option with a URI string, read and written by Gson. Gson
 * maps the two private fields to the keys named by the SERIALIZED_NAME constants. The nested enum
 * carries its own TypeAdapter, so option values travel as their string form rather than through
 * Gson's default enum handling. Callers build instances through the chained mutators, which return
 * the same object, or through plain setters. Equality, hashing and the printable form all depend
 * on both fields together.
 */
package com.valmeria.client.login.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Objects;

public class Image {
  /**
   * The annotation makes Gson route every value of this enum type through Adapter, so JSON reading
   * and writing go through getValue and fromValue. Each constant's string equals its name, so the
   * wire text matches the Java identifier. Renaming a constant without touching its string leaves
   * the JSON unchanged.
   */
  @JsonAdapter(DataOptionEnum.Adapter.class)
  public enum DataOptionEnum {
    GENRE_CHANNELS("GENRE_CHANNELS"),
    
    OBSOLETE_SONG_LYRICS("OBSOLETE_SONG_LYRICS"),
    
    SONG_ARTISTS("SONG_ARTISTS"),
    
    SONG_ALBUM("SONG_ALBUM"),
    
    SONG_LIKE_STATUS("SONG_LIKE_STATUS"),
    
    SONG_LYRICS_AVAILABILITY("SONG_LYRICS_AVAILABILITY"),
    
    SONG_SEARCH_LINK("SONG_SEARCH_LINK"),
    
    ALBUM_REVIEW("ALBUM_REVIEW"),
    
    ALBUM_YEAR("ALBUM_YEAR"),
    
    ALBUM_LABEL("ALBUM_LABEL"),
    
    ALBUM_TRACK_COUNT("ALBUM_TRACK_COUNT"),
    
    ALBUM_ARTISTS("ALBUM_ARTISTS"),
    
    ALBUM_LIKE_STATUS("ALBUM_LIKE_STATUS"),
    
    ALBUM_COVER_BORDER_SMALL("ALBUM_COVER_BORDER_SMALL"),
    
    ALBUM_COVER_BORDER_MEDIUM("ALBUM_COVER_BORDER_MEDIUM"),
    
    ALBUM_COVER_BORDER_LARGE("ALBUM_COVER_BORDER_LARGE"),
    
    ALBUM_COVER_SMALL("ALBUM_COVER_SMALL"),
    
    ALBUM_COVER_MEDIUM("ALBUM_COVER_MEDIUM"),
    
    ALBUM_COVER_LARGE("ALBUM_COVER_LARGE"),
    
    CURRENT_CHANNEL("CURRENT_CHANNEL"),
    
    CHANNEL_DESCRIPTION("CHANNEL_DESCRIPTION"),
    
    CHANNEL_SHORT_DESCRIPTION("CHANNEL_SHORT_DESCRIPTION"),
    
    CHANNEL_ARTISTS_DESCRIPTION("CHANNEL_ARTISTS_DESCRIPTION"),
    
    CHANNEL_PROGRAMMER("CHANNEL_PROGRAMMER"),
    
    CHANNEL_FAVORITES_SUMMARY("CHANNEL_FAVORITES_SUMMARY"),
    
    CHANNEL_RECENT_SONGS("CHANNEL_RECENT_SONGS"),
    
    CHANNEL_GENRE("CHANNEL_GENRE"),
    
    CHANNEL_LIKE_STATUS("CHANNEL_LIKE_STATUS"),
    
    CHANNEL_SMART_STATUS("CHANNEL_SMART_STATUS"),
    
    CHANNEL_IS_SMART_ENABLED("CHANNEL_IS_SMART_ENABLED"),
    
    VIBE_CHANNEL_TAGS("VIBE_CHANNEL_TAGS"),
    
    ARTIST_BIO("ARTIST_BIO"),
    
    ARTIST_RELATED_ARTISTS("ARTIST_RELATED_ARTISTS"),
    
    ARTIST_CHANNELS("ARTIST_CHANNELS"),
    
    ARTIST_LIKE_STATUS("ARTIST_LIKE_STATUS"),
    
    ARTIST_PIC_BORDER_SMALL("ARTIST_PIC_BORDER_SMALL"),
    
    ARTIST_PIC_BORDER_MEDIUM("ARTIST_PIC_BORDER_MEDIUM"),
    
    ARTIST_PIC_BORDER_LARGE("ARTIST_PIC_BORDER_LARGE"),
    
    ARTIST_PIC_SMALL("ARTIST_PIC_SMALL"),
    
    ARTIST_PIC_MEDIUM("ARTIST_PIC_MEDIUM"),
    
    ARTIST_PIC_LARGE("ARTIST_PIC_LARGE"),
    
    ARTIST_VIDEO_COUNT("ARTIST_VIDEO_COUNT"),
    
    ARTIST_SEARCH_LINK("ARTIST_SEARCH_LINK"),
    
    ARTIST_RELATED_KARAOKE_COUNT("ARTIST_RELATED_KARAOKE_COUNT"),
    
    ARTIST_RELATED_KARAOKE_PACK_COUNT("ARTIST_RELATED_KARAOKE_PACK_COUNT"),
    
    ARTIST_RELATED_KARAOKE_IDS("ARTIST_RELATED_KARAOKE_IDS"),
    
    ARTIST_RELATED_KARAOKE_PACK_IDS("ARTIST_RELATED_KARAOKE_PACK_IDS"),
    
    CHANNEL_ICON_SMALL("CHANNEL_ICON_SMALL"),
    
    CHANNEL_ICON_MEDIUM("CHANNEL_ICON_MEDIUM"),
    
    CHANNEL_ICON_LARGE("CHANNEL_ICON_LARGE"),
    
    CHANNEL_ICON_LARGE_WIDE("CHANNEL_ICON_LARGE_WIDE"),
    
    GENRE_ICON_SMALL("GENRE_ICON_SMALL"),
    
    GENRE_ICON_MEDIUM("GENRE_ICON_MEDIUM"),
    
    GENRE_ICON_LARGE("GENRE_ICON_LARGE"),
    
    GENRE_ICON_LABEL_SMALL("GENRE_ICON_LABEL_SMALL"),
    
    GENRE_ICON_LABEL_MEDIUM("GENRE_ICON_LABEL_MEDIUM"),
    
    GENRE_ICON_LABEL_LARGE("GENRE_ICON_LABEL_LARGE"),
    
    GENRE_SILHOUETTE_SMALL("GENRE_SILHOUETTE_SMALL"),
    
    GENRE_SILHOUETTE_MEDIUM("GENRE_SILHOUETTE_MEDIUM"),
    
    GENRE_SILHOUETTE_LARGE("GENRE_SILHOUETTE_LARGE"),
    
    PROGRAMMER_PIC_BORDER_SMALL("PROGRAMMER_PIC_BORDER_SMALL"),
    
    PROGRAMMER_PIC_BORDER_MEDIUM("PROGRAMMER_PIC_BORDER_MEDIUM"),
    
    PROGRAMMER_PIC_BORDER_LARGE("PROGRAMMER_PIC_BORDER_LARGE"),
    
    PROGRAMMER_PIC_SMALL("PROGRAMMER_PIC_SMALL"),
    
    PROGRAMMER_PIC_MEDIUM("PROGRAMMER_PIC_MEDIUM"),
    
    PROGRAMMER_PIC_LARGE("PROGRAMMER_PIC_LARGE"),
    
    PROGRAMMER_CHANNELS("PROGRAMMER_CHANNELS"),
    
    PROGRAMMER_INFLUENCES("PROGRAMMER_INFLUENCES"),
    
    PROGRAMMER_FAVORITE_BANDS("PROGRAMMER_FAVORITE_BANDS"),
    
    PROGRAMMER_INTERESTS("PROGRAMMER_INTERESTS"),
    
    PROGRAMMER_SHORT_DESCRIPTION("PROGRAMMER_SHORT_DESCRIPTION"),
    
    PROFILE_FAVORITES_SUMMARY("PROFILE_FAVORITES_SUMMARY"),
    
    OPERATOR_LOGO_SMALL("OPERATOR_LOGO_SMALL"),
    
    OPERATOR_LOGO_MEDIUM("OPERATOR_LOGO_MEDIUM"),
    
    OPERATOR_LOGO_LARGE("OPERATOR_LOGO_LARGE"),
    
    OPERATOR_LOGO_COLOR_SMALL("OPERATOR_LOGO_COLOR_SMALL"),
    
    OPERATOR_LOGO_COLOR_MEDIUM("OPERATOR_LOGO_COLOR_MEDIUM"),
    
    OPERATOR_LOGO_COLOR_LARGE("OPERATOR_LOGO_COLOR_LARGE"),
    
    OPERATOR_LOGO_WHITE_SMALL("OPERATOR_LOGO_WHITE_SMALL"),
    
    OPERATOR_LOGO_WHITE_MEDIUM("OPERATOR_LOGO_WHITE_MEDIUM"),
    
    OPERATOR_LOGO_WHITE_LARGE("OPERATOR_LOGO_WHITE_LARGE"),
    
    OPERATOR_CHANNELS_HAVE_NUMBERS("OPERATOR_CHANNELS_HAVE_NUMBERS"),
    
    VIDEO_ARTISTS("VIDEO_ARTISTS"),
    
    VIDEO_LIKE_STATUS("VIDEO_LIKE_STATUS"),
    
    VIDEO_COVER_SMALL("VIDEO_COVER_SMALL"),
    
    VIDEO_COVER_MEDIUM("VIDEO_COVER_MEDIUM"),
    
    VIDEO_COVER_LARGE("VIDEO_COVER_LARGE"),
    
    VIDEO_PLAYLIST_COVER_SMALL("VIDEO_PLAYLIST_COVER_SMALL"),
    
    VIDEO_PLAYLIST_COVER_MEDIUM("VIDEO_PLAYLIST_COVER_MEDIUM"),
    
    VIDEO_PLAYLIST_COVER_LARGE("VIDEO_PLAYLIST_COVER_LARGE"),
    
    CONCERT_COVER_SMALL("CONCERT_COVER_SMALL"),
    
    CONCERT_COVER_MEDIUM("CONCERT_COVER_MEDIUM"),
    
    CONCERT_COVER_LARGE("CONCERT_COVER_LARGE"),
    
    CONCERT_COVER_PORTRAIT_SMALL("CONCERT_COVER_PORTRAIT_SMALL"),
    
    CONCERT_COVER_PORTRAIT_MEDIUM("CONCERT_COVER_PORTRAIT_MEDIUM"),
    
    CONCERT_COVER_PORTRAIT_LARGE("CONCERT_COVER_PORTRAIT_LARGE"),
    
    CONCERT_ARTISTS("CONCERT_ARTISTS"),
    
    CONCERT_LIKE_STATUS("CONCERT_LIKE_STATUS"),
    
    CONCERT_WATCHED_INFO("CONCERT_WATCHED_INFO"),
    
    CONCERT_FEATURED_ARTISTS("CONCERT_FEATURED_ARTISTS"),
    
    PAIRING_QRCODE_SMALL("PAIRING_QRCODE_SMALL"),
    
    PAIRING_QRCODE_MEDIUM("PAIRING_QRCODE_MEDIUM"),
    
    PAIRING_QRCODE_LARGE("PAIRING_QRCODE_LARGE"),
    
    VIBE_CATEGORY_ICON_SMALL("VIBE_CATEGORY_ICON_SMALL"),
    
    VIBE_CATEGORY_ICON_MEDIUM("VIBE_CATEGORY_ICON_MEDIUM"),
    
    VIBE_CATEGORY_ICON_LARGE("VIBE_CATEGORY_ICON_LARGE"),
    
    KARAOKE_ARTISTS("KARAOKE_ARTISTS"),
    
    KARAOKE_LIKE_STATUS("KARAOKE_LIKE_STATUS"),
    
    KARAOKE_PURCHASE_STATUS("KARAOKE_PURCHASE_STATUS"),
    
    KARAOKE_SAMPLE("KARAOKE_SAMPLE"),
    
    KARAOKE_PACK_KARAOKES("KARAOKE_PACK_KARAOKES"),
    
    KARAOKE_PACK_POSTER_ART_SMALL("KARAOKE_PACK_POSTER_ART_SMALL"),
    
    KARAOKE_PACK_POSTER_ART_LARGE("KARAOKE_PACK_POSTER_ART_LARGE"),
    
    KARAOKE_PACK_SAVINGS("KARAOKE_PACK_SAVINGS"),
    
    KARAOKE_RELATED_KARAOKE_PACKS("KARAOKE_RELATED_KARAOKE_PACKS"),
    
    KARAOKE_PREVIEW_MIME_TYPE_LINK("KARAOKE_PREVIEW_MIME_TYPE_LINK"),
    
    KARAOKE_PARTY_MIX_COVER_SMALL("KARAOKE_PARTY_MIX_COVER_SMALL"),
    
    KARAOKE_PARTY_MIX_COVER_MEDIUM("KARAOKE_PARTY_MIX_COVER_MEDIUM"),
    
    KARAOKE_PARTY_MIX_COVER_LARGE("KARAOKE_PARTY_MIX_COVER_LARGE"),
    
    KARAOKE_FILTER_ART_SMALL("KARAOKE_FILTER_ART_SMALL"),
    
    KARAOKE_FILTER_ART_MEDIUM("KARAOKE_FILTER_ART_MEDIUM"),
    
    KARAOKE_FILTER_ART_LARGE("KARAOKE_FILTER_ART_LARGE"),
    
    KARAOKE_HEADER_FILTER_ART_SMALL("KARAOKE_HEADER_FILTER_ART_SMALL"),
    
    KARAOKE_HEADER_FILTER_ART_MEDIUM("KARAOKE_HEADER_FILTER_ART_MEDIUM"),
    
    KARAOKE_HEADER_FILTER_ART_LARGE("KARAOKE_HEADER_FILTER_ART_LARGE"),
    
    KARAOKE_HEADER_PARTY_MIX_SMALL("KARAOKE_HEADER_PARTY_MIX_SMALL"),
    
    KARAOKE_HEADER_PARTY_MIX_MEDIUM("KARAOKE_HEADER_PARTY_MIX_MEDIUM"),
    
    KARAOKE_HEADER_PARTY_MIX_LARGE("KARAOKE_HEADER_PARTY_MIX_LARGE"),
    
    OPERATOR_BACKGROUND_SMALL("OPERATOR_BACKGROUND_SMALL"),
    
    OPERATOR_BACKGROUND_MEDIUM("OPERATOR_BACKGROUND_MEDIUM"),
    
    OPERATOR_BACKGROUND_LARGE("OPERATOR_BACKGROUND_LARGE"),
    
    PRE_AUTHORIZED_OFFER_SMALL("PRE_AUTHORIZED_OFFER_SMALL"),
    
    PRE_AUTHORIZED_OFFER_MEDIUM("PRE_AUTHORIZED_OFFER_MEDIUM"),
    
    PRE_AUTHORIZED_OFFER_LARGE("PRE_AUTHORIZED_OFFER_LARGE");

    /**
     * Wire string for the constant, set once by the constructor; it is what both toString and the
     * adapter emit.
     */
    private String value;

    DataOptionEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      // Returns the wire string, so string concatenation and logging show the same text that Gson
      // writes.
      return String.valueOf(value);
    }

    /**
     * Finds the constant whose wire string equals the given text by a linear scan over values(),
     * which copies the constant array on each call. Matching is exact and case-sensitive:
     * "SONG_ALBUM" returns SONG_ALBUM, while "song_album" or null matches nothing and falls
     * through to the exception.
     */
    public static DataOptionEnum fromValue(String value) {
      for (DataOptionEnum b : DataOptionEnum.values()) {
        if (String.valueOf(b.value).equals(value)) {
          return b;
        }
      }
      // Unknown input throws instead of returning null. When this is called from Adapter.read, the
      // exception propagates out of the adapter and parsing of the enclosing JSON value stops.
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }

    /**
     * Converts between the enum and a bare JSON string. Write and read are inverses because both
     * use the constant's wire string.
     */
    public static class Adapter extends TypeAdapter<DataOptionEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final DataOptionEnum enumeration) throws IOException {
        // Emits the wire string as a JSON string value; for example, ALBUM_COVER_LARGE is written
        // as "ALBUM_COVER_LARGE".
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public DataOptionEnum read(final JsonReader jsonReader) throws IOException {
        // JsonReader.nextString also accepts a number token and returns its text, which then fails
        // the lookup in fromValue. Other token kinds make nextString throw IllegalStateException
        // before any lookup happens.
        String value =  String.valueOf(jsonReader.nextString());
        return DataOptionEnum.fromValue(value);
      }
    }
  }

  /**
   * JSON key for dataOption. The constant and the annotation share this literal, so changing it
   * renames the key for both reading and writing.
   */
  public static final String SERIALIZED_NAME_DATA_OPTION = "dataOption";
  @SerializedName(SERIALIZED_NAME_DATA_OPTION)
  private DataOptionEnum dataOption;

  /**
   * JSON key for uri. The value is kept as an unparsed string, so no format check happens on read
   * or on set.
   */
  public static final String SERIALIZED_NAME_URI = "uri";
  @SerializedName(SERIALIZED_NAME_URI)
  private String uri;

  /**
   * Indents every line after the first by four spaces, so a nested object's multi-line toString
   * lines up under its field label; for example, "a\nb" becomes "a\n    b". Null prints as the
   * text null rather than throwing.
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }


  /**
   * Chainable form of setDataOption: it stores the value and returns this, so new
   * Image().dataOption(x).uri(y) builds an instance in one expression.
   */
  public Image dataOption(DataOptionEnum dataOption) {
    
    this.dataOption = dataOption;
    return this;
  }

   /**
   * Get dataOption
   * @return dataOption
  **/
  
  public DataOptionEnum getDataOption() {
    return dataOption;
  }


  public void setDataOption(DataOptionEnum dataOption) {
    this.dataOption = dataOption;
  }


  /**
   * Same chaining as dataOption. No check is made on the string, so null or empty input is stored
   * as given.
   */
  public Image uri(String uri) {
    
    this.uri = uri;
    return this;
  }

   /**
   * Get uri
   * @return uri
  **/
  
  public String getUri() {
    return uri;
  }


  public void setUri(String uri) {
    this.uri = uri;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing exact classes rather than using instanceof means a subclass instance never equals
    // an Image, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Image image = (Image) o;
    // Objects.equals treats two nulls as equal, so two fresh instances with no fields set compare
    // equal.
    return Objects.equals(dataOption, image.dataOption) &&
        Objects.equals(uri, image.uri);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal objects get equal hash codes, as
    // hash-based collections require.
    return Objects.hash(dataOption, uri);
  }


  @Override
  public String toString() {
    // Builds a multi-line dump. For example, an Image with ALBUM_COVER_SMALL and uri "x" prints
    // "class Image {", then "dataOption: ALBUM_COVER_SMALL" and "uri: x" on indented lines, then a
    // closing brace.
    StringBuilder sb = new StringBuilder();
    sb.append("class Image {\n");
    sb.append("    dataOption: ").append(toIndentedString(dataOption)).append("\n");
    sb.append("    uri: ").append(toIndentedString(uri)).append("\n");
    sb.append("}");
    return sb.toString();
  }

}
