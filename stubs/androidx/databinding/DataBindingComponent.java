/*
 * Stand-in for androidx.databinding.DataBindingComponent of the data-binding runtime
 * (androidx.databinding:databinding-runtime is not served on Maven Central). The app declares no
 * binding adapters that need a component, so the interface has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
