/*
 * Declares operations on a collection of Chord objects: update with a sort order, counting,
 * listing all or only active ones, lookup by chord or UUID, bulk replace and delete.
 */
package com.solnelin.pianocompanionengine.services;

import java.util.ArrayList;
import java.util.UUID;

public interface ChordStore {

  public void update(Chord chord, Integer sortOrder);

  public int count2();

  public ArrayList getAll3();

  public ArrayList getAllActive();

  public int indexOf(Chord chord);

  public void setAll2(ArrayList chords);

  public int indexOfId2(UUID id);

  public void delete2(Chord chord);
}
