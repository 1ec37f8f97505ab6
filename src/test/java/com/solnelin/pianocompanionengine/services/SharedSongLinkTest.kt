/*
 * Starts the local backend on a fresh temporary folder and a free port, and points the app's
 * backend_base_url property at it. It then drives ServiceClient through a save followed by a load
 * of the id the save returned. Both calls answer through callbacks, so each result is polled with
 * await. The finally block stops the server and sets the property to a fixed local address.
 */
package com.solnelin.pianocompanionengine.services

import android.os.Looper
import backend.BackendServer
import com.solnelin.pianocompanionengine.dto.taldavia.ListItemDto
import com.solnelin.pianocompanionengine.dto.taldavia.Song
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files

/** A song uploaded through the app's own client, against the local backend stand-in, loads back by its link id. */
@RunWith(RobolectricTestRunner::class)
class SharedSongLinkTest {

    /**
     * Polls up to 200 times, 25 ms apart (about 5 s). Before each read it runs the work queued on
     * the main looper so posted callbacks can fire. Returns the first non-null value, otherwise
     * fails.
     */
    private fun <T> await(read: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no answer from the backend")
    }

    @Test
    fun anUploadedSongLoadsByItsLink() {
        val server = BackendServer.start(Files.createTempDirectory("backend"), 0)
        System.setProperty("backend_base_url", "http://localhost:${server.address.port}")
        try {
            val client = ServiceClient(RuntimeEnvironment.getApplication(), "pianocompanion")
            var saved: Result<Any?>? = null
            client.saveSong(Song().apply { name = "Autumn sketch"; artist = "Me" }) { saved = it }
            val created = await { saved }.getOrThrow() as ListItemDto
            assertNotNull(created.id)
            val id = created.id!!

            var loaded: Result<Any?>? = null
            client.loadSong(id) { loaded = it }
            val song = await { loaded }.getOrThrow() as Song
            assertEquals("Autumn sketch", song.name)
            assertEquals(1L, song.views)
        } finally {
            server.stop(0)
            System.setProperty("backend_base_url", "http://localhost:8787")
        }
    }
}
