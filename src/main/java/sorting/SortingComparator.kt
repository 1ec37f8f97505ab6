/*
 * Orders values for sorting, with the kind given at construction choosing one of nine comparison
 * rules for the comparator's whole life. Each branch casts both arguments to the type it expects,
 * so a comparator may only be handed values of its kind's type, or the cast throws
 * ClassCastException. Kinds 4 and 5 and the ListEntry fallback order nullable sort keys the same
 * way: descending, with a null key before any present key. Only kind 4 runs under CrashGuard.
 */
package sorting

import chords.ChordTable
import crashguard.CrashGuard
import entries.ListEntry
import files.FileNames
import items.SortableItem
import java.io.File
import plugin.PluginGate
import records.RecordItem

/** Compares values of one of several kinds, selected by [kind]. */
class SortingComparator(val kind: Int) : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int = when (kind) {
        0 -> { // ByteArrays
            val bytes1 = o1 as ByteArray
            val bytes2 = o2 as ByteArray
            // Arrays of different lengths never reach the byte loop: [9] against [1, 2] gives a
            // size difference of -1, so the shorter array sorts first whatever its contents.
            if (bytes1.size == bytes2.size) {
                for (i in bytes1.indices) {
                    if (bytes1[i] != bytes2[i]) {
                        // Bytes are signed, so the difference ranges from -255 to 255; 127 against
                        // -128 gives 255, which puts a byte with the high bit set before 127.
                        return bytes1[i] - bytes2[i]
                    }
                }
                0
            } else {
                bytes1.size - bytes2.size
            }
        }
        1 -> { // Files by last modified, newest first
            val file1 = o1 as File
            val file2 = o2 as File
            // The arguments are swapped, so a later timestamp sorts first.
            file2.lastModified().compareTo(file1.lastModified())
        }
        2 -> { // Chord tables
            val row1 = o1 as ChordTable
            val row2 = o2 as ChordTable
            row1.name.compareTo(row2.name)
        }
        3 -> { // SortableItem
            val gp1 = o1 as SortableItem
            val gp2 = o2 as SortableItem
            gp1.sortOrder.compareTo(gp2.sortOrder)
        }
        4 -> { // RecordItem, guarded by CrashGuard
            val r1 = o1 as RecordItem
            val r2 = o2 as RecordItem
            // Starts at 0, so a disabled guard or a caught Throwable leaves the pair comparing
            // equal.
            var result = 0
            if (!CrashGuard.isDisabled(PluginGate::class.java)) {
                try {
                    // Keys compare in descending order. A missing first key alone gives -1, a
                    // missing second key alone gives 1, and two missing keys compare equal.
                    result = if (r1.sortKey != null) {
                        if (r2.sortKey != null) {
                            r2.sortKey!!.compareTo(r1.sortKey!!)
                        } else {
                            1
                        }
                    } else {
                        if (r2.sortKey != null) -1 else 0
                    }
                } catch (t: Throwable) {
                    CrashGuard.handle(t, PluginGate::class.java)
                }
            }
            result
        }
        5 -> { // RecordItem, unguarded
            val r1 = o1 as RecordItem
            val r2 = o2 as RecordItem
            if (r1.sortKey != null) {
                if (r2.sortKey != null) {
                    // Same ordering as kind 4 but without the guard, so any exception from
                    // compareTo reaches the caller doing the sort.
                    r2.sortKey!!.compareTo(r1.sortKey!!)
                } else {
                    1
                }
            } else {
                if (r2.sortKey != null) -1 else 0
            }
        }
        6 -> { // Files by name, descending
            val f1 = o1 as File
            val f2 = o2 as File
            // Comparing f2 to f1 reverses natural name order, so "b" sorts before "a".
            f2.name.compareTo(f1.name)
        }
        7 -> { // Files prefix
            val f1 = o1 as File
            val f2 = o2 as File
            val len = FileNames.PREFIX_LENGTH
            // Only the first PREFIX_LENGTH characters count, so names sharing that prefix compare
            // equal and keep their relative order in a stable sort.
            f1.name.substring(0, len).compareTo(f2.name.substring(0, len))
        }
        else -> { // ListEntry
            // Every kind not matched above, negative values included, lands here and orders
            // ListEntry keys the same way as kind 5.
            val f1 = o1 as ListEntry
            val f2 = o2 as ListEntry
            if (f1.sortKey != null) {
                if (f2.sortKey != null) {
                    f2.sortKey!!.compareTo(f1.sortKey!!)
                } else {
                    1
                }
            } else {
                if (f2.sortKey != null) -1 else 0
            }
        }
    }

}
