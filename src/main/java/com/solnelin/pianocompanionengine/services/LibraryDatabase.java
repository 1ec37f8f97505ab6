/*
 * Manages the SQLite database named "library" at version 5, shared through a lazily created
 * singleton. onCreate makes four tables (chords, fingerings, records and scales), and onUpgrade
 * adds the ones an older file lacks. Static read and put helpers convert cursor rows and
 * ContentValues to and from Chord, Scale and record DTOs, while the instance methods open the
 * database and run the queries. Intervals are stored as comma-separated text, each entry a note
 * number with an accidental symbol; intervalsToString writes this text and parseIntervals reads it
 * back, and chord groups are stored as integer flags mapped by chordGroupFlag and readChord.
 */
package com.solnelin.pianocompanionengine.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto;
import com.solnelin.pianocompanionengine.dto.RecordNoteDto;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

public final class LibraryDatabase extends SQLiteOpenHelper implements ServiceMarker {
   /**
    * Set only by getInstance; later calls return this helper whatever Context they pass.
    */
   public static LibraryDatabase instance;

   /**
    * Synchronized so two threads making the first call cannot create two helpers.
    */
   public static synchronized LibraryDatabase getInstance(Context context) {
      if (instance == null) {
         instance = new LibraryDatabase(context, "library", null, 5);
      }

      return instance;
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      // Builds every table at the current version in one step; a fingerings insert whose
      // f_server_id is already present is skipped rather than raising a constraint error.
      db.execSQL("CREATE TABLE IF NOT EXISTS chords(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT(50),full_name TEXT(250),length INTEGER,intervals TEXT(250),chord_group INTEGER,chord_uuid TEXT,isdeleted INTEGER)");
      db.execSQL("CREATE TABLE IF NOT EXISTS fingerings(inc INTEGER PRIMARY KEY AUTOINCREMENT,fingering_l TEXT(250),fingering_r TEXT(250),f_user_favourite INTEGER,f_favourites INTEGER,f_server_id TEXT(250) UNIQUE ON CONFLICT IGNORE,f_scale_id INTEGER,f_device_id TEXT(250),f_semitone INTEGER,f_created_at TEXT(250))");
      db.execSQL("CREATE TABLE IF NOT EXISTS records(record_id INTEGER PRIMARY KEY AUTOINCREMENT,record_name TEXT(50),record_data TEXT,record_date TEXT(250))");
      db.execSQL("CREATE TABLE IF NOT EXISTS scales(scale_id INTEGER PRIMARY KEY AUTOINCREMENT,scale_name TEXT(50),scale_length INTEGER,scale_intervals TEXT(250),scale_uuid TEXT,scale_isdeleted INTEGER)");
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Older versions fall through and create every table they are missing.
      switch (oldVersion) {
         case 1:
            db.execSQL("CREATE TABLE IF NOT EXISTS fingerings(inc INTEGER PRIMARY KEY AUTOINCREMENT,fingering_l TEXT(250),fingering_r TEXT(250),f_user_favourite INTEGER,f_favourites INTEGER,f_server_id TEXT(250) UNIQUE ON CONFLICT IGNORE,f_scale_id INTEGER,f_device_id TEXT(250),f_semitone INTEGER,f_created_at TEXT(250))");
         case 2:
            db.execSQL("CREATE TABLE IF NOT EXISTS records(record_id INTEGER PRIMARY KEY AUTOINCREMENT,record_name TEXT(50),record_data TEXT,record_date TEXT(250))");
         case 3:
            db.execSQL("CREATE TABLE IF NOT EXISTS scales(scale_id INTEGER PRIMARY KEY AUTOINCREMENT,scale_name TEXT(50),scale_length INTEGER,scale_intervals TEXT(250),scale_uuid TEXT,scale_isdeleted INTEGER)");
         // Versions 1 to 4 all reach the interval update below; for example, a file at version 2
         // gets records and scales created, then the update. Any other old version (0 or above 4)
         // returns at default with no change.
         case 4:
            break;
         default:
            return;
      }

      // Rewrites the stored intervals of the row whose id is 21; if no such row exists the update
      // matches nothing and does not fail.
      ContentValues values = new ContentValues();
      values.put("intervals", "0,2b,4b,6bb");
      db.update("chords", values, "id = ?", new String[]{"21"});
   }

   /** A user chord gets a new row under its id; its uuid identifies it from then on. */
   public void insertUserChord(Chord chord) {
      ContentValues values = new ContentValues();
      // The chord's position is written as the row id, the same value getChords loads back into
      // position.
      putChord(values, chord, chord.position);
      this.getWritableDatabase().insert("chords", null, values);
   }

