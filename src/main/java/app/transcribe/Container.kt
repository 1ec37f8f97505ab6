package app.transcribe

/** Output container: muxer format with its file extension and MIME type. */
data class Container(val muxerFormat: Int, val ext: String, val mime: String)
