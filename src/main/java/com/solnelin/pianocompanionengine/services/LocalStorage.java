/*
 * Persists chords, scales and recorded performances in one SQLite database through a single shared
 * helper from getInstance, serving the chord, scale, record and formula-parsing interfaces it
 * implements. Interval lists are flattened to comma-separated text by intervalsToString when chord
 * and scale rows are written, and rebuilt by parseIntervals when readChord and readScale read them
 * back. Chords and scales are removed by setting a deleted flag, so some queries filter on it and
 * others return every row, while records are deleted outright. Records hold a JSON document plus
 * name and date columns; summary reads skip the JSON, and full reads fall back to a bare note list
 * when the JSON has no name. onCreate builds all four tables and onUpgrade adds later ones to
 * older databases.
 */
package com.solnelin.pianocompanionengine.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto;
import com.solnelin.pianocompanionengine.dto.RecordNoteDto;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

public class LocalStorage extends SQLiteOpenHelper  implements ChordStore, FormulaParser, RecordStore, ScoreStore {
    /**
     * Opens the database file "library" at schema version 5; raising this number makes the
     * framework call onUpgrade with the old version on existing installs.
     */
    private LocalStorage(Context context) {
        super(context, "library", null, 5);
    }

    /**
     * Codes are stored in the chord_group column, so they must stay identical to chordGroupFromInt
     * and must not change for existing rows. A group with no mapping is stored as -1, which
     * chordGroupFromInt turns back into null.
     */
    private int chordGroupToInt(ChordGroup quality) {
        if (quality == ChordGroup.CommonChords) {
            return 0b0;
        } else if (quality == ChordGroup.Ninths) {
            return 0b10;
        } else if (quality == ChordGroup.Elevenths) {
            return 0b11;
        } else if (quality == ChordGroup.Thirteenths) {
            return 0b100;
        } else if (quality == ChordGroup.Sevenths) {
            return 0b1000;
        } else if (quality == ChordGroup.SecondaryDominant) {
            return 0b10000;
        } else if (quality == ChordGroup.SecondaryLeadingTone) {
            return 0b100000;
        }
        return -1;
    }

    /**
     * Inverse of chordGroupToInt; any code not listed, including -1 and 1, yields null.
     */
    private ChordGroup chordGroupFromInt(int i) {
        switch (i) {
            case 0b0:
                return ChordGroup.CommonChords;
            case 0b10:
                return ChordGroup.Ninths;
            case 0b11:
                return ChordGroup.Elevenths;
            case 0b100:
                return ChordGroup.Thirteenths;
            case 0b1000:
                return ChordGroup.Sevenths;
            case 0b10000:
                return ChordGroup.SecondaryDominant;
            case 0b100000:
                return ChordGroup.SecondaryLeadingTone;
        }
        return null;
    }

    /**
     * Input must be non-null. Each comma-separated token keeps only its digits as the position,
     * and the accidental is taken from the whole token. For example "0, 2b,,x" gives positions 0
     * and 2; the empty token is skipped, and "x" has no digits, so parseInt("") throws and the
     * token is dropped.
     */
    public static AccidentalPosition[] parseIntervals(String interval) {

        String[] splinterval = interval.trim().split(",");
        ArrayList<AccidentalPosition> ints = new ArrayList<>();

        for (int i = 0; i < splinterval.length; i++) {
            String token = splinterval[i].trim();

            if (token.length() == 0)
                continue;

            Accidental accidental = NoteSpelling.accidentalFromString(token);
            String a = token.replaceAll("[^0-9]+", "");

            int el;
            try {
                el = Integer.parseInt(a);
                ints.add(new AccidentalPosition(el, accidental));
            } catch (NumberFormatException e) {
            }
        }

        return ints.toArray(new AccidentalPosition[ints.size()]);
    }

