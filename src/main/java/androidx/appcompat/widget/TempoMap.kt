/*
 * Packs four unrelated jobs onto the untyped fields a, b, c and d, and the constructor decides
 * which one an instance serves, so each method works only on an instance built for its group. The
 * no-argument form is a set ordered by identity hash that maps each value to an IdentityArray of
 * scopes. The ImageView form loads and applies image tint. The tempo form converts between tick
 * positions and milliseconds through a segment table, and cancelFetch stops a pending page fetch.
 * Calling a method on the wrong kind of instance fails at its casts.
 */
package androidx.appcompat.widget

import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import com.solnelin.pianocompanionengine.home.RemoteSearch
import collection.IdentityArray
import com.solnelin.pianocompanionengine.home.KnowledgeBaseActivity

class TempoMap {
    /**
     * Set: slot numbers ordered by the identity hash of their value, with free slot numbers after
     * the first a positions; image: the ImageView; tempo: LongArray of segment start positions;
     * fetch: the page fetcher.
     */
    @JvmField
    var b: Any? = null
    /**
     * Set: values indexed by slot number; image: the TintInfo applied by applyImageTint; tempo:
     * IntArray of per-segment values; fetch: the KnowledgeBaseActivity whose handler holds the
     * pending task.
     */
    @JvmField
    var c: Any? = null
    /**
     * Set: IdentityArray buckets indexed by slot number, kept after removal for reuse; image: the
     * TintInfo reused on API 21; tempo: DoubleArray of segment start times in milliseconds; fetch:
     * the pending Runnable.
     */
    @JvmField
    var d: Any? = null
    /**
     * Set: number of live entries; tempo: the divisor used together with 1000.0 in every
     * conversion; fetch: a count that each cancel increments.
     */
    @JvmField
    var a: Int = 0

    constructor() {
        // Starts with 50 slots, all free and in order, so free position i holds slot number i.
        val keys = IntArray(50) { it }
        this.b = keys
        this.c = arrayOfNulls<Any?>(50)
        this.d = arrayOfNulls<IdentityArray?>(50)
    }

    /**
     * c starts null, so applyImageTint applies nothing from c until a TintInfo is assigned.
     */
    constructor(b: ImageView) {
        a = 0
        this.b = b
    }

    /**
     * Changes whose second value is not positive are dropped, and (0, 500000) always heads the
     * table.
     */
    constructor(a: Int, changes: ArrayList<Pair<Long, Int>>) {
        this.a = a
        val positive = ArrayList<Pair<Long, Int>>()
        for (change in changes) {
            if (change.second > 0) {
                positive.add(change)
            }
        }
        // sortedBy is stable, so among equal positions the change later in changes comes last and
        // wins the merge below; a change at position 0 replaces the default entry.
        val sorted = positive.sortedBy { it.first }
        // A later change at the same position replaces the earlier one
        val merged = arrayListOf(Pair(0L, 500000))
        for (change in sorted) {
            if (merged.last().first == change.first) {
                merged.set(merged.size - 1, change)
                continue
            }
            merged.add(change)
        }
        this.b = LongArray(merged.size) { merged.get(it).first }
        this.c = IntArray(merged.size) { merged.get(it).second }
        val times = DoubleArray(merged.size)
        this.d = times
        // Cumulative time at the start of each segment
        for (index in 1 until merged.size) {
            val previous = index - 1
            val positions = this.b as LongArray
            // Each start time adds the previous segment's span times its value / 1000.0 / a. With
            // a = 100 and changes [(200, 250000)], the table is positions [0, 200], values
            // [500000, 250000] and times [0.0, 1000.0], which is the example table used below. An
            // a of 0 makes every later time Infinity.
            times.set(index, (positions.get(index) - positions.get(previous)) * (this.c as IntArray).get(previous) / 1000.0 / this.a + times.get(previous))
        }
    }

    constructor(i: Int)

