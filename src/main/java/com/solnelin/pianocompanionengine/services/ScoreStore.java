/*
 * Declares storage of Scale objects: adding, updating with a sort order, lookup by position,
 * object or UUID, counting, listing sorted or unsorted, and bulk replace.
 */
package com.solnelin.pianocompanionengine.services;

import java.util.ArrayList;
import java.util.UUID;

public interface ScoreStore {

  public void update(Scale scale, Integer sortOrder);

  public ArrayList getAll();

  public ArrayList getAllSorted();

  public void add(Scale scale);

  public Scale getByIndex(int index);

  public int count();

  public int indexOfId(UUID id);

  public int indexOf(Scale scale);

  public void setAll(ArrayList scales);
}
