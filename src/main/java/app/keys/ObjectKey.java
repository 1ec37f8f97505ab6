/*
 * Wraps any non-null object as a key whose equality and hash come from the wrapped object, and
 * whose digest input is the bytes of its toString text.
 */
package app.keys;

import java.security.MessageDigest;

import s5.g_2;

import x4.f_2;

public final class ObjectKey implements f_2 {
    public final Object object;

    public ObjectKey(Object obj) {
        g_2.c(obj, "Argument must not be null");
        this.object = obj;
    }

    @Override
    public final void a(MessageDigest messageDigest) {
        // Two keys whose objects print the same text add the same bytes to the digest.
        messageDigest.update(this.object.toString().getBytes(f_2.a));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return this.object.equals(((ObjectKey) obj).object);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.object.hashCode();
    }

    public final String toString() {
        return "ObjectKey{object=" + this.object + '}';
    }
}
