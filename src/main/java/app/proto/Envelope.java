/*
 * Immutable message made of a time range, a list of labeled item groups, metadata and a token,
 * assembled through Envelope.Builder; toByteArray hands the whole object to m_2.a.
 */
package app.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import x9.m_2;

public final class Envelope {

  /**
   * Built from the Builder defaults, so it has no range, no metadata and no items.
   */
  private static final Envelope DEFAULT_INSTANCE = new Builder().build();

  private final TimeRange range;
  private final List<NamedItems> items;
  private final Metadata metadata;
  private final String token;

  Envelope(TimeRange range, List<NamedItems> items, Metadata metadata, String token) {
        this.range = range;
        this.items = items;
        this.metadata = metadata;
        this.token = token;
  }

  public static Builder newBuilder() {
      return new Builder();
  }

  public String getToken() {
      return token;
  }

  public Metadata getMetadata() {
      return metadata;
  }

  public List<NamedItems> getItems() {
      return items;
  }

  public TimeRange getRange() {
      return range;
  }

  public byte[] toByteArray() {
      return m_2.a(this);
  }

  /**
   * Fields start as a null range and metadata, an empty item list and an empty token; each setter
   * returns this for chaining.
   */
  public static final class Builder {

      private TimeRange range = null;
      private List<NamedItems> items = new ArrayList<NamedItems>();
      private Metadata metadata = null;
      private String token = "";

      Builder() { }

      public Builder setRange(TimeRange range) {
          this.range = range;
          return this;
      }

      public Builder addItem(NamedItems item) {
          this.items.add(item);
          return this;
      }

      public Builder setMetadata(Metadata metadata) {
          this.metadata = metadata;
          return this;
      }

      public Builder setToken(String token) {
          this.token = token;
          return this;
      }

      /**
       * The items list is wrapped, not copied, so items added to the same builder after build also
       * show up in the envelope built earlier.
       */
      public Envelope build() {
          return new Envelope(range, Collections.unmodifiableList(items), metadata, token);
      }
  }
}
