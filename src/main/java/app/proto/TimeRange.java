/*
 * Immutable pair of long start and end values, built through TimeRange.Builder and used as an
 * Envelope's range; both default to 0.
 */
package app.proto;

public final class TimeRange {

  private static final TimeRange DEFAULT_INSTANCE = new Builder().build();

  private final long start;
  private final long end;

  TimeRange(long start, long end) {
      this.start = start;
      this.end = end;
  }

  public static Builder newBuilder() {
      return new Builder();
  }

  public long getEnd() {
      return end;
  }

  public long getStart() {
      return start;
  }

  public static final class Builder {

      private long start = 0;
      private long end = 0;

      Builder() { }

      public Builder setStart(long start) {
          this.start = start;
          return this;
      }

      public Builder setEnd(long end) {
          this.end = end;
          return this;
      }

      /**
       * Both values are taken as given; nothing checks that start is at most end.
       */
      public TimeRange build() {
          return new TimeRange(start, end);
      }
  }
}
