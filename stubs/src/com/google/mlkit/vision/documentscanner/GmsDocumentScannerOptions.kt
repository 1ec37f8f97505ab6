// Stand-in for ML Kit's document scanner options (com.google.mlkit.vision.documentscanner, a Google
// Play services module not served on Maven Central): holds what the transcribe screen asks for.
package com.google.mlkit.vision.documentscanner

class GmsDocumentScannerOptions private constructor(
    val pageLimit: Int,
    val resultFormats: IntArray,
    val galleryImportAllowed: Boolean,
) {
    class Builder {
        private var pageLimit = 0
        private var resultFormats = intArrayOf(RESULT_FORMAT_JPEG)
        private var galleryImportAllowed = false

        fun setPageLimit(limit: Int) = apply { pageLimit = limit }
        fun setResultFormats(format: Int, vararg more: Int) = apply { resultFormats = intArrayOf(format) + more }
        fun setGalleryImportAllowed(allowed: Boolean) = apply { galleryImportAllowed = allowed }
        fun build() = GmsDocumentScannerOptions(pageLimit, resultFormats, galleryImportAllowed)
    }

    companion object {
        const val RESULT_FORMAT_JPEG = 101
    }
}
