/*
 * Holds an ordered sequence of track items (formulas or chords) with a tempo, beats per measure
 * and a scale, and reports item changes to an optional OnTrackEventListener. Every add or remove
 * copies Items into a list and stores a new array. Within this class, the tempo,
 * beats-per-measure, scale id and scale root setters mark the track dirty, while item changes,
 * setScale and Update mark it clean. Update copies another track's settings and clones of its
 * items into this track, then fires a reload event.
 */
package com.solnelin.pianocompanionengine.sequencer;

import com.solnelin.pianocompanionengine.FluidSynth;
import com.solnelin.pianocompanionengine.services.Accidental;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.Semitone;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Used to sequence chords or formulas.
 */
public class Track implements Cloneable
{
    public int Channel;
    /**
     * Replaced wholesale by replaceWith rather than changed in place.
     */
    public TrackItem[] Items = new TrackItem[0];       

    public int Position = 0;
    public int Counter = 0;
    private int tempo = 0;    
    public int Ticks = 0;   
    private boolean isDirty;
    public TrackItem currentItem;
    private boolean playOnce;
    private int beatsPerMeasure = 4;
    /**
     * The field is transient, so serializers that honor that modifier do not store the listener.
     */
    private transient OnTrackEventListener _trackEventListener;

    private int scaleId;
    private Semitone scaleSemitone;
    @Deprecated
    private Integer scaleRoot;

    public Track()
    {
    }
    
    public Track (int tempo, int beatsPerMeasure)
    {
        this.tempo = tempo;
        this.beatsPerMeasure = beatsPerMeasure;
    }
    
    public void reset() 
    {
    }
    
    public void tick(FluidSynth fs)
    {
    }
    
    private void replaceWith(ArrayList<TrackItem> list) {
        TrackItem[] toReplace = list.toArray(new TrackItem[list.size()]);
        Items = toReplace;
    }
    
    /**
     * Appends a formula item with a single repeat.
     */
    public void addItem(int[] inversion, int octavesToAdd, int duration) {
        TrackItem item = new TrackItem();
        item.setType(TrackItemType.Formula);
        item.setFormula(inversion);
        item.setOctave(octavesToAdd);
        item.setDuration(duration);
        item.setRepeats(1);
        addItem(item, -1);    
    }        
    
    public void addItem(Chord chord, int octavesToAdd, int duration, int repeats, boolean isSuggested) {
        // A null chord is ignored, and no event fires.
        if (chord != null) {
            TrackItem item = new TrackItem(new TrackItemChord(chord, null, isSuggested));
            item.setOctave(octavesToAdd);
            item.setDuration(duration);
            item.setRepeats(repeats);
            addItem(item, -1);
        }
    }

    public void addItem(Chord chord, int octave)
    {
        // Uses a duration of 1 and 4 repeats, and marks the chord as not suggested.
        addItem(chord, octave, 1, 4, false);
    }

    public void addItem(TrackItem item, int position) {
        ArrayList<TrackItem> list = getList();
        // -1 means append. Any other value inserts at that index and shifts later items. A value
        // outside 0..size throws before Items changes.
        if (position == -1) {
            list.add(item);
        } else
            list.add(position, item);

        replaceWith(list);
        // The event fires after Items is replaced, so the listener already sees the new array.
        if (_trackEventListener != null) {
            _trackEventListener.ItemAdded(item);
        }
        setDirty(false);
    }     
    
    public TrackItem findFirstChord() {
        if (Items == null) {
            return null;
        }
        // Returns the first item with a non-null chord, so formula items without a chord are
        // skipped. Returns null when there is none.
        for (TrackItem item: Items){
            if (item.getChord() != null)
                return item;
        }
        return null;
    }
        
    public void remove(int index) {        
        remove(index, false);
    }

    /**
     * reorder true suppresses ItemRemoved. Moves and full clears use it so that listeners do not
     * see a removal for every item.
     */
    public void remove(int index, boolean reorder) {
        ArrayList<TrackItem> list = getList();
        // The item is fetched before removal so it can be passed to the event. A bad index throws
        // here, before anything changes.
        TrackItem item = list.get(index);

        list.remove(index);
        replaceWith(list);
        if(!reorder && _trackEventListener != null) {
            _trackEventListener.ItemRemoved(item);
        }
        setDirty(false);
    }

    public void removeLast()
    {
        // On an empty track the index is -1, which throws.
        remove(Items.length - 1);
    }

    public int size()
    {
        return Items.length;
    }