    /**
     * A value already present only gets scope added to its bucket; a new value takes a free slot,
     * and its slot number is inserted at its hash-ordered position.
     */
    fun add(value: Any, scope: Any) {
        val size = this.a
        val keys = this.b as IntArray
        val values = this.c as Array<Any?>
        val buckets = this.d as Array<IdentityArray?>
        var insertIndex = -1
        // With no entries, find is skipped and insertIndex stays -1, which the next step turns
        // into 0.
        if (size > 0) {
            val indexOf = find(value)
            insertIndex = indexOf
            if (indexOf >= 0) {
                val bucket = scopesAt(indexOf)
                bucket.add(scope)
                return
            }
        }
        // For a missing value find returns -(insertion point) - 1, so this recovers the insertion
        // point.
        insertIndex = -(insertIndex + 1)
        if (size < keys.size) {
            // Takes the first free slot, and its bucket when remove or clear left one there.
            val keyIndex = keys.get(size)
            values.set(keyIndex, value)
            val keyBucket = buckets.get(keyIndex)
            val bucket = keyBucket ?: IdentityArray().also { buckets.set(keyIndex, it) }
            // Shifts the positions from insertIndex onward right by one, e.g. size 3 and
            // insertIndex 1 move positions 1..2 to 2..3. This overwrites keys[size], which is why
            // keyIndex was read first.
            if (insertIndex < size) {
                keys.copyInto(keys, insertIndex + 1, insertIndex, size)
            }
            keys.set(insertIndex, keyIndex)
            this.a++
            bucket.add(scope)
            return
        } else {
            // When full, the arrays double and the new value takes slot number size. For capacity
            // 50 and insertIndex 10, newKeys[0..9] come from keys[0..9], newKeys[10] = 50,
            // newKeys[11..50] come from keys[10..49], and newKeys[51..99] = 51..99 are free.
            val newCapacity = keys.size * 2
            val newKeys = IntArray(newCapacity)
            val newValues = values.copyOf(newCapacity)
            val newBuckets = buckets.copyOf(newCapacity)
            newValues.set(size, value)
            val newBucket = IdentityArray()
            newBuckets.set(size, newBucket)
            var candidateIndex = size + 1
            while (candidateIndex < newCapacity) {
                newKeys.set(candidateIndex, candidateIndex)
                candidateIndex += 1
            }
            if (insertIndex < size) {
                keys.copyInto(newKeys, insertIndex + 1, insertIndex, size)
            }
            newKeys.set(insertIndex, size)
            if (insertIndex > 0) {
                keys.copyInto(newKeys, endIndex = insertIndex)
            }
            this.b = newKeys
            this.c = newValues
            this.d = newBuckets
            this.a++
            newBucket.add(scope)
        }
    }

    /**
     * Reapplies tint to the view's current drawable and does nothing when there is none. Outside
     * API 21, or on API 21 when the view has neither a tint list nor a tint mode, the TintInfo in
     * c is used if present.
     */
    fun applyImageTint() {
        val imageView = b as ImageView
        val drawable = imageView.drawable
        if (drawable != null) {
            DrawableUtils.fixDrawable(drawable)
        }
        if (drawable != null) {
            val sdkInt = Build.VERSION.SDK_INT
            // Only API 21 takes this path, because the condition equals sdkInt == 21. There the
            // image tint goes into a reused TintInfo kept in d and is applied directly.
            if (sdkInt <= 21 && sdkInt == 21) {
                val tintInfo = d as TintInfo? ?: TintInfo().also { d = it }
                tintInfo.mTintList = null
                tintInfo.mHasTintList = false
                tintInfo.mTintMode = null
                tintInfo.mHasTintMode = false
                val tintList = ImageViewCompat.getImageTintList(imageView)
                if (tintList != null) {
                    tintInfo.mHasTintList = true
                    tintInfo.mTintList = tintList
                }
                val tintMode = ImageViewCompat.getImageTintMode(imageView)
                if (tintMode != null) {
                    tintInfo.mHasTintMode = true
                    tintInfo.mTintMode = tintMode
                }
                if (tintInfo.mHasTintList || tintInfo.mHasTintMode) {
                    ResourceManagerInternal.tintDrawable(drawable, tintInfo, imageView.drawableState)
                    return
                }
            }
            val imageTint = c as TintInfo?
            if (imageTint != null) {
                ResourceManagerInternal.tintDrawable(drawable, imageTint, imageView.drawableState)
            }
        }
    }

