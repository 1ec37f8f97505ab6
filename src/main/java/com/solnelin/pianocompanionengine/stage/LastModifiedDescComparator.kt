/*
 * Orders files newest first by swapping the operands of the last-modified comparison.
 */
package com.solnelin.pianocompanionengine.stage

import java.io.File

class LastModifiedDescComparator : Comparator<File> {
    override fun compare(a: File, b: File): Int = compareValues(b.lastModified(), a.lastModified())
}
