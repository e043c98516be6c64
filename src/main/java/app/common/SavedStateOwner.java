package app.common;

import androidx.lifecycle.j_2;

/**
 * Implementers expose their saved-state registry through this single accessor.
 */
public interface SavedStateOwner extends j_2 {
    androidx.savedstate.a_2 getSavedStateRegistry();
}
