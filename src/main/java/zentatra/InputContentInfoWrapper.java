/*
 * Implements InputContentInfoApi by delegating every call to one platform InputContentInfo, either
 * cast from an object passed in or built from a content URI, description and link URI.
 */
package zentatra;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements InputContentInfoApi
{
    
    public final InputContentInfo info;
    
    public InputContentInfoWrapper(Object inputContentInfo)
    {
        // The cast throws ClassCastException if the object is not an InputContentInfo; a null is
        // stored, and the failure comes only when a method is called.
        this.info = (InputContentInfo) inputContentInfo;
    }
    
    public InputContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri)
    {
        info = new InputContentInfo(contentUri, description, linkUri);
    }
    
    @Override
    public ClipDescription getDescription()
    {
        return info.getDescription();
    }
    
    @Override
    public Object getRawInfo()
    {
        return info;
    }
    
    @Override
    public Uri getContentUri()
    {
        return info.getContentUri();
    }
    
    @Override
    public void requestPermission()
    {
        info.requestPermission();
    }
    
    @Override
    public Uri getLinkUri()
    {
        return info.getLinkUri();
    }
}