   public void updateUserChord(Chord chord) {
      // Without a uuid there is no key to match, so the call does nothing; passing null as id
      // leaves the row's own id untouched.
      if (chord.uuid == null) {
         return;
      }
      ContentValues values = new ContentValues();
      putChord(values, chord, null);
      this.getWritableDatabase().update("chords", values, "chord_uuid = ?", new String[]{chord.uuid.toString()});
   }

   public void deleteUserChord(Chord chord) {
      // Rows are matched by uuid only, so a chord with no uuid is never deleted.
      if (chord.uuid == null) {
         return;
      }
      this.getWritableDatabase().delete("chords", "chord_uuid = ?", new String[]{chord.uuid.toString()});
   }

   public void insertChords(ArrayList chords) {
      SQLiteDatabase db = this.getWritableDatabase();
      // One ContentValues is refilled for each chord; putChord overwrites every key it writes.
      ContentValues initialValues = new ContentValues();
      // All inserts share one transaction, so they become visible together or not at all.
      db.beginTransaction();

      try {
         for(int i = 0; i < chords.size(); ++i) {
            putChord(initialValues, (Chord)chords.get(i), ((Chord)chords.get(i)).position);
            db.insert("chords", null, initialValues);
         }

         db.setTransactionSuccessful();
      } catch (Exception e) {
         // Ending without setTransactionSuccessful rolls back the inserts already made; the
         // exception then goes on to the caller.
         db.endTransaction();
         throw e;
      }

      // Commits, since the transaction was marked successful above.
      db.endTransaction();
   }

   public void deleteRecord(int recordId) {
      SQLiteDatabase db = this.getWritableDatabase();
      db.delete("records", "record_id = ?", new String[]{String.valueOf(recordId)});
   }

   public ArrayList getRecords() {
      ArrayList records = new ArrayList();
      SQLiteDatabase db = this.getReadableDatabase();
      // Newest first by record_id; record_data is left out of the query, so each summary carries
      // no notes.
      Cursor cursor = db.query("records", new String[]{"record_id", "record_name", "record_date"}, null, null, null, null, "record_id DESC");
      if (cursor.moveToFirst()) {
         do {
            PianoRecordItemDto record = readRecord(cursor, true);
            record.setId(cursor.getInt(cursor.getColumnIndex("record_id")));
            records.add(record);
         } while(cursor.moveToNext());
      }

      cursor.close();
      return records;
   }

