/*
 * Serves files from the app's cache directory, read-only, to other apps through a content provider
 * that answers under two authorities, a lite one and a full one. getAuthority picks one of them
 * from AppSettings.instance.limitedAccess, and onCreate registers both so that either kind of URI
 * can be opened. Every URI reports the audio/midi type. Insert, query, update and delete do
 * nothing.
 */
package com.solnelin.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.solnelin.pianocompanionengine.AppSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Objects;

public class CachedFileProvider extends ContentProvider {
    private static String getAuthorityForMode(boolean limited) {
        // For example, limited set to true gives "com.solnelin.gmailattach.lite.provider".
        return "com.solnelin.gmailattach" + (limited ? ".lite" : ".full") + ".provider";
    }
    public static String getAuthority() {
        return getAuthorityForMode(AppSettings.instance.limitedAccess);
    }
    private UriMatcher uriMatcher;
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/midi";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Both authorities share match code 1, which openFile checks for.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(getAuthorityForMode(true), "*", 1);
        uriMatcher.addURI(getAuthorityForMode(false), "*", 1);
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Objects.toString(uri);
        uri.getLastPathSegment();
        // The "*" pattern matches exactly one path segment, so deeper or empty paths fail with
        // FileNotFoundException.
        if (uriMatcher.match(uri) != 1) {
            uri.toString();
            throw new FileNotFoundException("Unsupported uri: " + uri.toString());
        } else {
            // Only the bare file name is used so the path stays inside the cache directory
            String path = getContext().getCacheDir() + File.separator + new File(uri.getLastPathSegment()).getName();
            // Always opened read-only, whatever mode the caller asked for.
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
