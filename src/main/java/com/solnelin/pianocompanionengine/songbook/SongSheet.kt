/*
 * Holds one song sheet's content and its sync metadata, and the Syncable accessors read and write
 * the annotated fields directly. copy() duplicates only the content, ensureUid() assigns a uid
 * once, and normalize() repairs sheets loaded from stored data.
 */
package com.solnelin.pianocompanionengine.songbook

import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.sync.Syncable
import com.google.gson.annotations.SerializedName
import java.util.UUID

class SongSheet : Syncable {
    companion object {
        const val DEFAULT_TEMPO = 120
        const val DEFAULT_BEATS = 4
        const val MIN_TEMPO = 30
        const val MAX_TEMPO = 200
    }

    var id: Int = 0

    var title: String = ""

    var author: String = ""

    var dateEpochMs: Long = 0L

    var key: Semitone? = null   // null = none

    var tempoBpm: Int = DEFAULT_TEMPO

    var beatsPerMeasure: Int = DEFAULT_BEATS

    var sections: ArrayList<SongSheetSection> = ArrayList()

    var created: Long = 0L

    @SerializedName("modifiedAt")
    @JvmField
    var modifiedAt: Long = 0L

    @SerializedName("deletedAt")
    @JvmField
    var deletedAt: Long? = null

    @SerializedName("uid")
    @JvmField
    var uid: String? = null

    // Syncable is a Java interface: its accessors are implemented over the fields above.
    override fun getModifiedAt(): Long = modifiedAt
    override fun setModifiedAt(modifiedAt: Long) { this.modifiedAt = modifiedAt }
    override fun getDeletedAt(): Long? = deletedAt
    override fun setDeletedAt(deletedAt: Long?) { this.deletedAt = deletedAt }
    override fun getUid(): String? = uid
    override fun setUid(uid: String?) { this.uid = uid }

    /**
     * id, created, modifiedAt, deletedAt and uid keep their defaults, so the result is a new,
     * unsynced sheet, and each section is duplicated with its own copy().
     */
    fun copy(): SongSheet {
        val copy = SongSheet()
        copy.title = title
        copy.author = author
        copy.dateEpochMs = dateEpochMs
        copy.key = key
        copy.tempoBpm = tempoBpm
        copy.beatsPerMeasure = beatsPerMeasure
        sections.forEach { copy.sections.add(it.copy()) }
        return copy
    }

    /**
     * Returns true only when a new random UUID was assigned because uid was null or empty, so
     * callers can tell whether the sheet changed.
     */
    fun ensureUid(): Boolean {
        if (uid.isNullOrEmpty()) {
            uid = UUID.randomUUID().toString()
            return true
        }
        return false
    }

    /**
     * Heal sheets read from stored data: missing fields get defaults, null sections are
     * dropped and the remaining sections are normalized.
     */
    @Suppress("SENSELESS_COMPARISON")
    fun normalize() {
        if (title == null) title = ""
        if (author == null) author = ""
        // Only non-positive values are replaced, so a stored tempo of 0 becomes 120.
        if (tempoBpm <= 0) tempoBpm = DEFAULT_TEMPO
        if (beatsPerMeasure <= 0) beatsPerMeasure = DEFAULT_BEATS
        if (sections == null) sections = ArrayList()
        // Nulls are removed before the next line so that normalize() is never called on a null
        // section.
        sections.removeAll { it == null }
        sections.forEach { it.normalize() }
    }
}
