/*
 * Three fixed tiers, each bundling a render scale, a bloom level count, a particle cap and a star
 * share; lower() steps down one tier per call.
 */
package app.fountain;

import org.jetbrains.annotations.NotNull;

public enum RenderQuality {
    LOW(0.6f, 3, 600, 0.5f),
    MID(0.8f, 4, 1500, 0.8f),
    HIGH(1.0f, 5, 8000, 1.0f);

    private final float renderScale;
    private final int bloomLevels;
    private final int maxParticles;
    private final float starShare;

    RenderQuality(float renderScale, int bloomLevels, int maxParticles, float starShare) {
        this.renderScale = renderScale;
        this.bloomLevels = bloomLevels;
        this.maxParticles = maxParticles;
        this.starShare = starShare;
    }

    @NotNull
    public RenderQuality lower() {
        // HIGH gives MID while MID and LOW both give LOW, so repeated calls settle at LOW and
        // never wrap back up.
        switch (this) {
            case HIGH:
                return MID;
            case MID:
            case LOW:
            default:
                return LOW;
        }
    }

    public float getRenderScale() {
        return renderScale;
    }

    public int getBloomLevels() {
        return bloomLevels;
    }

    public int getMaxParticles() {
        return maxParticles;
    }

    public float getStarShare() {
        return starShare;
    }
}