    /**
     * Expects integers separated by single spaces, such as "1 3 5". A doubled space yields an
     * empty token and any non-numeric token makes Integer.valueOf throw, because nothing catches
     * it here; null input returns null.
     */
    private int[] parseFormula2(String interval) {
        if (interval == null)
            return null;
        String[] intervalS = interval.trim().split(" ");
        int size = intervalS.length;
        int[] intervals = new int[size];
        for (int i = 0; i < size; i++) {
            intervals[i] = Integer.valueOf(intervalS[i]);
        }
        return intervals;
    }

    @Override
    public int[] parseFormula(String interval) {

        // The lookahead splits between every character, so each token is one character and
        // multi-digit numbers cannot occur. "1 3 5" becomes "1"," ","3"," ","5"; the spaces fail
        // to parse and are skipped, giving [1, 3, 5].
        String[] splinterval = interval.trim().split("(?!^)");
        ArrayList<Integer> ints = new ArrayList<>();

        for (String token : splinterval) {

            int el;
            try {
                el = Integer.valueOf(token);

                // Only values 1 to 5 are kept, so for "16" the 6 is discarded and the result is
                // [1].
                if (el < 1 || el >= 6)
                    continue;

                ints.add(el);
            } catch (NumberFormatException e) {
            }
        }

        return toIntArray(ints);
    }

