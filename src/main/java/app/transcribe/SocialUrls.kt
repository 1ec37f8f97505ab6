package app.transcribe

import com.solnelin.pianocompanionengine.transcribe.SourceKind

import java.net.URI

/**
 * Pulls a social video URL out of pasted text and classifies its platform.
 * Matches by host (or any subdomain).
 */
object SocialUrls {
    private val HOST_PLATFORMS: Map<String, SourceKind> =
        mapOf(
            "tiktok.com" to SourceKind.TIKTOK,
            "instagram.com" to SourceKind.INSTAGRAM,
            "instagr.am" to SourceKind.INSTAGRAM,
            "facebook.com" to SourceKind.FACEBOOK,
            "fb.watch" to SourceKind.FACEBOOK,
            "fb.com" to SourceKind.FACEBOOK,
            "youtube.com" to SourceKind.YOUTUBE,
            "youtu.be" to SourceKind.YOUTUBE,
        )

    /**
     * Stops at whitespace, angle brackets and quotes, so a URL inside quotes or HTML ends at the
     * delimiter.
     */
    private val URL_PATTERN = Regex("https?://[^\\s<>\"']+", RegexOption.IGNORE_CASE)

    /** First http(s) URL inside [text], trailing punctuation trimmed; null if none. */
    fun extractUrl(text: String?): String? {
        if (text.isNullOrBlank()) return null
        val raw = URL_PATTERN.find(text)?.value ?: return null
        return raw.trimEnd('.', ',', ')', ']', '!', '?', ';', ':')
    }

    /** The supported platform for [url]'s host, or null for any other host. */
    fun platformOf(url: String): SourceKind? {
        if (url.isBlank()) return null
        val trimmed = url.trim()
        if (!trimmed.startsWith("http://", ignoreCase = true) &&
            !trimmed.startsWith("https://", ignoreCase = true)
        ) {
            return null
        }
        val host =
            (try { URI(trimmed).host } catch (_: Exception) { null })
                ?.lowercase()
                ?.removePrefix("www.")
                ?.takeIf { it.isNotEmpty() }
                ?: return null
        // Suffix matches need a dot boundary: "m.youtube.com" matches, "notyoutube.com" does not.
        return HOST_PLATFORMS.entries
            .firstOrNull { host == it.key || host.endsWith(".${it.key}") }
            ?.value
    }

    /** Convenience: the extracted URL only when it's from a supported platform. */
    fun supportedUrl(text: String?): String? = extractUrl(text)?.takeIf { platformOf(it) != null }
}
