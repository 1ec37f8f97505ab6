/*
 * Builds and keeps a camera for a keyboard-like scene. updateCamera turns a few framing values
 * into a look-at view matrix, a perspective or orthographic projection, and their product, all
 * stored column-major in 16-float arrays. projectPoint, getYAt and projectOffset push world points
 * forward through the product to normalized device coordinates. pick runs the other way: it
 * inverts the product to turn a screen point into a ray, then intersects that ray with two
 * horizontal planes to ask PianoKeyLayout for a note. updateCamera must run first, because until
 * then viewProjection is all zeros, so projections return null and pick's inversion fails.
 */
package app.fountain

import app.stage.PianoKeyLayout

import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

class Camera {
    /**
     * Each matrix is column-major with translation in entries 12 to 14; viewProjection is
     * projection times view and is rewritten in place on every updateCamera call.
     */
    private val projection = FloatArray(16)
    private val view = FloatArray(16)
    private val viewProjection = FloatArray(16)

    /**
     * Eye position from the last updateCamera call, replaced with a new array each time.
     */
    private var position = floatArrayOf(0f, 0f, 0f)

    /**
     * Rebuilds the camera with no vertical offset, then measures where world point (x, -0.9, 5.4)
     * lands. The camera is left in that zero-offset state, so a later updateCamera call is needed
     * to apply a real offset.
     */
    fun projectOffset(x: Float, height: Float, distance: Float, angle: Float, fov: Float, orthographic: Boolean = false, offsetPx: Float = 0.02f ): Float {
        updateCamera(
            x = x,
            height = height,
            distance = distance,
            angle = angle,
            fov = fov,
            offsetPx = 0f,
            orthographic = orthographic
        )

        // If that point is at or behind the eye, the fixed fallback 0.55 is returned.
        val mid = projectPoint(x, -0.9f, 5.4f) ?: return 0.55f

        // NDC y is shifted so the bottom edge reads 0, then offsetPx is subtracted; for example, a
        // mid y of -0.3 with offsetPx 0.02 gives 0.68, and results are clamped to ±1.5.
        return (mid[1] + 1f - offsetPx).coerceIn(-1.5f, 1.5f)
    }

    /**
     * Multiplies (x, y, z, 1) by viewProjection and divides by w, giving NDC x and y; depth is not
     * computed.
     */
    fun projectPoint(x: Float, y: Float, z: Float): FloatArray? {
        val clipX = viewProjection[0] * x + viewProjection[4] * y + viewProjection[8] * z + viewProjection[12]
        val clipY = viewProjection[1] * x + viewProjection[5] * y + viewProjection[9] * z + viewProjection[13]
        val clipW = viewProjection[3] * x + viewProjection[7] * y + viewProjection[11] * z + viewProjection[15]
        // A w at or near zero, or negative, means the point is at or behind the eye plane, so it
        // has no screen position.
        if (clipW <= 0.00001f) return null
        return floatArrayOf(clipX / clipW, clipY / clipW)
    }

    /**
     * Returns the live array, not a copy, so callers see later updateCamera changes, and writing
     * into it alters the camera's state.
     */
    fun getViewProjection() = viewProjection

    fun getProjection() = projection

    /**
     * NDC y of world point (x, 0.36, 0), the raised height that pick tests first; null when that
     * point is behind the eye.
     */
    fun getYAt(x: Float): Float? {
        val projection = projectPoint(x, 0.36f, 0f) ?: return null
        return projection[1]
    }

