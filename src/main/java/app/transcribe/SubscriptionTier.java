/*
 * Lists the three subscription levels, in declaration order, exposed through getEntries.
 */
package app.transcribe;

public enum SubscriptionTier {
    NONE,
    SUBSCRIPTION,
    LIFETIME;

    private static final cf.a_2 $ENTRIES = k9.o0_2.a(values());

    public static cf.a_2 getEntries() {
        return $ENTRIES;
    }
}