    private Chord readChord(Cursor cursor) {
        Chord chord = ChordLibrary.Companion.createChord(
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("full_name")),
                parseIntervals(cursor.getString(cursor.getColumnIndex("intervals"))),
                chordGroupFromInt(cursor.getInt(cursor.getColumnIndex("chord_group"))));
        // chord_uuid may be null for rows stored without one, so the id is set only when the
        // column has a value.
        if (cursor.getString(cursor.getColumnIndex("chord_uuid")) != null)
            chord.setId(UUID.fromString(cursor.getString(cursor.getColumnIndex("chord_uuid"))));
        return chord;
    }

    /**
     * Fills the ContentValues passed in rather than creating a new one, so callers can reuse one
     * object per row. The id column is written only for a non-null id; otherwise SQLite assigns
     * one. isdeleted is always reset to 0, so every inserted chord starts active, and length
     * stores the note count used to order chord queries.
     */
    private ContentValues chordValues(ContentValues values, Chord chord, Integer id) {
        if (id != null)
            values.put("id", id);
        values.put("name", chord.getCode());
        values.put("full_name", chord.getDisplayName());
        values.put("length", chord.getNotes().length);
        values.put("intervals", intervalsToString(chord.getNotes()));
        values.put("chord_group", chordGroupToInt(chord.getQuality()));
        values.put("chord_uuid", chord.getId() == null ? null : String.valueOf(chord.getId()));
        values.put("isdeleted", 0);
        return values;
    }

    private PianoRecordItemDto readSummaryRecord(Cursor cursor) {
        return readRecord(cursor, true);
    }

    private PianoRecordItemDto readFullRecord(Cursor cursor) {
        return readRecord(cursor, false);
    }

    private PianoRecordItemDto readRecord(Cursor cursor, boolean readOnlySummary) {

        LinkedList<RecordNoteDto> recordNoteDtos;

        // Summary rows come from a projection without record_data, so the notes and the last
        // constructor argument are left null.
        if (readOnlySummary) {
            return new PianoRecordItemDto(
                    cursor.getString(cursor.getColumnIndex("record_name")),
                    cursor.getInt(cursor.getColumnIndex("record_id")),
                    null,
                    cursor.getString(cursor.getColumnIndex("record_date")),
                    null);
        } else {
            String recordData = cursor.getString(cursor.getColumnIndex("record_data"));

            try {
                // Current rows hold a whole PianoRecordItemDto as JSON. A missing name is treated
                // as the older layout, where record_data held only a note list; the thrown
                // exception sends such rows, and any JSON that fails to parse, to the catch block.
                PianoRecordItemDto recordItemDto = (PianoRecordItemDto) JsonUtils
                        .fromJson(recordData, PianoRecordItemDto.class);
                if (recordItemDto.getName() == null)
                    throw new Exception("Old format");
                return recordItemDto;
            } catch (Exception e) {
                e.printStackTrace();

                // old format

                recordNoteDtos = parseRecordNotes(recordData);

                return new PianoRecordItemDto(
                        cursor.getString(cursor.getColumnIndex("record_name")),
                        cursor.getInt(cursor.getColumnIndex("record_id")),
                        recordNoteDtos.toArray(new RecordNoteDto[recordNoteDtos.size()]),
                        cursor.getString(cursor.getColumnIndex("record_date")),
                        null);
            }
        }
    }

    /**
     * A TypeToken is needed so the JSON library builds RecordNoteDto elements rather than generic
     * maps.
     */
    private LinkedList parseRecordNotes(String data) {
        return (LinkedList) JsonUtils.fromJsonWithType(data, new TypeToken<LinkedList<RecordNoteDto>>() {
        }.getType());
    }

    private Scale readScale(Cursor cursor, int id) {
        AccidentalPosition[] intervals = parseIntervals(cursor.getString(cursor.getColumnIndex("scale_intervals")));
        // getColumnIndex returns -1 when the cursor lacks a column. The scales table created by
        // onCreate has no scale_formula column, so for its rows the formula is null.
        int[] formula = cursor.getColumnIndex("scale_formula") > -1 ?
                parseFormula2(cursor.getString(cursor.getColumnIndex("scale_formula"))) : null;
        Scale scale = ScaleCategory.Companion.createScale(
                cursor.getString(cursor.getColumnIndex("scale_name")),
                intervals, formula);
        // The group id comes from the caller: getByIndex passes the index it queried, the list
        // queries pass the scale_id column.
        scale.setGroupId(id);
        if (cursor.getString(cursor.getColumnIndex("scale_uuid")) != null)
            scale.setUuid(UUID.fromString(cursor.getString(cursor.getColumnIndex("scale_uuid"))));
        return scale;
    }

    /**
     * index only decides whether scale_id is written; the value written is scale.getGroupId(), not
     * index. scale_isdeleted is reset to 0, so inserted scales start active.
     */
    private ContentValues scaleValues(ContentValues values, Scale scale, Integer index) {
        if (index != null)
            values.put("scale_id", scale.getGroupId());
        values.put("scale_name", scale.getName());
        values.put("scale_intervals", intervalsToString(scale.getAllAccidentalPositions()));
        values.put("scale_uuid", scale.getUuid() == null ? null : String.valueOf(scale.getUuid()));
        values.put("scale_isdeleted", 0);
        return values;
    }

    /**
     * Lazily created under the class lock, so concurrent first calls build one helper; later calls
     * return it whatever context they pass.
     */
    public static synchronized LocalStorage getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStorage(context);
        }
        return instance;
    }

    private int[] toIntArray(ArrayList<Integer> ints) {
        int[] intArr = new int[ints.size()];
        int i = 0;
        for (Integer intas : ints) {
            intArr[i++] = intas;
        }
        return intArr;
    }

    /**
     * Inverse of parseIntervals: each position is followed by its accidental glyph, joined with
     * commas and no trailing comma. Positions 0 and 2 give "0<glyph>,2<glyph>"; an empty array
     * gives an empty string.
     */
    public static String intervalsToString(AccidentalPosition[] digits) {
        String tokens = "";

        for (int i = 0; i < digits.length; i++) {
            tokens += digits[i].getPosition() + NoteSpelling.accidentalGlyph(digits[i].getAccidental());
            if (i != digits.length - 1)
                tokens += ",";
        }

        return tokens;
    }

    @Override
    public int updateChord(Chord chord) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        // Only the musical content is rewritten; chord_uuid and isdeleted are left as they are, so
        // a soft-deleted chord stays deleted.
        values.put("name", chord.getCode());
        values.put("full_name", chord.getDisplayName());
        values.put("length", chord.getNotes().length);
        values.put("intervals", intervalsToString(chord.getNotes()));
        values.put("chord_group", chordGroupToInt(chord.getQuality()));

        // The key is the row id set by the read queries; the return value is 0 when no row has
        // that id.
        int rowsUpdated = database.update("chords", values, "id = ?", new String[]{"" + chord.getKey()});

        return rowsUpdated;
    }

    @Override
    public void setAll2(ArrayList<Chord> chordsP) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // All inserts share one transaction: if any step throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row. SQLiteDatabase.insert reports a failed
        // row by returning -1 rather than throwing, so such a row does not undo the others.
        db.beginTransaction();
        try {
            for (int i = 0; i < chordsP.size(); i++) {
                db.insert("chords", null, chordValues(
                        values, chordsP.get(i), chordsP.get(i).getKey()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteScale(Scale scale) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Soft delete: the row stays, so getAll and count still include it while getAllSorted
        // filters it out.
        values.put("scale_isdeleted", 1);

        db.update("scales", values, "scale_id = ?", new String[]{"" + scale.getGroupId()});
    }

    @Override
    public ArrayList<Scale> getAll() {
        ArrayList<Scale> scalesOut = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        // No deletion filter, so soft-deleted scales are returned too, ordered by name.
        Cursor cursor = db.query("scales", null, null, null, null, null, "scale_name");

        if (cursor.moveToFirst()) {
            do {
                scalesOut.add(readScale(cursor, cursor.getInt(cursor.getColumnIndex("scale_id"))));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return scalesOut;
    }

    @Override
    public ArrayList<Chord> getAll3() {
        ArrayList<Chord> all = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        // Only rows with isdeleted = 0, ordered by length, so chords with fewer notes come first.
        Cursor cursor = db.query("chords", null, "isdeleted=?", new String[]{
                "0"
        }, null, null, "length");

        if (cursor.moveToFirst()) {
            do {
                Chord chord = readChord(cursor);
                // The row id becomes the chord key used by updateChord and deleteChord.
                chord.setKey(cursor.getInt(cursor.getColumnIndex("id")));
                all.add(chord);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return all;
    }

    @Override
    public void save(PianoRecordItemDto recordItem) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The whole DTO goes into record_data as JSON, the form readFullRecord tries first; name
        // and date are copied to columns so summary queries need not parse it.
        String json = JsonUtils.toJson(recordItem);
        // Without an id, SQLite assigns the next record_id; inserting an id that already exists
        // makes insert return -1 and nothing is stored.
        if (recordItem.getId() != null)
            values.put("record_id", recordItem.getId());
        values.put("record_name", recordItem.getName());
        values.put("record_date", recordItem.getDate());
        values.put("record_data", json);

        db.insert("records", null, values);
    }

    @Override
    public ArrayList<Chord> getAllActive() {
        ArrayList<Chord> all = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        // No filter on isdeleted, so this returns every chord row, including soft-deleted ones,
        // ordered by length.
        Cursor cursor = db.query("chords", null, null, null, null, null,
                "length");

        if (cursor.moveToFirst()) {
            do {
                Chord chord = readChord(cursor);
                chord.setKey(cursor.getInt(cursor.getColumnIndex("id")));
                all.add(chord);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return all;
    }

    @Override
    public PianoRecordItemDto get(int index) {
        Cursor cursor = this.getReadableDatabase().query("records", new String[]{
                "record_id", "record_name", "record_data", "record_date"}, "record_id=?", new String[]{
                String.valueOf(index)}, null, null, null, null);

        if (cursor != null) {
            // An empty cursor means no record has that id; the cursor is closed before returning
            // null.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }

            PianoRecordItemDto item = readFullRecord(cursor);

            cursor.close();
            return item;
        }
        return null;
    }

    @Override
    public ArrayList<Scale> getAllSorted() {
        ArrayList<Scale> progressions = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        // Only scales whose scale_isdeleted is 0, ordered by name.
        Cursor cursor = db.query("scales", null, "scale_isdeleted=?", new String[]{
                "0"}, null, null, "scale_name");

        if (cursor.moveToFirst()) {
            do {
                progressions.add(readScale(cursor, cursor.getInt(cursor.getColumnIndex("scale_id"))));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return progressions;
    }

    public void renameRecord(int index, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("record_name", name);
        // Only the record_name column changes; the JSON in record_data is not rewritten.
        db.update("records", values, "record_id = ?", new String[]{"" + index});
    }

    @Override
    public void setAll(ArrayList<Scale> accidentalPositionsS){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction();
        try {
            for (int i =0; i < accidentalPositionsS.size(); i++) {
                db.insert("scales", null, scaleValues(values, accidentalPositionsS.get(i),
                        accidentalPositionsS.get(i).getGroupId()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int indexOfId2(UUID uuid) {
        // Matches by chord_uuid regardless of the deleted flag; uuid must be non-null because
        // toString is called on it. Returns the row id, or -1 when no row matches.
        Cursor cursor = this.getReadableDatabase().query("chords", new String[]{
                "id"}, "chord_uuid=?", new String[]{
                uuid.toString()}, null, null, null, null);

        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                return -1;
            }

            int id = cursor.getInt(cursor.getColumnIndex("id"));

            cursor.close();
            return id;
        }
        return -1;
    }

    @Override
    public void insertChord(Chord chord, Integer index) {
        ContentValues values = new ContentValues();
        SQLiteDatabase database = this.getWritableDatabase();
        // A null index lets SQLite assign the id through AUTOINCREMENT.
        database.insert("chords", null, chordValues(values, chord, index));
    }

    @Override
    public ArrayList<PianoRecordItemDto> getAll2() {
        ArrayList<PianoRecordItemDto> records = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        // record_data is left out of the projection so listing does not load each JSON document;
        // record_id DESC puts the most recently inserted records first.
        Cursor cursor = db.query("records", new String[]{
                "record_id", "record_name", "record_date"}, null, null, null, null,
                "record_id DESC");

        if (cursor.moveToFirst()) {
            do {
                PianoRecordItemDto irecord = readSummaryRecord(cursor);
                irecord.setId(cursor.getInt(cursor.getColumnIndex("record_id")));
                records.add(irecord);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return records;
    }

    @Override
    public void deleteChord(Chord chord) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("isdeleted", 1);

        // Soft delete by key: getAll3 then skips the chord, while getAllActive and count2 still
        // include it.
        db.update("chords", values, "id = ?", new String[]{"" + chord.getKey()});
    }

    @Override
    public void insertScale(Scale scale, Integer index) {
        ContentValues values = new ContentValues();
        SQLiteDatabase database = this.getWritableDatabase();
        database.insert("scales", null, scaleValues(values, scale, index));
    }

    @Override
    public void deleteAt(int index) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Records are removed permanently, unlike chords and scales.
        db.delete("records", "record_id = ?", new String[]{String.valueOf(index)});
    }

    @Override
    public Scale getByIndex(int index) {
        // The projection has no scale_formula, so readScale returns a scale with a null formula.
        // The index passed in becomes the scale's group id.
        Cursor cursor = this.getReadableDatabase().query("scales", new String[]{
                        "scale_id", "scale_name", "scale_length", "scale_intervals", "scale_uuid"}, "scale_id=?", new String[]{
                        String.valueOf(index)}, null, null, null,
                null);

        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            Scale scale = readScale(cursor, index);
            cursor.close();
            return scale;
        }
        return null;
    }

    @Override
    public int count() {
        // Counts every scale row, soft-deleted ones included.
        return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), "scales");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS chords(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT(50),full_name TEXT(250),length INTEGER,intervals TEXT(250),chord_group INTEGER,"
                + "chord_uuid TEXT,isdeleted INTEGER)");

        // f_server_id is UNIQUE ON CONFLICT IGNORE, so inserting a duplicate server id silently
        // keeps the existing row. No method in this class reads or writes this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS fingerings(inc INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "fingering_l TEXT(250),fingering_r TEXT(250),f_user_favourite INTEGER,f_favourites INTEGER,"
                + "f_server_id TEXT(250) UNIQUE ON CONFLICT IGNORE,f_scale_id INTEGER,f_device_id TEXT(250),"
                + "f_semitone INTEGER,f_created_at TEXT(250))");

        db.execSQL("CREATE TABLE IF NOT EXISTS records(record_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "record_name TEXT(50),record_data TEXT,record_date TEXT(250))");

        db.execSQL("CREATE TABLE IF NOT EXISTS scales(scale_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "scale_name TEXT(50),scale_length INTEGER,scale_intervals TEXT(250),scale_uuid TEXT,"
                + "scale_isdeleted INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // cases fall through so older versions also get the tables added later
        switch (oldVersion) {
            // From version 1 all three later tables are created; each statement uses IF NOT
            // EXISTS, so a table that already exists is left untouched.
            case 1:
                db.execSQL("CREATE TABLE IF NOT EXISTS fingerings(inc INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "fingering_l TEXT(250),fingering_r TEXT(250),f_user_favourite INTEGER,f_favourites INTEGER,"
                        + "f_server_id TEXT(250) UNIQUE ON CONFLICT IGNORE,f_scale_id INTEGER,f_device_id TEXT(250),"
                        + "f_semitone INTEGER,f_created_at TEXT(250))");
            case 2:
                db.execSQL("CREATE TABLE IF NOT EXISTS records(record_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "record_name TEXT(50),record_data TEXT,record_date TEXT(250))");
            case 3:
                db.execSQL("CREATE TABLE IF NOT EXISTS scales(scale_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "scale_name TEXT(50),scale_length INTEGER,scale_intervals TEXT(250),scale_uuid TEXT,"
                        + "scale_isdeleted INTEGER)");
            case 4:
                break;
            // Any other old version, such as 0 or 5 and above, returns before the chord fix below.
            default:
                return;
        }
        // Runs after every upgrade from versions 1 to 4, rewriting the intervals of the chord
        // whose id equals the library's default id, in the same comma format that parseIntervals
        // reads.
        ContentValues values = new ContentValues();

        values.put("intervals", "0,2b,4b,6bb");

        db.update("chords", values, "id = ?", new String[]{"" +
                ChordLibrary.Companion.getDefaultId()});
    }

    @Override
    public int indexOfId(UUID uuid) {
        // Same lookup as indexOfId2 but on scales: returns scale_id for the uuid, or -1 when none
        // matches; deleted scales still match.
        Cursor cursor = this.getReadableDatabase().query("scales", new String[]{
                "scale_id"}, "scale_uuid=?", new String[]{
                uuid.toString()}, null, null, null, null);

        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                cursor.close();
                return -1;
            }

            int id = cursor.getInt(cursor.getColumnIndex("scale_id"));

            cursor.close();
            return id;
        }
        return -1;
    }

    @Override
    public int updateScale(Scale scale) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("scale_name", scale.getName());
        // Unlike scaleValues, this also writes scale_length; scale_uuid and scale_isdeleted are
        // left unchanged, and the row is found by the scale's group id.
        values.put("scale_length", scale.getAllAccidentalPositions().length);
        values.put("scale_intervals", intervalsToString(scale.getAllAccidentalPositions()));

        int rowsUpdated = database.update("scales", values, "scale_id = ?", new String[]{"" + scale.getGroupId()});

        return rowsUpdated;
    }

    @Override
    public int count2() {
        // Counts every chord row, soft-deleted ones included.
        return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(), "chords");
    }

    /**
     * Holds the singleton; written only inside the synchronized getInstance.
     */
    private static LocalStorage instance;
}
