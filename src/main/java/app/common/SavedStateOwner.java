/*
 * A LifecycleOwner that also provides a SavedStateRegistry for saving state.
 */
package app.common;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public interface SavedStateOwner extends LifecycleOwner {
    SavedStateRegistry getSavedStateRegistry();
}
