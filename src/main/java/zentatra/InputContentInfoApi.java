/*
 * Abstracts access to committed input content: its description, content and link URIs, the raw
 * platform object, and a permission request.
 */
package zentatra;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * API Wrapper for InputContentInfo
 */
public interface InputContentInfoApi {
	
	ClipDescription getDescription();
	
	Object getRawInfo();
	
	Uri getContentUri();
	
	void requestPermission();
	
	Uri getLinkUri();
}
