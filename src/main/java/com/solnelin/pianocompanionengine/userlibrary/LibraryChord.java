/*
 * Holds one user-library entry, either a chord or a scale, as a name, a root note, a note formula
 * and the chord or scale identifier, plus the uid and modified/deleted times that Syncable needs.
 * The Chord constructor fills chordId and inversion, while the Scale constructor fills scaleId and
 * sets hasScale, which is what tells the two kinds apart. getSemitone prefers the stored Semitone
 * and falls back to the deprecated integer root when none was set. ensureUid gives an entry a
 * random uid the first time it is needed.
 */
package com.solnelin.pianocompanionengine.userlibrary;

import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.sync.Syncable;

import java.util.UUID;

public class LibraryChord implements Syncable {

    /**
     * Starts at -1 until setId assigns a real value.
     */
    private int id = -1;
    private String uid;
    private String name;
    private int root;
    private int scaleId;

    public Semitone getSemitone() {
        // With no stored Semitone, the note is resolved from the deprecated integer root, spelled
        // with sharps.
        return semitone == null ? Semitone.Companion.resolveSemitone(root, Accidental.Sharp) : semitone;
    }

    private Semitone semitone;
    private int[] formula;
    private int chordId;
    private int inversion;
    private boolean hasScale;
    private long modifiedAt;
    /**
     * Boxed so it can be null, unlike modifiedAt.
     */
    private Long deletedAt;

    public LibraryChord() {
    }

    /**
     * Returns true only when a new random UUID was assigned, so the caller can tell that the entry
     * changed; an existing non-empty uid is never replaced.
     */
    public boolean ensureUid() {
        boolean changed = false;
        if (uid == null || uid.isEmpty()) {
            uid = UUID.randomUUID().toString();
            changed = true;
        }
        return changed;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public long getModifiedAt() {
        return modifiedAt;
    }

    @Override
    public Long getDeletedAt() {
        return deletedAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    @Override
    public void setDeletedAt(Long deletedAt) {
        this.deletedAt = deletedAt;
    }

    public String getName() {
        return name;
    }

    /**
     * Read only as the fallback in getSemitone; the constructors never set it.
     */
    @Deprecated
    public int getRoot() {
        return root;
    }

    @Deprecated
    public void setRoot(int root) {
        this.root = root;
    }

    public int getScaleId() {
        return scaleId;
    }

    public void setScaleId(int scaleId) {
        this.scaleId = scaleId;
    }

    public void setSemitone(Semitone semitone) {
        this.semitone = semitone;
    }

    public int[] getFormula() {
        return formula;
    }

    public int getChordId() {
        return chordId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFormula(int[] formula) {
        this.formula = formula;
    }

    public void setChordId(int chordId) {
        this.chordId = chordId;
    }

    public int getInversion() {
        return inversion;
    }

    public void setInversion(int inversion) {
        this.inversion = inversion;
    }

    /**
     * Chord entry: hasScale stays false and scaleId stays 0, and the deprecated root is never set,
     * so the chord's root is the note.
     */
    public LibraryChord(Chord chord) {
        this.setName(chord.suffix);
        this.setInversion(chord.inversion);
        this.setSemitone(chord.root);
        this.setFormula(chord.notes);
        this.setChordId(chord.position);
    }

    /**
     * Scale entry: chordId and inversion stay 0, and hasScale marks the formula as scale notes.
     */
    public LibraryChord(Scale scale) {
        this.setScaleId(scale.key);
        this.setName(scale.name);
        this.setSemitone(scale.root);
        this.setFormula(scale.getNoteValues());
        this.setHasScale(true);
    }

    public boolean isHasScale() {
        return hasScale;
    }

    public void setHasScale(boolean hasScale) {
        this.hasScale = hasScale;
    }
}
