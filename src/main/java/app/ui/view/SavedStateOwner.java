package app.ui.view;

import androidx.lifecycle.LifecycleOwner;

/** Interface for an {@link LifecycleOwner} that manages a {@link KeyValueCache}. */
public interface SavedStateOwner extends LifecycleOwner {

    /**
     * Returns the {@link KeyValueCache} owned by this owner.
     *
     * @return The {@link KeyValueCache} owned by this owner.
     */
    KeyValueCache getSavedStateRegistry();
}
