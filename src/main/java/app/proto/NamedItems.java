/*
 * Immutable pair of a label and an untyped list of entries, built through NamedItems.Builder; the
 * label defaults to empty and the entries to an empty list.
 */
package app.proto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NamedItems {
  private static final NamedItems DEFAULT_INSTANCE = new Builder().build();

  private final String label;
  private final List entries;

  NamedItems(String label, List entries) {
      this.label = label;
      this.entries = entries;
  }

  public static Builder newBuilder() {
      return new Builder();
  }

  public List getEntries() {
      return entries;
  }

  public String getLabel() {
      return label;
  }

  public static final class Builder {
      private String label = "";
      private List entries = new ArrayList<>();

      Builder() { }

      public Builder setLabel(String label) {
          this.label = label;
          return this;
      }

      /**
       * Stores the caller's list itself, and build wraps it read-only without copying, so later
       * changes through the caller's reference stay visible; passing null makes build throw
       * NullPointerException.
       */
      public Builder setEntries(List entries) {
          this.entries = entries;
          return this;
      }

      public NamedItems build() {
          return new NamedItems(label, Collections.unmodifiableList(entries));
      }
  }
}
