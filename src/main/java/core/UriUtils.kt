package core

import android.content.Context
import android.net.Uri

/** Content-URI helpers for opening picked files by path. */
object UriUtils {
    /**
     * The file path ("_data" column) of the first row the query returns, or null when the provider
     * has no such column or no row matches.
     */
    @JvmStatic
    fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        if (uri == null) return null
        val column = "_data"
        return try {
            context.contentResolver.query(uri, arrayOf(column), selection, selectionArgs, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(column)
                    if (index >= 0) cursor.getString(index) else null
                } else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