    /**
     * Unprojects NDC (x, y) at depths -1 and 1 into a world-space segment running from the near
     * plane to the far plane. The raised plane y = 0.36 is tried first and only yields a result
     * when it lands on a black key; otherwise the base plane y = 0 is used.
     */
    fun pick(x: Float, y: Float): Int? {
        val inverse = FloatArray(16)
        // A singular product, including the all-zero state before updateCamera, yields no pick.
        if (!MatrixMath.invert(inverse, viewProjection)) return null

        val near = transformPoint(inverse, x, y, -1f)
        val far = transformPoint(inverse, x, y, 1f)
        val whiteHit = intersectY(near, far, 0.36f)
        if (whiteHit != null) {
            // Depth runs along z from 5.4 back toward 0, so z = 1.62 gives 0.7; hits below 0.38,
            // such as z = 4.0 giving about 0.26, skip the black-key test.
            val normalizedDepth = 1f - whiteHit[2] / 5.4f
            if (normalizedDepth >= 0.38f && normalizedDepth <= 1f) {
                val key = PianoKeyLayout.noteAt(whiteHit[0], normalizedDepth)
                if (key != null && PianoKeyLayout.isBlackKey(key)) return key
            }
        }

        // Also reached when the raised plane hit a white key, so white keys are resolved at y = 0
        // with depth 0 passed to noteAt.
        val keyboardHit = intersectY(near, far, 0f) ?: return null
        val depth = 1f - keyboardHit[2] / 5.4f
        // Rejects hits in front of z = 5.4 or behind z = 0.
        if (depth < 0f || depth > 1f) return null
        return PianoKeyLayout.noteAt(keyboardHit[0], 0f)
    }

    /**
     * Full 4x4 transform of (x, y, z, 1) followed by division by w; there is no guard on w.
     */
    private fun transformPoint(matrix: FloatArray, x: Float, y: Float, z: Float): FloatArray {
        val rx = matrix[0] * x + matrix[4] * y + matrix[8] * z + matrix[12]
        val ry = matrix[1] * x + matrix[5] * y + matrix[9] * z + matrix[13]
        val rz = matrix[2] * x + matrix[6] * y + matrix[10] * z + matrix[14]
        val rw = matrix[3] * x + matrix[7] * y + matrix[11] * z + matrix[15]
        return floatArrayOf(rx / rw, ry / rw, rz / rw)
    }

    /**
     * Linearly interpolates along the segment from near to far to find the point where its y
     * equals the given value.
     */
    private fun intersectY(near: FloatArray, far: FloatArray, y: Float): FloatArray? {
        val dy = far[1] - near[1]
        // The segment is nearly parallel to the plane, so there is no usable crossing.
        if (kotlin.math.abs(dy) < 0.000001f) return null

        // For example, near y 2 and far y -4 against plane 0.36 gives t = (0.36 - 2) / -6 ≈ 0.273.
        val t = (y - near[1]) / dy
        // Crossings outside the segment, before the near plane or past the far plane, are
        // discarded.
        if (t < 0f || t > 1f) return null
        return floatArrayOf(
            near[0] + (far[0] - near[0]) * t,
            y,
            near[2] + (far[2] - near[2]) * t
        )
    }

    /**
     * Overwrites view, projection and viewProjection, so every later projection or pick uses these
     * arguments. offsetPx shifts the vertical window by that fraction of its half height.
     */
    fun updateCamera(
        x: Float,
        height: Float,
        distance: Float,
        angle: Float,
        fov: Float,
        offsetPx: Float = 0.55f,
        orthographic: Boolean = false
    ) {
        // Places the eye on an arc around the focus point, then rebuilds view, projection and their product.
        val radiansFov = Math.toRadians(fov.toDouble()).toFloat()
        val radiansAngle = Math.toRadians(angle.toDouble()).toFloat()
        // depthScale sets the eye's radius so that height/2 matches this tangent-scaled extent.
        // For fov 90, distance 1 and height 2 the radius is 1, and angle 30 then puts the eye at
        // (x, 0.5, 1.676).
        val visibleHeightAtUnitDepth = tan(radiansFov / 2f) * distance
        val depthScale = (height / 2f) / visibleHeightAtUnitDepth
        val target = floatArrayOf(x, 0f, 0.81000006f)
        position = floatArrayOf(
            target[0],
            target[1] + sin(radiansAngle) * depthScale,
            target[2] + cos(radiansAngle) * depthScale
        )

        MatrixMath.setLookAt(view, position, target)
        // The far plane grows with the eye radius, keeping the focus point inside the depth range.
        val far = 360f + depthScale * 4f
        if (orthographic) {
            // Ortho width spans ±height/2, while the vertical half-extent is height/2/distance.
            // The offset is added to both bottom and top, so the window slides without resizing.
            val halfHeight = height / 2f / distance
            val offset = offsetPx * halfHeight
            MatrixMath.setOrtho(
                projection,
                -height / 2f,
                height / 2f,
                -halfHeight + offset,
                halfHeight + offset,
                -far,
                far
            )
        } else {
            // The near plane is 5% of the eye radius but never below 0.1; a radius of 4 gives 0.2.
            val near = max(0.1f, depthScale * 0.05f)
            val halfHeight = tan(radiansFov / 2f) * near
            // The horizontal half-extent is the vertical one multiplied by distance.
            val halfWidth = halfHeight * distance
            val offset = offsetPx * halfHeight
            MatrixMath.setFrustum(
                projection,
                -halfWidth,
                halfWidth,
                -halfHeight + offset,
                halfHeight + offset,
                near,
                far
            )
        }
        // Projection times view, so points pass through view first.
        MatrixMath.multiply(viewProjection, projection, view)
    }

