/*
 * Three rendering presets from LOW to HIGH. Each fixes a render scale, a bloom level count, a
 * particle cap and a star share, and lower() steps down one preset at a time. For example, HIGH
 * allows 8000 particles at full scale, while LOW allows 600 at 0.6 scale.
 */
package app.stage;

import org.jetbrains.annotations.NotNull;

public enum Quality {

    LOW(0.6f, 3, 600, 0.5f),
    MID(0.8f, 4, 1500, 0.8f),
    HIGH(1.0f, 5, 8000, 1.0f);

    private static final kotlin.enums.EnumEntries<Quality> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final float renderScale;
    private final int bloomLevels;
    private final int maxParticles;
    private final float starShare;

    private Quality(float renderScale, int bloomLevels, int maxParticles, float starShare) {
        this.renderScale = renderScale;
        this.bloomLevels = bloomLevels;
        this.maxParticles = maxParticles;
        this.starShare = starShare;
    }

    public final float getRenderScale() {
        return renderScale;
    }

    public final int getBloomLevels() {
        return bloomLevels;
    }

    public final int getMaxParticles() {
        return maxParticles;
    }

    public final float getStarShare() {
        return starShare;
    }

    @NotNull
    public final Quality lower() {
        // MID and LOW both reach the default branch, so LOW is the floor: LOW.lower() returns LOW.
        switch (this) {
            case HIGH:
                return MID;
            default:
                return LOW;
        }
    }

    @NotNull
    public static kotlin.enums.EnumEntries<Quality> getEntries() {
        return $ENTRIES;
    }
}
