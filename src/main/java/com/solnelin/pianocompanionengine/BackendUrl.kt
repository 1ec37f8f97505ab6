package com.solnelin.pianocompanionengine

/**
 * The one setting for the app's own servers: the system property "backend_base_url" (for example
 * the local stand-in under stubs/server). When it is set, [of] keeps a URL's path and query and puts
 * that base address in place of its scheme and host; unset, every URL stays as written.
 */
object BackendUrl {
    @JvmStatic
    fun of(url: String): String {
        val base = System.getProperty("backend_base_url")?.trimEnd('/')
        if (base.isNullOrEmpty()) return url
        val hostStart = url.indexOf("://")
        if (hostStart < 0) return url
        val pathStart = url.indexOf('/', hostStart + 3)
        return base + if (pathStart < 0) "" else url.substring(pathStart)
    }
}
