/*
 * Contract for a transcription backend. Apart from isAvailable, which answers directly, every
 * operation returns nothing and reports its outcome through a raw Kotlin Function1 callback whose
 * argument type is not declared here. Callers therefore get no result when the call itself returns
 * and must handle the outcome inside the callback.
 */
package com.solnelin.pianocompanionengine.transcribe;

import android.app.Activity;
import android.net.Uri;

import app.transcribe.CreditPack;

import java.util.List;

import kotlin.jvm.functions.Function1;

public interface TranscribeService {
    boolean isAvailable();

    void loadByUid(String uid, Function1 callback);

    void listAll(Function1 callback);

    void updateStatus(String uid, boolean confirmed, Function1 callback);

    void saveTranscription(TranscribeJob job, Function1 callback);

    void saveSegments(List segmentUids, boolean confirmed, Function1 callback);

    void fetchTranscription(Long id, Function1 callback);

    void importFromUri(Uri uri, boolean confirmed, Function1 callback);

    void syncAll(Function1 callback);

    void shareTranscription(Activity activity, CreditPack pack, Function1 callback);

    void lookupByName(String name, Function1 callback);
}
