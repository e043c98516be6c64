/*
 * Immutable wrapper around one Span, built through Metadata.Builder and carried by Envelope; the
 * span stays null unless setSpan was called.
 */
package app.proto;

public final class Metadata {

  private static final Metadata DEFAULT_INSTANCE = new Builder().build();

  private final Span span;

  Metadata(Span span) {
      this.span = span;
  }

  public static Builder newBuilder() {
      return new Builder();
  }

  public Span getSpan() {
      return span;
  }

  public static final class Builder {

      private Span span = null;

      Builder() { }

      public Builder setSpan(Span span) {
          this.span = span;
          return this;
      }

      public Metadata build() {
          return new Metadata(span);
      }
  }
}
