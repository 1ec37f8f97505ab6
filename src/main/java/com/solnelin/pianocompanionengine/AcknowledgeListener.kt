/*
 * Routes several unrelated callbacks through one class, using the three untyped constructor slots
 * and kind to decide what each callback casts them to and which branch runs. apply either writes
 * one event into SQLite (kind 2), turns an event cursor back into stored events (kind 3), or
 * builds a metrics snapshot from dropped-event counts (any other kind). c stores an event by
 * creating a kind-2 instance and handing it to the store, then notifies scheduler.a. e handles
 * completed Tasks for kind 5, kind 6 and any other kind, and onAcknowledgePurchaseResponse handles
 * a billing acknowledgement result. A caller must fill the slots with the types the chosen branch
 * casts to, or a ClassCastException follows.
 */
package com.solnelin.pianocompanionengine

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Base64
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.gms.tasks.Task
import app.core.rf_2
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each slot is cast only when a method uses it, so an instance works only for the branch its kind
 * and slot types were built for. c and onAcknowledgePurchaseResponse ignore kind entirely.
 */
class AcknowledgeListener(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : AcknowledgePurchaseResponseListener, s7.b_2, r7.f_2, v9.a_2 {

    /**
     * Dispatches on kind. o is the SQLiteDatabase for kind 2 and a Cursor otherwise, and first is
     * cast to r7.h_2 before the switch, so every branch needs it.
     */
    override fun apply(o: Any?): Any? {
        val cacheFull = n7.c_2.CACHE_FULL
        val store = first as r7.h_2
        when (kind) {
            2 -> {
                val event = second as k7.i
                val encodedPayload = event.c
                val transportName = event.a
                val transportContext = third as k7.j_2
                val database = o as SQLiteDatabase
                val zero = 0
                // Database size in bytes is page_size times page_count, for example 4096 * 100 =
                // 409600. When that reaches config.a, no row is written, store.e receives a count
                // of 1, the CACHE_FULL reason and the transport name, and -1 is returned instead
                // of a row id.
                val pageCount = store.a().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val dbSize = store.a().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val config = store.p
                val result: Long
                if (dbSize >= config.a) {
                    store.e(1L, cacheFull, transportName)
                    result = -1L
                } else {
                    // Reuses an existing transport_contexts row id when r7.h_2.b finds one.
                    // Otherwise it inserts a new context with next_request_ms 0 and, only when
                    // extras exist, the extras encoded as Base64 with the DEFAULT flag.
                    val existingContextId = r7.h_2.b(database, transportContext)
                    val contextId: Long
                    if (existingContextId != null) {
                        contextId = existingContextId
                    } else {
                        val values = ContentValues()
                        values.put("backend_name", transportContext.a)
                        values.put("priority", u7.a_2.a(transportContext.c))
                        values.put("next_request_ms", zero)
                        val extras = transportContext.b
                        if (extras != null) {
                            values.put("extras", Base64.encodeToString(extras, 0))
                        }
                        contextId = database.insert("transport_contexts", null, values)
                    }
                    val maxBlobSize = config.e
                    val payload = encodedPayload.b
                    // Small payloads are stored inline, larger ones are split into chunks
                    val inline = payload.size <= maxBlobSize
                    val values = ContentValues()
                    values.put("context_id", contextId)
                    values.put("transport_name", transportName)
                    values.put("timestamp_ms", event.d)
                    values.put("uptime_ms", event.e)
                    values.put("payload_encoding", encodedPayload.a.a)
                    values.put("code", event.b)
                    values.put("num_attempts", zero)
                    values.put("inline", inline)
                    // Non-inline events keep an empty payload column, so readers must fetch their
                    // bytes from event_payloads instead.
                    values.put("payload", if (inline) payload else ByteArray(0))
                    values.put("product_id", event.g)
                    values.put("pseudonymous_id", event.h)
                    values.put("experiment_ids_clear_blob", event.i)
                    values.put("experiment_ids_encrypted_blob", event.j)
                    // The new row id must exist before the chunk and metadata rows are written,
                    // since each of them points back to it through event_id.
                    val eventId = database.insert("events", null, values)
                    if (!inline) {
                        // Example: a 2500-byte payload with maxBlobSize 1000 gives ceil(2.5) = 3
                        // chunks covering [0,1000), [1000,2000) and [2000,2500), stored with
                        // sequence_num 1, 2 and 3. The min keeps the last chunk from reading past
                        // the end.
                        val chunkCount = Math.ceil(payload.size.toDouble() / maxBlobSize).toInt()
                        for (chunk in 1..chunkCount) {
                            val bytes = Arrays.copyOfRange(
                                payload,
                                (chunk - 1) * maxBlobSize,
                                Math.min(chunk * maxBlobSize, payload.size)
                            )
                            val chunkValues = ContentValues()
                            chunkValues.put("event_id", eventId)
                            chunkValues.put("sequence_num", chunk)
                            chunkValues.put("bytes", bytes)
                            database.insert("event_payloads", null, chunkValues)
                        }
                    }
                    // Every metadata entry becomes its own event_metadata row. Keys and values are
                    // cast to String, so entries of any other type fail here.
                    for (entry in Collections.unmodifiableMap(event.f).entries) {
                        val metadataValues = ContentValues()
                        metadataValues.put("event_id", eventId)
                        metadataValues.put("name", entry.key as String)
                        metadataValues.put("value", entry.value as String)
                        database.insert("event_metadata", null, metadataValues)
                    }
                    result = eventId
                }
                return result
            }
            3 -> {
                // Fills the caller's list in place and returns null. Columns are read by fixed
                // index (0 id, 1 transport name, 4 encoding, 5 inline payload, 7 inline flag), so
                // the query that produced the cursor must keep that order.
                val events = second as ArrayList<Any?>
                val transportContext = third as k7.j_2
                val cursor = o as Cursor
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    val inline = cursor.getInt(7) != 0
                    val builder = k7.h_2()
                    builder.f = HashMap()
                    val transportName = cursor.getString(1)
                    // A row without a transport name stops the whole read with a
                    // NullPointerException, and events already added stay in the list.
                    if (transportName == null) {
                        throw NullPointerException("Null transportName")
                    }
                    builder.a = transportName
                    builder.d = cursor.getLong(2)
                    builder.e = cursor.getLong(3)
                    if (inline) {
                        val encodingName = cursor.getString(4)
                        // A null encoding name falls back to r7.h_2.r.
                        val encoding = if (encodingName == null) r7.h_2.r else h7.b_2(encodingName)
                        val blob = cursor.getBlob(5)
                        builder.c = k7.m_2(encoding, blob)
                    } else {
                        val encodingName = cursor.getString(4)
                        val encoding = if (encodingName == null) r7.h_2.r else h7.b_2(encodingName)
                        // Chunks come back ordered by sequence_num, the numbering the writer used,
                        // so joining them in cursor order rebuilds the original bytes.
                        val payloadCursor = store.a()
                            .query(
                                "event_payloads", arrayOf("bytes"), "event_id = ?",
                                arrayOf(id.toString()), null, null, "sequence_num"
                            )
                        val payload = try {
                            val chunks = ArrayList<ByteArray>()
                            var totalSize = 0
                            while (payloadCursor.moveToNext()) {
                                val blob = payloadCursor.getBlob(0)
                                chunks.add(blob)
                                totalSize += blob.size
                            }
                            // The first pass sums the chunk sizes so one array can be allocated,
                            // and this pass copies each chunk at the running offset. With no chunk
                            // rows the payload is empty.
                            val bytes = ByteArray(totalSize)
                            var offset = 0
                            for (index in 0 until chunks.size) {
                                val chunk = chunks[index]
                                System.arraycopy(chunk, 0, bytes, offset, chunk.size)
                                offset += chunk.size
                            }
                            bytes
                        } finally {
                            // The chunk cursor is closed even when reading a blob throws.
                            payloadCursor.close()
                        }
                        builder.c = k7.m_2(encoding, payload)
                    }
                    // Optional columns are copied only when they are not SQL NULL, so the builder
                    // keeps its defaults otherwise.
                    if (!cursor.isNull(6)) {
                        builder.b = cursor.getInt(6)
                    }
                    if (!cursor.isNull(8)) {
                        builder.g = cursor.getInt(8)
                    }
                    if (!cursor.isNull(9)) {
                        builder.h = cursor.getString(9)
                    }
                    if (!cursor.isNull(10)) {
                        builder.i = cursor.getBlob(10)
                    }
                    if (!cursor.isNull(11)) {
                        builder.j = cursor.getBlob(11)
                    }
                    val event = builder.b()
                    // Each rebuilt event is paired with its row id and with the transport context
                    // passed in, not one read from the row.
                    events.add(r7.b_2(id, transportContext, event))
                }
                return null
            }
            else -> {
                // Groups dropped-event rows by log source (column 0), reason code (column 1) and
                // count (column 2), then adds one n7.e_2 per source to builder.p.
                val droppedBySource = second as HashMap<Any?, Any?>
                val builder = third as ac.b_2
                val logSourceMetrics = builder.p as ArrayList<Any?>
                val cursor = o as Cursor
                while (cursor.moveToNext()) {
                    val logSource = cursor.getString(0)
                    val reasonCode = cursor.getInt(1)
                    var reason = n7.c_2.REASON_UNKNOWN
                    // Code 0 and any code outside 1 to 6 end up as REASON_UNKNOWN. Only the
                    // unmatched codes are also reported through rf_2.a.
                    if (reasonCode != 0) {
                        if (reasonCode == 1) {
                            reason = n7.c_2.MESSAGE_TOO_OLD
                        } else if (reasonCode == 2) {
                            reason = cacheFull
                        } else if (reasonCode == 3) {
                            reason = n7.c_2.PAYLOAD_TOO_BIG
                        } else if (reasonCode == 4) {
                            reason = n7.c_2.MAX_RETRIES_REACHED
                        } else if (reasonCode == 5) {
                            reason = n7.c_2.INVALID_PAYLOD
                        } else if (reasonCode == 6) {
                            reason = n7.c_2.SERVER_ERROR
                        } else {
                            rf_2.a(
                                reasonCode, "SQLiteEventStore",
                                "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN"
                            )
                        }
                    }
                    val eventsDropped = cursor.getLong(2)
                    // The first row for a source creates its list, so several reasons for one
                    // source share a single group.
                    if (!droppedBySource.containsKey(logSource)) {
                        droppedBySource[logSource] = ArrayList<Any?>()
                    }
                    (droppedBySource[logSource] as MutableList<Any?>).add(n7.d_2(eventsDropped, reason))
                }
                // Group order follows HashMap iteration, so sources are not added in cursor order.
                for (entry in droppedBySource.entries) {
                    val key = entry.key as String
                    val list = Collections.unmodifiableList(entry.value as List<Any?>)
                    logSourceMetrics.add(n7.e_2(key, list))
                }
                val now = store.e.f()
                val database = store.a()
                // Reads last_metrics_upload_ms inside a transaction that is marked successful only
                // after the cursor is closed, and endTransaction runs in finally either way. The
                // value is paired with the current time from store.e.f() as n7.g_2.
                database.beginTransaction()
                val timeWindow = try {
                    val stateCursor = database.rawQuery(
                        "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                        arrayOf<String>()
                    )
                    val window = try {
                        stateCursor.moveToNext()
                        val lastUpload = stateCursor.getLong(0)
                        n7.g_2(lastUpload, now)
                    } finally {
                        stateCursor.close()
                    }
                    database.setTransactionSuccessful()
                    window
                } finally {
                    database.endTransaction()
                }
                builder.i_2 = timeWindow
                // Storage metrics pair the current size, computed as page_size times page_count as
                // in kind 2, with r7.a_2.f.a.
                val pageCount = store.a().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val dbSize = store.a().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val maxSize = r7.a_2.f.a
                val storageMetrics = n7.f_2(dbSize, maxSize)
                builder.q = n7.b_2(storageMetrics)
                builder.e = store.q.get_2() as String
                // Combines the time window, the per-source lists, the storage metrics and the
                // string from store.q. The builder fields are set first and read back here.
                return n7.a_2(
                    builder.i_2 as n7.g_2,
                    Collections.unmodifiableList(logSourceMetrics),
                    builder.q as n7.b_2,
                    builder.e as String
                )
            }
        }
    }

    /**
     * Stores the event through store.c with a kind-2 instance, so the size check and inserts above
     * run. The returned row id is cast to Long but not kept, and scheduler.a.v is called with the
     * context only after that call returns.
     */
    override fun c(): Any? {
        val scheduler = first as p7.a_2
        val transportContext = second as k7.j_2
        val event = third as k7.i
        val store = scheduler.d as r7.h_2
        val priority = transportContext.c
        if (Log.isLoggable(rf_2.c("SQLiteEventStore"), Log.DEBUG)) {
            StringBuilder("Storing event with priority=").append(priority)
        }
        store.c(AcknowledgeListener(store, event, transportContext, 2)) as Long
        scheduler.a.v(transportContext, 1, false)
        return null
    }

    /**
     * Task callback whose slot types differ per kind: kind 5, kind 6, and a default branch that
     * opens an HTTP connection.
     */
    override fun e(task: Task<*>): Any? {
        when (kind) {
            5 -> {
                val source = first as v9.g_2
                val alreadyCalled = second as AtomicBoolean
                val pending = third as pe.a_2
                // On success the task result goes to source.c, and on failure with an exception
                // that exception goes to source.b. Every path through this branch returns
                // u2.a_2.e(null).
                if (task.isSuccessful) {
                    source.c(task.result)
                } else if (task.exception != null) {
                    source.b(task.exception)
                } else if (alreadyCalled.getAndSet(true)) {
                    ((pending.e as pe.a_2).e as v9.n_2).p(null)
                }
                return u2.a_2.e(null)
            }
            6 -> {
                val client = first as tc.b_2
                val fetchedTask = second as Task<*>
                val activeTask = third as Task<*>
                val continued: Any?
                if (fetchedTask.isSuccessful && fetchedTask.result != null) {
                    val fetched = fetchedTask.result as uc.e_2
                    if (activeTask.isSuccessful) {
                        val active = activeTask.result as uc.e_2?
                        if (active != null && fetched.c.equals(active.c)) {
                            return u2.a_2.e(false)
                        }
                    }
                    val handler = client.d
                    val executor = handler.a
                    // Otherwise builds a chain on handler.a's executor: s6.p0_2 first, then bd.a_2
                    // with the same handler and fetched value, then tc.a_2 on client.b.
                    continued = u2.a_2.c(executor, s6.p0_2(2, handler, fetched))
                        .j(executor, bd.a_2(22, handler, fetched))
                        .f(client.b, tc.a_2(client))
                } else {
                    continued = u2.a_2.e(false)
                }
                return continued
            }
            else -> {
                val client = first as uc.l_2
                val tokenTask = second as Task<*>
                val idTask = third as Task<*>
                val result: Any?
                if (!tokenTask.isSuccessful) {
                    result = u2.a_2.d(
                        tc.c_2(
                            "Firebase Installations failed to get installation auth token for config update listener connection.",
                            tokenTask.exception
                        )
                    )
                } else if (!idTask.isSuccessful) {
                    result = u2.a_2.d(
                        tc.c_2(
                            "Firebase Installations failed to get installation ID for config update listener connection.",
                            idTask.exception
                        )
                    )
                } else {
                    val connection = try {
                        var url: URL?
                        try {
                            // The URL comes from client.c applied to client.l, and a malformed one
                            // is logged under the FirebaseRemoteConfig tag.
                            url = URL(client.c(client.l))
                        } catch (e: MalformedURLException) {
                            Log.e("FirebaseRemoteConfig", "URL is malformed")
                            url = null
                        }
                        val openedConnection = url!!.openConnection() as HttpURLConnection
                        val token = (tokenTask.result as mc.a_2).a
                        // client.j receives the opened connection, the installation ID and the
                        // auth token before the connection is handed back. Any IOException while
                        // opening or preparing it returns a failed result wrapping that exception.
                        client.j(openedConnection, idTask.result as String, token)
                        openedConnection
                    } catch (e: IOException) {
                        return u2.a_2.d(tc.c_2("Failed to open HTTP stream connection", e))
                    }
                    result = u2.a_2.e(connection)
                }
                return result
            }
        }
    }

    /**
     * Handles the acknowledgement result for the purchase in first. The callback in third, when
     * present, runs once at the end whether or not the acknowledgement succeeded.
     */
    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        val purchase = first as Purchase
        val manager = second as BillingManager
        val callback = third as Function0<*>?

        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            // All product ids of the purchase are joined with commas, so a multi-product purchase
            // reports one combined sku string in both the analytics event and the exception.
            val sku = purchase.products.joinToString(",")
            val bundle = Bundle().also {
                it.putString("sku", sku)
                it.putInt("code", result.responseCode)
                it.putString("code_name", BillingOfferUtils.responseCodeName(result.responseCode))
                it.putString("debug", result.debugMessage)
                // The retry value logged here is 0, the same attempt index later passed to
                // retryDelay.
                it.putInt("retry", 0)
            }
            Analytics.getInstance().logEvent("PaymentService", "ack.error", bundle)
            Analytics.getInstance().logException(
                "ack.error",
                IOException("ack failed sku=$sku code=${result.responseCode} msg=${result.debugMessage}"),
                false
            )

            // The posted retry task gets the application context rather than manager.context
            // itself.
            val applicationContext = manager.context.applicationContext
            val purchaseToken = purchase.purchaseToken
            val responseCode = result.responseCode
            // A retry is posted on BillingResultPoster.handler only when retryDelay returns a
            // delay for this response code at index 0 of ACK_RETRY_DELAYS. Otherwise the failure
            // is only logged.
            if (BillingOfferUtils.retryDelay(BillingManager.ACK_RETRY_DELAYS, 0, responseCode) != null) {
                BillingResultPoster.handler.post(AckRetryTask(purchaseToken, applicationContext, sku, responseCode))
            }
        }
        callback?.invoke()
    }
}