    /**
     * Each call increments a, even when nothing was pending. d is cleared before the fetcher is
     * cancelled, so a repeated call finds no task to remove.
     */
    fun cancelFetch() {
        this.a++
        val task = this.d as Runnable?
        if (task != null) {
            (this.c as KnowledgeBaseActivity).handler.removeCallbacks(task)
        }
        this.d = null
        try {
            // The open connection is closed on its own thread, and exceptions are ignored.
            (this.b as RemoteSearch.HttpPageFetcher).cancel()
        } catch (e: Exception) {
        }
    }

    /**
     * Resets every slot, not only the first a, to free and empty, and keeps the cleared bucket
     * objects for reuse by add.
     */
    fun clear() {
        val buckets = this.d as Array<IdentityArray?>
        val keys = this.b as IntArray
        val values = this.c as Array<Any?>
        for (index in buckets.indices) {
            buckets.get(index)?.clear()
            keys.set(index, index)
            values.set(index, null)
        }
        this.a = 0
    }

    fun contains(element: Any): Boolean = find(element) >= 0

    // Binary search by identity hash code, then a scan over entries with the same hash
    fun find(element: Any): Int {
        val position = System.identityHashCode(element)
        var high = this.a - 1
        val elements = c as Array<Any?>
        val sortedIndices = b as IntArray
        var low = 0
        while (low <= high) {
            // ushr 1 halves the sum as unsigned, so the midpoint stays correct even if low + high
            // overflows Int.
            val midIndex = (low + high) ushr 1
            val value = elements.get(sortedIndices.get(midIndex))
            if (System.identityHashCode(value) < position) {
                low = midIndex + 1
                continue
            }
            if (System.identityHashCode(value) > position) {
                high = midIndex - 1
                continue
            }
            if (element === value) {
                return midIndex
            }
            val elementsAtCollisionStart = c as Array<Any?>
            val sortedIndicesAtCollisionStart = b as IntArray
            var index = midIndex - 1
            while (index >= 0) {
                val colliding = elementsAtCollisionStart.get(sortedIndicesAtCollisionStart.get(index))
                if (colliding === element) return index
                if (System.identityHashCode(colliding) != position) break
                index--
            }
            index = midIndex + 1
            val endIndex = this.a
            while (index < endIndex) {
                val colliding = elementsAtCollisionStart.get(sortedIndicesAtCollisionStart.get(index))
                if (colliding === element) return index
                if (System.identityHashCode(colliding) != position) break
                index++
            }
            // No identity match among entries with an equal hash returns -(the position after the
            // upward scan) - 1, so add inserts after that run; a run at positions 4..6 with no
            // match gives -8, meaning insertion point 7.
            return -index - 1
        }
        // The hash is absent, and low is the insertion point, e.g. low 3 returns -4.
        return -low - 1
    }

