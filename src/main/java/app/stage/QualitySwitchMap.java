/*
 * Switch label table indexed by Quality ordinal, mapping HIGH to 1, MID to 2 and LOW to 3. Each
 * assignment has its own try, so a missing constant leaves only its own slot at 0.
 */
package app.stage;

public abstract class QualitySwitchMap {
    public static final int[] $SwitchMap$q4$Quality;

    static {
        int[] mapping = new int[Quality.values().length];
        try {
            mapping[Quality.HIGH.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[Quality.MID.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[Quality.LOW.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$q4$Quality = mapping;
    }
}
