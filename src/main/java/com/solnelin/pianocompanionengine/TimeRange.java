/*
 * Shares and imports music data. Recordings and tracks become MIDI files in the app cache, or an
 * MP3 for a recording. buildShareIntent wraps such a file in a send intent with either a provider
 * content URI or a plain file URI. shareProgressionIntent writes the whole song collection as a
 * .pcompanion file. importFromIntent reads such a file back through importSongs, which replaces
 * the stored collection or appends to it and then saves it.
 */
package com.solnelin.pianocompanionengine;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto;
import com.solnelin.pianocompanionengine.sequencer.Song;
import com.solnelin.pianocompanionengine.sequencer.SongCollection;
import com.solnelin.pianocompanionengine.sequencer.Track;
import com.solnelin.pianocompanionengine.sequencer.SequencerStore;
import com.solnelin.pianocompanionengine.services.MidiMaker;
import com.solnelin.utils.CachedFileProvider;

import files.Hand;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TimeRange {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static TimeRange instance = null;

	private TimeRange() {
	}

	private void importSongs(Context context, String content, boolean append) {

		SongCollection resultCollection = new SongCollection();

		// When appending, the existing songs come first, then the imported ones; otherwise the
		// import replaces everything.
		if (append) {
			Song[] items = SequencerStore.getSongCollection().getItems();
			for (Song item:items) {
				resultCollection.add(item);
			}
		}
		Song[] items = SequencerStore.parseSongCollection(content).getItems();
		for (Song item: items) {
			resultCollection.add(item);
		}

		// The new collection is installed before it is saved, so the store and the saved copy
		// match.
		SequencerStore.setSongCollection(resultCollection);

		SequencerStore.saveSongs(context.getApplicationContext());
	}

	private Intent buildShareIntent(boolean midi, String filePath, String title, String uriPath) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType(midi ? "audio/midi" : "audio/mp3");
		String[] to = {AppSettings.getInstance().getDefaultEmail()};
		sendIntent.putExtra(Intent.EXTRA_EMAIL, to);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title + " - Piano Companion");
		sendIntent.putExtra(Intent.EXTRA_TEXT, "The file is generated with Piano Companion: http://music-app.example");
		File file = new File(filePath);
		// A failure to make the file readable is ignored, and the intent is still returned.
		try {
			ViewHelper.INSTANCE.makeReadable(file);
		} catch (Exception ignored) {
		}
		// On SDK 9 and up, outside test builds, the file is offered through the cache provider.
		// uriPath is appended straight after the authority, so it needs its leading slash, e.g.
		// "/pianocompanion_melody.mid".
		if (SdkVersion.isAtLeastSdk9() && !AppSettings2.isTestBuild())
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + CachedFileProvider.getAuthority() + uriPath));
		else
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		return sendIntent;
	}

	private MidiMaker createMidiWriter(String filePath) {
		try {
			// Returns null, after logging the message, when the file cannot be opened.
			return new MidiMaker(new FileOutputStream(filePath));
		} catch (FileNotFoundException e) {
			Log.e("", e.getMessage());
			return null;
		}
	}

	public static TimeRange getInstance() {
		if (instance == null)
			instance = new TimeRange();
		return instance;
	}

	public Intent shareMp3Intent(PianoRecordItemDto track) {
		// The notifier exports the track and returns the path that the intent then points to.
		String audioPath = AppContainer.getInstance().getNotifier().exportMp3(track, "pianocompanion_melody.mp3");
		return buildShareIntent(false, audioPath, track.getName(), "/pianocompanion_melody.mp3");
	}

	public Intent shareMidiIntent(Context context, PianoRecordItemDto dto) {
		String fileName = "pianocompanion_melody.mid";
		String filePath = context.getCacheDir().getAbsolutePath() + "/" + fileName;

		// The intent is built before the file is written and is returned only if the writer
		// opened. Every MIDI share reuses the same cache file name, so each call overwrites the
		// last file.
		Intent sendIntent = buildShareIntent(true, filePath, dto.getName(), "/pianocompanion_melody.mid");
		MidiMaker output = createMidiWriter(filePath);
		if (output != null) {
			output.addRecord(dto);
			return sendIntent;
		}
		return null;
	}

	public Intent shareTrackIntent(Context context, Track track) {
		String fileName = "pianocompanion_melody.mid";
		String filePath = context.getCacheDir().getAbsolutePath() + "/" + fileName;

		Intent sendIntent = buildShareIntent(true, filePath, "Progression", "/pianocompanion_melody.mid");
		MidiMaker output = createMidiWriter(filePath);
		if (output != null) {
			output.makeMidi(track);
			return sendIntent;
		}
		return null;
	}

	public Intent shareProgressionIntent(Context context) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("application/octet-stream");
		String[] to = {AppSettings.getInstance().getDefaultEmail()};
		sendIntent.putExtra(Intent.EXTRA_EMAIL, to);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "progression.pcompanion");
		sendIntent.putExtra(Intent.EXTRA_TEXT, "");

		// The whole song collection is written, not a single progression, and its bytes use the
		// platform default charset.
		String content = SequencerStore.serializeSongCollection();
		String fileName = "progression.pcompanion";
		File file;
		// Without a cache directory no file is written and null is returned. A write failure is
		// printed, and null is returned.
		if (context.getCacheDir() != null) {
			String filePath = context.getCacheDir().getAbsolutePath() + "/" + fileName;
			file = new File(filePath);
			FileOutputStream outputStream;
			try {
				outputStream = new FileOutputStream(file);
				outputStream.write(content.getBytes());
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			if (SdkVersion.isAtLeastSdk9() && !AppSettings2.isTestBuild())
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + CachedFileProvider.getAuthority() + "/" + fileName));
			else {
				ViewHelper.INSTANCE.makeReadable(file);
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}
			return sendIntent;
		}
		return null;
	}

	public boolean importFromIntent(Intent intent, boolean append, Context context) {
		Uri data = intent.getData();
		final String path = Hand.getPath(context, data);
		ContentResolver cR = context.getContentResolver();
		Cursor c = cR.query(data, null, null, null, null);
		String name = null;
		if (c != null) {
			try {
				int fileName = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				c.moveToFirst();
				name = c.getString(fileName);
			} finally {
				c.close();
			}
		}
		// Accepted when the resolved path is local and ends in .pcompanion, or when the provider's
		// display name does. Because && binds before ||, either test alone is enough.
		if (!(path != null && Hand.isLocal(path) && path.endsWith(".pcompanion") || name != null && name.endsWith(".pcompanion"))) {
			return false;
		}
		try {
			InputStream inputStream = context.getContentResolver().openInputStream(data);

			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int read;

			try {
				// Reads the whole stream in 2048-byte chunks, then decodes it with the default
				// charset.
				while ((read = inputStream.read(buffer)) != -1) {
					byteStream.write(buffer, 0, read);
				}
			} finally {
				inputStream.close();
			}
			importSongs(context, new String(byteStream.toByteArray()), append);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException ignored) {
			ignored.printStackTrace();
		}
		return false;
	}
}