    /**
     * Reads style indexes 1, 2 and 3 of AppCompatImageView: a fallback drawable resource used only
     * when the view has no drawable, then the tint list, then the tint mode. The attribute array
     * is recycled in finally even if a read throws.
     */
    fun loadFromAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val imageView = b as ImageView
        val context = imageView.context
        val styleable = androidx.appcompat.R.styleable.AppCompatImageView
        val obtainStyledAttributes = TintTypedArray.obtainStyledAttributes(context, attrs, styleable, defStyleAttr, 0)
        val attributes = obtainStyledAttributes.wrappedTypeArray
        ViewCompat.saveAttributeDataForStyleable(imageView, imageView.context, styleable, attrs, obtainStyledAttributes.wrappedTypeArray, defStyleAttr, 0)
        try {
            var drawable: Drawable? = imageView.drawable
            if (drawable == null) {
                // -1 is returned when the attribute is absent, and then no drawable is loaded.
                val resourceId = attributes.getResourceId(1, -1)
                if (resourceId != -1) {
                    drawable = AppCompatResources.getDrawable(imageView.context, resourceId)
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable)
                    }
                }
            }
            if (drawable != null) {
                DrawableUtils.fixDrawable(drawable)
            }
            if (attributes.hasValue(2)) {
                val colorList = obtainStyledAttributes.getColorStateList(2)
                val sdkInt = Build.VERSION.SDK_INT
                ImageViewCompat.setImageTintList(imageView, colorList)
                // On API 21, after the tint change, the drawable is set into the view again, with
                // its state refreshed first when it is stateful. This happens only when both a
                // drawable and a tint list exist.
                if (sdkInt == 21) {
                    val currentDrawable = imageView.drawable
                    if (currentDrawable != null && ImageViewCompat.getImageTintList(imageView) != null) {
                        if (currentDrawable.isStateful) currentDrawable.setState(imageView.drawableState)
                        imageView.setImageDrawable(currentDrawable)
                    }
                }
            }
            if (attributes.hasValue(3)) {
                val colorFilterFromAttr = DrawableUtils.parseTintMode(attributes.getInt(3, -1), null)
                val sdkInt = Build.VERSION.SDK_INT
                ImageViewCompat.setImageTintMode(imageView, colorFilterFromAttr)
                if (sdkInt == 21) {
                    val currentDrawable = imageView.drawable
                    if (currentDrawable != null && ImageViewCompat.getImageTintList(imageView) != null) {
                        if (currentDrawable.isStateful) currentDrawable.setState(imageView.drawableState)
                        imageView.setImageDrawable(currentDrawable)
                    }
                }
            }
        } finally {
            obtainStyledAttributes.recycle()
        }
    }

    /**
     * Returns whether scope was in value's bucket, and false when value is absent. When the bucket
     * empties, the value's slot number moves from its sorted position to the free area, and the
     * value reference is dropped while the bucket object stays for reuse.
     */
    fun remove(value: Any, scope: Any): Boolean {
        val index = find(value)
        val keys = this.b as IntArray
        val buckets = this.d as Array<IdentityArray?>
        val values = this.c as Array<Any?>
        var size = this.a
        if (index < 0) {
            return false
        }
        val key = keys.get(index)
        val bucket = buckets.get(key) ?: return false
        val removed = bucket.remove(scope)
        if (bucket.size == 0) {
            // For size 5 and index 1, positions 2..4 shift to 1..3 and the freed slot number goes
            // to position 4.
            if (index + 1 < size) {
                keys.copyInto(keys, index, index + 1, size)
            }
            size--
            keys.set(size, key)
            values.set(key, null)
            this.a = size
        }
        return removed
    }

    fun scopesAt(index: Int): IdentityArray {
        val buckets = this.d as Array<IdentityArray?>
        val indices = this.b as IntArray
        // Throws if the slot has no bucket, so pass only an index from a successful find.
        return buckets[indices[index]]!!
    }

    /**
     * A resId of 0 clears the image, and a null from getDrawable is also set as is; the tint is
     * reapplied in both cases.
     */
    fun setImageResource(resId: Int) {
        val imageView = b as ImageView
        if (resId != 0) {
            val source = AppCompatResources.getDrawable(imageView.context, resId)
            if (source != null) {
                DrawableUtils.fixDrawable(source)
            }
            imageView.setImageDrawable(source)
        } else {
            imageView.setImageDrawable(null)
        }
        applyImageTint()
    }

    /**
     * Uses the last segment starting at or before position, and segment 0 for earlier positions.
     * With the example table, tickToMillis(300) = (300 - 200) * 250000 / 1000.0 / 100 + 1000.0 = 1250.
     */
    fun tickToMillis(position: Long): Long {
        val elements = b as LongArray
        var index = elements.size - 1
        // Scans back from the last segment. Positions before 0 use segment 0 and give negative
        // times, e.g. -100 gives -100 * 500000 / 1000.0 / 100 = -500.
        while (index > 0 && elements.get(index) > position) {
            index -= 1
        }
        val duration = (d as DoubleArray).get(index)
        return Math.round((position - elements.get(index)) * (c as IntArray).get(index) / 1000.0 / a + duration)
    }

    /**
     * This is the inverse of tickToMillis, finding the segment by start time. With the same table,
     * millisToTick(1250) = 300.
     */
    fun millisToTick(time: Long): Long {
        val elements = d as DoubleArray
        val positions = b as LongArray
        var index = positions.size - 1
        // Uses the same scan by start time, e.g. 500 ms falls in segment 0 and gives round(500 *
        // 1000.0 * 100 / 500000) + 0 = 100.
        while (index > 0 && elements.get(index) > time) {
            index -= 1
        }
        val start = positions.get(index)
        return Math.round((time - elements.get(index)) * 1000.0 * a / (c as IntArray).get(index)) + start
    }
}