    companion object MatrixMath {
        /**
         * Builds a view matrix with world up fixed at (0, 1, 0). Side is forward crossed with up,
         * and true up is side crossed with forward. The rows hold side, up and negated forward,
         * with a translation that moves the eye to the origin.
         */
        fun setLookAt(m: FloatArray, eye: FloatArray, target: FloatArray) {
            val dx = target[0] - eye[0]
            val dy = target[1] - eye[1]
            val dz = target[2] - eye[2]
            var length = sqrt(dx * dx + dy * dy + dz * dz)
            val fx = dx / length
            val fy = dy / length
            val fz = dz / length

            var sx = fy * 0f - fz * 1f
            var sy = fz * 0f - fx * 0f
            var sz = fx * 1f - fy * 0f
            length = sqrt(sx * sx + sy * sy + sz * sz)
            sx /= length
            sy /= length
            sz /= length

            val ux = sy * fz - sz * fy
            val uy = sz * fx - sx * fz
            val uz = sx * fy - sy * fx

            m[0] = sx; m[4] = sy; m[8] = sz; m[12] = -(sx * eye[0] + sy * eye[1] + sz * eye[2])
            m[1] = ux; m[5] = uy; m[9] = uz; m[13] = -(ux * eye[0] + uy * eye[1] + uz * eye[2])
            m[2] = -fx; m[6] = -fy; m[10] = -fz; m[14] = (fx * eye[0] + fy * eye[1] + fz * eye[2])
            m[3] = 0f; m[7] = 0f; m[11] = 0f; m[15] = 1f
        }

        /**
         * OpenGL-style perspective frustum; the fill clears the entries the formulas leave
         * untouched.
         */
        fun setFrustum(m: FloatArray, left: Float, right: Float, bottom: Float, top: Float, zNear: Float, zFar: Float) {
            java.util.Arrays.fill(m, 0f)
            m[0] = 2f * zNear / (right - left)
            m[5] = 2f * zNear / (top - bottom)
            m[8] = (right + left) / (right - left)
            m[9] = (top + bottom) / (top - bottom)
            m[10] = -(zFar + zNear) / (zFar - zNear)
            m[11] = -1f
            m[14] = -2f * zFar * zNear / (zFar - zNear)
        }

        /**
         * OpenGL-style orthographic box; entry 15 is 1, so w stays 1.
         */
        fun setOrtho(m: FloatArray, left: Float, right: Float, bottom: Float, top: Float, zNear: Float, zFar: Float) {
            java.util.Arrays.fill(m, 0f)
            m[0] = 2f / (right - left)
            m[5] = 2f / (top - bottom)
            m[10] = -2f / (zFar - zNear)
            m[12] = -(right + left) / (right - left)
            m[13] = -(top + bottom) / (top - bottom)
            m[14] = -(zFar + zNear) / (zFar - zNear)
            m[15] = 1f
        }

        /**
         * Inverts by cofactors, dividing the adjugate by the determinant; the determinant pairs
         * m's first four entries with their matching cofactors.
         */
        fun invert(out: FloatArray, m: FloatArray): Boolean {
            val a00 = m[0]; val a01 = m[1]; val a02 = m[2]; val a03 = m[3]
            val a10 = m[4]; val a11 = m[5]; val a12 = m[6]; val a13 = m[7]
            val a20 = m[8]; val a21 = m[9]; val a22 = m[10]; val a23 = m[11]
            val a30 = m[12]; val a31 = m[13]; val a32 = m[14]; val a33 = m[15]

            val adjugate = FloatArray(16)
            adjugate[0] = a11 * a22 * a33 - a11 * a23 * a32 - a21 * a12 * a33 + a21 * a13 * a32 + a31 * a12 * a23 - a31 * a13 * a22
            adjugate[1] = -a01 * a22 * a33 + a01 * a23 * a32 + a21 * a02 * a33 - a21 * a03 * a32 - a31 * a02 * a23 + a31 * a03 * a22
            adjugate[2] = a01 * a12 * a33 - a01 * a13 * a32 - a11 * a02 * a33 + a11 * a03 * a32 + a31 * a02 * a13 - a31 * a03 * a12
            adjugate[3] = -a01 * a12 * a23 + a01 * a13 * a22 + a11 * a02 * a23 - a11 * a03 * a22 - a21 * a02 * a13 + a21 * a03 * a12
            adjugate[4] = -a10 * a22 * a33 + a10 * a23 * a32 + a20 * a12 * a33 - a20 * a13 * a32 - a30 * a12 * a23 + a30 * a13 * a22
            adjugate[5] = a00 * a22 * a33 - a00 * a23 * a32 - a20 * a02 * a33 + a20 * a03 * a32 + a30 * a02 * a23 - a30 * a03 * a22
            adjugate[6] = -a00 * a12 * a33 + a00 * a13 * a32 + a10 * a02 * a33 - a10 * a03 * a32 - a30 * a02 * a13 + a30 * a03 * a12
            adjugate[7] = a00 * a12 * a23 - a00 * a13 * a22 - a10 * a02 * a23 + a10 * a03 * a22 + a20 * a02 * a13 - a20 * a03 * a12
            adjugate[8] = a10 * a21 * a33 - a10 * a23 * a31 - a20 * a11 * a33 + a20 * a13 * a31 + a30 * a11 * a23 - a30 * a13 * a21
            adjugate[9] = -a00 * a21 * a33 + a00 * a23 * a31 + a20 * a01 * a33 - a20 * a03 * a31 - a30 * a01 * a23 + a30 * a03 * a21
            adjugate[10] = a00 * a11 * a33 - a00 * a13 * a31 - a10 * a01 * a33 + a10 * a03 * a31 + a30 * a01 * a13 - a30 * a03 * a11
            adjugate[11] = -a00 * a11 * a23 + a00 * a13 * a21 + a10 * a01 * a23 - a10 * a03 * a21 - a20 * a01 * a13 + a20 * a03 * a11
            adjugate[12] = -a10 * a21 * a32 + a10 * a22 * a31 + a20 * a11 * a32 - a20 * a12 * a31 - a30 * a11 * a22 + a30 * a12 * a21
            adjugate[13] = a00 * a21 * a32 - a00 * a22 * a31 - a20 * a01 * a32 + a20 * a02 * a31 + a30 * a01 * a22 - a30 * a02 * a21
            adjugate[14] = -a00 * a11 * a32 + a00 * a12 * a31 + a10 * a01 * a32 - a10 * a02 * a31 - a30 * a01 * a12 + a30 * a02 * a11
            adjugate[15] = a00 * a11 * a22 - a00 * a12 * a21 - a10 * a01 * a22 + a10 * a02 * a21 + a20 * a01 * a12 - a20 * a02 * a11

            val determinant = a00 * adjugate[0] + a01 * adjugate[4] + a02 * adjugate[8] + a03 * adjugate[12]
            // Near-singular matrices return false and leave out unchanged.
            if (kotlin.math.abs(determinant) < 0.000000000001f) return false
            for (i in 0 until 16) {
                out[i] = adjugate[i] / determinant
            }
            return true
        }

        /**
         * Writes a times b for column-major arrays. The product is built in a scratch array first,
         * so out may be the same array as a or b.
         */
        fun multiply(out: FloatArray, a: FloatArray, b: FloatArray) {
            val product = FloatArray(16)
            for (row in 0 until 4) {
                for (col in 0 until 4) {
                    var sum = 0f
                    for (k in 0 until 4) {
                        // In column-major storage, entry row*4+col is column row, row col, so this
                        // sums row col of a against column row of b.
                        sum += a[k * 4 + col] * b[row * 4 + k]
                    }
                    product[row * 4 + col] = sum
                }
            }
            product.copyInto(out)
        }
    }
}
