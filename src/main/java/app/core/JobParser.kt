/*
 * Turns one job JSON object into a TranscribeJob, treating an absent key and a JSON null alike as
 * a missing value. Optional fields stay null, while credits, outputsRev, createdAt, preview and
 * meta always get a value. Only "id" is required: if it is absent or null, the parse throws.
 */
package app.core

import com.solnelin.pianocompanionengine.transcribe.JobStatus
import com.solnelin.pianocompanionengine.transcribe.SourceKind
import com.solnelin.pianocompanionengine.transcribe.TranscribeJob
import app.transcribe.TranscriptionMeta
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/** Parse a job JSON object into a [TranscribeJob]; JSON nulls count as missing values. */
internal fun parseJob(json: JsonObject): TranscribeJob {
    // A "meta" that is present but not a JSON object makes this cast throw. Absent or null gives
    // null, and an all-null meta with an empty chord list is used instead.
    val meta = json["meta"].let { if (it is JsonNull) null else it as JsonObject? }
    // Reads a key as a string, or null when the key is absent or JSON null. Used for source,
    // status and mode.
    fun jstr(k: String) = json[k].let { if (it is JsonNull) null else it?.asString }
    // Defaults: credits and outputsRev (read from the "rev" key) fall back to 1, and createdAt
    // falls back to the current time. preview is true only when "mode" is exactly "preview", and a
    // missing "chords" array becomes an empty list.
    return TranscribeJob(
        id = json["id"].asString,
        source = SourceKind.fromWire(jstr("source")),
        url = json["url"].let { if (it is JsonNull) null else it?.asString },
        title = json["title"].let { if (it is JsonNull) null else it?.asString },
        status = JobStatus.fromWire(jstr("status")),
        errorCode = json["errorCode"].let { if (it is JsonNull) null else it?.asString },
        durationSec = json["durationSec"].let { if (it is JsonNull) null else it?.asInt },
        credits = json["credits"].let { if (it is JsonNull) null else it?.asInt } ?: 1,
        preview = jstr("mode") == "preview",
        meta = meta?.let { m ->
            TranscriptionMeta(
                key = m["key"].let { if (it is JsonNull) null else it?.asString },
                bpm = m["bpm"].let { if (it is JsonNull) null else it?.asInt },
                meter = m["meter"].let { if (it is JsonNull) null else it?.asString },
                chords = m.getAsJsonArray("chords")?.map { it.asString } ?: emptyList(),
                kind = m["kind"].let { if (it is JsonNull) null else it?.asString },
            )
        } ?: TranscriptionMeta(null, null, null, emptyList(), null),
        createdAt = json["createdAt"].let { if (it is JsonNull) null else it?.asLong } ?: System.currentTimeMillis(),
        etaSec = json["etaSec"].let { if (it is JsonNull) null else it?.asInt },
        pages = json["pages"].let { if (it is JsonNull) null else it?.asInt },
        outputsRev = json["rev"].let { if (it is JsonNull) null else it?.asInt } ?: 1,
    )
}
