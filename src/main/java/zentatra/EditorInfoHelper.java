package zentatra;

import android.view.inputmethod.EditorInfo;

// UTILITY CLASS
public abstract class EditorInfoHelper {

	/**
	 * Sets {@link EditorInfo#contentMimeTypes EditorInfo.contentMimeTypes} to the given MIME types.
	 *
	 * @param editorInfo the target {@link EditorInfo} object in which you want to update
	 *        {@link EditorInfo#contentMimeTypes}.
	 * @param contentMimeTypes an array of MIME types to be set.
	 */
	public static void setContentMimeTypes(final EditorInfo editorInfo, String[]
		contentMimeTypes) {
		// Stores the caller's array itself, not a copy, so later changes to it show through the
		// field.
		editorInfo.contentMimeTypes = contentMimeTypes;
	}
}
