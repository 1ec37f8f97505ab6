/*
 * Declares save, read and delete by index, and listing, for piano recording items.
 */
package com.solnelin.pianocompanionengine.services;

import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto;

import java.util.ArrayList;

public interface RecordStore {

  public void save(PianoRecordItemDto record);

  public PianoRecordItemDto get(int index);

  public void deleteAt(int index);

  public ArrayList getAll2();
}
