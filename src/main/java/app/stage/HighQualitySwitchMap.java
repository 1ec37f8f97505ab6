/*
 * Switch label table indexed by Quality ordinal. HIGH gets label 1 and every other slot stays 0.
 */
package app.stage;

public abstract class HighQualitySwitchMap {
    public static final int[] $SwitchMap$q4$Quality;

    static {
        int[] mapping = new int[Quality.values().length];
        try {
            mapping[Quality.HIGH.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$q4$Quality = mapping;
    }
}
