/*
 * Immutable pair of long bounds, minValue and maxValue, built through Span.Builder and carried by
 * Metadata; both default to 0.
 */
package app.proto;

public final class Span {

  private static final Span DEFAULT_INSTANCE = new Builder().build();

  private final long minValue;
  private final long maxValue;

  Span(long minValue, long maxValue) {
      this.minValue = minValue;
      this.maxValue = maxValue;
  }

  public static Builder newBuilder() {
      return new Builder();
  }

  public long getMinValue() {
      return minValue;
  }

  public long getMaxValue() {
      return maxValue;
  }

  public static final class Builder {

      private long minValue = 0;
      private long maxValue = 0;

      Builder() { }

      public Builder setMinValue(long minValue) {
          this.minValue = minValue;
          return this;
      }

      public Builder setMaxValue(long maxValue) {
          this.maxValue = maxValue;
          return this;
      }

      /**
       * No ordering is checked, so a span whose minValue exceeds maxValue is built as given.
       */
      public Span build() {
          return new Span(minValue, maxValue);
      }
  }
}