    /**
     * Removes index 0 repeatedly with no per-item events. With reorder false, a single
     * ItemsReloaded follows; with true, no event fires.
     */
    public void RemoveAll(boolean reorder) {
        while (Items.length > 0) {
            remove(0, true);
        }
        if (!reorder && _trackEventListener != null) {
            _trackEventListener.ItemsReloaded();
        }
    }

    public void RemoveAll() {
        RemoveAll(false);
    }

    /**
     * The to index refers to the list after removal. For example, with A, B, C, reorder(0, 2)
     * removes A to leave B, C, then inserts it at 2, giving B, C, A. ItemAdded fires but
     * ItemRemoved does not.
     */
    public void reorder(int from, int to){
        TrackItem trackItem = Items[from];
        remove(from, true);
        addItem(trackItem, to);
    }

    public int getTempo() {
        return tempo;
    }

    public void setTempo(int tempo) {
        // Setting the same value leaves the dirty flag as it was.
        if (this.tempo != tempo){
            this.tempo = tempo;
            setDirty(true);
        }
    }

    public int getBeatsPerMeasure() {
        return beatsPerMeasure;
    }

    public void setBeatsPerMeasure(int beatsPerMeasure) {
        if (this.beatsPerMeasure != beatsPerMeasure){
            this.beatsPerMeasure  = beatsPerMeasure;
            setDirty(true);
        }
    }

    /**
     * setScaleId may mark the track dirty, but setDirty(false) then clears it, and listeners get a
     * single ItemsReloaded.
     */
    public void setScale(int id, Semitone semitone){
        setScaleId(id);
        setScaleSemitone(semitone);
        setDirty(false);
        ItemsReloaded();
    }

    @Deprecated
    public Integer getScaleRoot() {
        return scaleRoot;
    }

    @Deprecated
    public void setScaleRoot(int scaleRoot) {
        // The null check comes first so that an unset root is never unboxed.
        if (this.scaleRoot == null || this.scaleRoot != scaleRoot){
            this.scaleRoot = scaleRoot;
            setDirty(true);
        }
    }

    public int getScaleId() {
        return scaleId;
    }

    public void setScaleId(int scaleId) {
        if (this.scaleId != scaleId){
            this.scaleId = scaleId;
            setDirty(true);
        }
    }

    public Semitone getScaleSemitone() {
        // Lazily converts the deprecated integer root. No root gives C; otherwise the number is
        // resolved with sharps. The result is cached, so later calls skip this step.
        if (scaleSemitone==null) {
            @SuppressWarnings("deprecation")
            Integer root = getScaleRoot();
            setScaleSemitone(root == null ? Semitone.C : Semitone.Companion.resolveSemitone(root, Accidental.Sharp));
        }
        return scaleSemitone;
    }

    public void setScaleSemitone(Semitone toGet) {
        this.scaleSemitone = toGet;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void setDirty(boolean dirty) {
        isDirty = dirty;
    }

    public interface OnTrackEventListener {
        void ItemAdded(TrackItem trackItem);
        void ItemRemoved(TrackItem trackItem);
        void ItemsReloaded();
    }

    public void setTrackEventListener(OnTrackEventListener eventListener) {
        this._trackEventListener = eventListener;
    }

    public OnTrackEventListener getTrackEventListener() {
        return _trackEventListener;
    }

    /**
     * Copies the settings, clears with reorder true so no removal events fire, then appends clones
     * of the other track's items, each of which still fires ItemAdded.
     */
    public void Update(Track track) {
        setScaleId(track.getScaleId());
        // Reading the other track's semitone may also convert that track's legacy root and cache
        // it there.
        setScaleSemitone(track.getScaleSemitone());
        setTempo(track.getTempo());
        setBeatsPerMeasure(track.getBeatsPerMeasure());
        RemoveAll(true);
        for(TrackItem item: track.Items) {
            try {
                // A CloneNotSupportedException is rethrown unchecked, and the update then stops
                // partway with some items already added.
                addItem(item.copy(), -1);
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }
        setDirty(false);
        ItemsReloaded();
    }

    public void ItemsReloaded() {
        if (_trackEventListener != null) {
            _trackEventListener.ItemsReloaded();
        }
    }

    public ArrayList<TrackItem> getList() {
        // The returned list is a modifiable copy, so changing it does not affect Items until
        // replaceWith stores it.
        return new ArrayList<TrackItem>( Arrays.asList(Items) );
    }

    public boolean isPlayOnce() {
        return playOnce;
    }

    public void setPlayOnce(boolean playOnce) {
        this.playOnce = playOnce;
    }
}
