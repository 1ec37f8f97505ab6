// Stand-in for Play Billing's InAppMessageParams (com.android.billingclient:billing is not served).
package com.android.billingclient.api;

import java.util.HashSet;
import java.util.Set;

public final class InAppMessageParams {
    private final Set<Integer> categories = new HashSet<>();

    public Set<Integer> getInAppMessageCategoriesToShow() {
        return categories;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only TRANSACTIONAL is defined; Play Billing's also has an unknown-category id.
     */
    public static final class InAppMessageCategoryId {
        public static final int TRANSACTIONAL = 2;
    }

    public static final class Builder {
        private final InAppMessageParams params = new InAppMessageParams();

        public Builder addInAppMessageCategoryToShow(int category) {
            params.categories.add(category);
            return this;
        }

        public InAppMessageParams build() {
            return params;
        }
    }
}