   public PianoRecordItemDto getRecord(int recordId) {
      SQLiteDatabase db = this.getReadableDatabase();
      // Returns null when no row has this id; otherwise returns the full record, with its notes
      // decoded from record_data.
      Cursor cursor = db.query("records", new String[]{"record_id", "record_name", "record_data", "record_date"}, "record_id=?", new String[]{String.valueOf(recordId)}, null, null, null, null);
      if (cursor != null) {
         if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
         }
         PianoRecordItemDto record = readRecord(cursor, false);
         cursor.close();
         return record;
      } else {
         return null;
      }
   }

   public Scale getDefaultScale() {
      SQLiteDatabase db = this.getReadableDatabase();
      // The fixed scale id 268 is both the row looked up and the key given to the result. The
      // query leaves out scale_formula, so readScale builds the scale without degrees.
      Cursor cursor = db.query("scales", new String[]{"scale_id", "scale_name", "scale_length", "scale_intervals", "scale_uuid"}, "scale_id=?", new String[]{String.valueOf(268)}, null, null, null, null);
      if (cursor != null) {
         cursor.moveToFirst();
         Scale scale = readScale(cursor, 268);
         cursor.close();
         return scale;
      } else {
         return null;
      }
   }

   public ArrayList getChords() {
      ArrayList chords = new ArrayList();
      SQLiteDatabase db = this.getWritableDatabase();
      // Every chord row, in ascending order of stored note count.
      Cursor cursor = db.query("chords", null, null, null, null, null, "length");
      if (cursor.moveToFirst()) {
         do {
            Chord chord = readChord(cursor);
            // The row id becomes position, matching what insertUserChord and insertChords write
            // back as id.
            chord.position = cursor.getInt(cursor.getColumnIndex("id"));
            chords.add(chord);
         } while(cursor.moveToNext());
      }

      cursor.close();
      return chords;
   }

   public static Scale readScale(Cursor cursor, int key) {
      // The cursor must hold scale_intervals, scale_name and scale_uuid; scale_formula is
      // optional.
      SpelledNote[] noteAccidentals = LibraryDatabase.parseIntervals(cursor.getString(cursor.getColumnIndex("scale_intervals")));
      int[] degrees = null;
      // The scales table made by onCreate has no scale_formula column, so for its rows degrees
      // stays null. When present, the formula is space-separated integers, for example "1 3 5"
      // gives {1, 3, 5}; a token that is not an integer makes Integer.valueOf throw.
      if (cursor.getColumnIndex("scale_formula") > -1) {
         String degreesStr = cursor.getString(cursor.getColumnIndex("scale_formula"));
         if (degreesStr != null) {
            degreesStr = degreesStr.trim();
            String[] intervalValues = degreesStr.split(" ");
            degrees = new int[intervalValues.length];

            for(int i = 0; i < degrees.length; ++i) {
               degrees[i] = Integer.valueOf(intervalValues[i]);
            }
         }
      }

      boolean initialized = ScaleService.initialized;
      Scale scale = JsonUtil.createDegreeScale(cursor.getString(cursor.getColumnIndex("scale_name")), noteAccidentals, degrees);
      // The key comes from the caller, not from the row; a null scale_uuid leaves uuid unset.
      scale.key = key;
      if (cursor.getString(cursor.getColumnIndex("scale_uuid")) != null) {
         scale.uuid = UUID.fromString(cursor.getString(cursor.getColumnIndex("scale_uuid")));
      }

      return scale;
   }

   public static void putScale(ContentValues initialValues, Scale scale, Integer id) {
      UUID uuid;
      // Only whether id is null matters: when it is not, scale.key, not id, is written as
      // scale_id.
      if (id != null) {
         initialValues.put("scale_id", scale.key);
      }

      initialValues.put("scale_name", scale.name);
      initialValues.put("scale_intervals", intervalsToString(scale.getNoteAccidentals()));
      uuid = scale.uuid;
      initialValues.put("scale_uuid", uuid == null ? null : uuid.toString());
      // Every saved scale is marked not deleted.
      initialValues.put("scale_isdeleted", 0);

   }

   public static Chord readChord(Cursor cursor) {
      String name = cursor.getString(cursor.getColumnIndex("name"));
      String fullName = cursor.getString(cursor.getColumnIndex("full_name"));
      SpelledNote[] notes = parseIntervals(cursor.getString(cursor.getColumnIndex("intervals")));
      // Flags 0, 2, 3, 4, 8, 16 and 32 map to groups; any other value, such as the -1 that
      // chordGroupFlag gives for a null group, yields a null group.
      int groupFlag = cursor.getInt(cursor.getColumnIndex("chord_group"));
      ChordGroup group;
      switch (groupFlag) {
         case 0:
            group = ChordGroup.CommonChords;
            break;
         case 2:
            group = ChordGroup.Ninths;
            break;
         case 3:
            group = ChordGroup.Elevenths;
            break;
         case 4:
            group = ChordGroup.Thirteenths;
            break;
         case 8:
            group = ChordGroup.Sevenths;
            break;
         case 16:
            group = ChordGroup.SecondaryDominant;
            break;
         case 32:
            group = ChordGroup.SecondaryLeadingTone;
            break;
         default:
            group = null;
            break;
      }

      Chord chord = JsonUtil.createScale(name, fullName, notes, group);
      if (cursor.getString(cursor.getColumnIndex("chord_uuid")) != null) {
         chord.uuid = UUID.fromString(cursor.getString(cursor.getColumnIndex("chord_uuid")));
      }

      return chord;
   }

   public static void putChord(ContentValues initialValues, Chord chord, Integer id) {
      UUID uuid;
      // When id is null the id column is left out, so an update keeps the row's existing id.
      if (id != null) {
         initialValues.put("id", id);
      }

      initialValues.put("name", chord.title);
      // Read back by readChord as the chord's name (its suffix).
      initialValues.put("full_name", chord.suffix);
      // length counts chord.notes, while intervals come from explicitAlterations, so the two
      // values are taken from different arrays.
      initialValues.put("length", chord.notes.length);
      initialValues.put("intervals", intervalsToString(chord.explicitAlterations));
      // An unknown or null group is stored as -1, which readChord turns back into null.
      initialValues.put("chord_group", chordGroupFlag(chord.group));
      uuid = chord.uuid;
      initialValues.put("chord_uuid", uuid == null ? null : uuid.toString());
      initialValues.put("isdeleted", 0);

   }

   public static PianoRecordItemDto readRecord(Cursor cursor, boolean summaryOnly) {
      // The summary form reads only the name, id and date columns and leaves notes null, so it
      // works on cursors that omit record_data.
      if (summaryOnly) {
         return new PianoRecordItemDto(cursor.getString(cursor.getColumnIndex("record_name")),
                 Integer.valueOf(cursor.getInt(cursor.getColumnIndex("record_id"))), null,
                 cursor.getString(cursor.getColumnIndex("record_date")), null);
      }

      String data = cursor.getString(cursor.getColumnIndex("record_data"));
      try {
         // Current records are a JSON PianoRecordItemDto; a result without a name is treated as
         // the older format and sent to the fallback.
         PianoRecordItemDto record = (PianoRecordItemDto) JsonUtil.fromJson(PianoRecordItemDto.class, data);
         if (record.getName() == null) {
            throw new Exception("Old format");
         }
         return record;
      } catch (Exception e) {
         e.printStackTrace();
         // Older records store only the list of notes.
         LinkedList notes = (LinkedList) JsonUtil.fromJsonType(data, new TypeToken<LinkedList<RecordNoteDto>>() {
         }.getType());
         // Name, id and date come from the row's columns, since the older data holds only notes.
         return new PianoRecordItemDto(cursor.getString(cursor.getColumnIndex("record_name")),
                 Integer.valueOf(cursor.getInt(cursor.getColumnIndex("record_id"))),
                 (RecordNoteDto[]) notes.toArray(new RecordNoteDto[notes.size()]),
                 cursor.getString(cursor.getColumnIndex("record_date")), null);
      }
   }

   /**
    * Inverse of the switch in readChord, so for example Sevenths is stored as 8 and read back as
    * Sevenths.
    */
   public static int chordGroupFlag(ChordGroup group) {
      if (group == ChordGroup.CommonChords) {
         return 0;
      } else if (group == ChordGroup.Sevenths) {
         return 8;
      } else if (group == ChordGroup.Ninths) {
         return 2;
      } else if (group == ChordGroup.Elevenths) {
         return 3;
      } else if (group == ChordGroup.Thirteenths) {
         return 4;
      } else if (group == ChordGroup.SecondaryDominant) {
         return 16;
      } else {
         return group == ChordGroup.SecondaryLeadingTone ? 32 : -1;
      }
   }

   public int[] parseFingerDigits(String input) {
      // The lookahead (?!^) splits between every character but not before the first, so "12a3"
      // becomes "1", "2", "a", "3".
      String[] rawValues = input.trim().split("(?!^)");
      ArrayList intValues = new ArrayList();

      // Characters that are not digits 1 to 5 are dropped, so " 1 6x2 " gives {1, 2}: the space
      // and x fail to parse, and 6 is out of range. An empty input gives an empty array.
      for (String stringValue : rawValues) {
         try {
            int intValue = Integer.valueOf(stringValue);
            if (intValue >= 1 && intValue < 6) {
               intValues.add(intValue);
            }
         } catch (NumberFormatException e) {
         }
      }

      // Copies the kept values, in input order, into an int array of exactly their count.
      int[] result = new int[intValues.size()];
      int size = intValues.size();
      int resultIndex = 0;

      for(int index = 0; index < size; ++index) {
         int intValue = (Integer)intValues.get(index);
         result[resultIndex] = intValue;
         ++resultIndex;
      }

      return result;
   }

   public static String intervalsToString(SpelledNote[] noteAccidentals) {
      // Each entry is the note number followed by its compact accidental symbol, with commas only
      // between entries; an empty array gives an empty string.
      String s = "";

      for(int i = 0; i < noteAccidentals.length; ++i) {
         SpelledNote n = noteAccidentals[i];
         s = new StringBuilder(s).append(n.noteValue).append(NoteNames.compactAccidentalSymbol(n.accidental)).toString();
         if (i != noteAccidentals.length - 1) {
            s = s + ",";
         }
      }

      return s;
   }

   public static SpelledNote[] parseIntervals(String string) {
      // The input must be non-null. Tokens are trimmed and empty ones skipped, so " 0 , ,7 "
      // yields two notes.
      String intervals = string.trim();
      String[] intervalsNotes = intervals.split(",");
      ArrayList list = new ArrayList();

      String sValue;
      for(int i = 0; i < intervalsNotes.length; ++i) {
         sValue = intervalsNotes[i];
         sValue = sValue.trim();
         if (sValue.length() != 0) {
            // The accidental is read from the whole token before every non-digit, including any
            // minus sign, is stripped; a token with no digits is dropped when parseInt fails.
            Accidental a = NoteNames.accidentalFromSymbol(sValue);
            sValue = sValue.replaceAll("[^0-9]+", "");

            try {
               int iValue = Integer.parseInt(sValue);
               list.add(new SpelledNote(iValue, a));
            } catch (NumberFormatException e) {
            }
         }
      }

      return (SpelledNote[])list.toArray(new SpelledNote[list.size()]);
   }

   public LibraryDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
      // SQLiteOpenHelper runs onCreate or onUpgrade when the database is first opened, not here.
      super(context, name, factory, version);
   }
}
