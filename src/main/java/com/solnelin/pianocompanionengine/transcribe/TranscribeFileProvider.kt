/*
 * Subclasses FileProvider without adding any behaviour, giving this package its own provider
 * class.
 */
package com.solnelin.pianocompanionengine.transcribe

import androidx.core.content.FileProvider

class TranscribeFileProvider : FileProvider()
