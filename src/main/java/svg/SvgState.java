/*
 * Mutable description of one SVG group: ids, path and clip lists, an optional transform, and
 * geometry, opacity, rotation and scale values. merge builds a new state that combines another
 * state's values with this state's content.
 */
package svg;

import android.graphics.Matrix;

import java.util.ArrayList;

public final class SvgState {
    public String id;
    public String name;
    public ArrayList paths;
    public ArrayList clips;
    public Matrix transform;
    public float x;
    public float y;
    public float width;
    public float height;
    public float opacity;
    public float rotation;
    public float scale;

    public SvgState() {
        paths = new ArrayList();
        clips = new ArrayList();
        // A null transform means no matrix; merge checks for null before combining.
        transform = null;
    }

    /**
     * Scalars come from other, while paths, clips and transform come from this. The lists are
     * shared with this state, not copied, so later edits show through in both.
     */
    public final SvgState merge(SvgState other) {
        SvgState copy = new SvgState();
        copy.id = other.id;
        // name is taken from this.id, not this.name.
        copy.name = this.id;
        copy.x = other.x;
        copy.y = other.y;
        copy.width = other.width;
        copy.height = other.height;
        copy.opacity = other.opacity;
        copy.rotation = other.rotation;
        copy.scale = other.scale;
        copy.paths = this.paths;
        copy.clips = this.clips;
        copy.transform = this.transform;
        if (other.transform != null) {
            if (this.transform == null) {
                copy.transform = other.transform;
            } else {
                // Copying before preConcat leaves this state's matrix untouched. The result is
                // this.transform times other.transform, so other's matrix applies to points first.
                Matrix combined = new Matrix(this.transform);
                combined.preConcat(other.transform);
                copy.transform = combined;
            }
        }
        return copy;
    }
}
