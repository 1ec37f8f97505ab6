/*
 * Makes the next object member name readable as an ordinary value, for both a tree-backed reader
 * and a streaming reader. The tree reader has its stack rewritten. For the streaming reader, only
 * its cached peek state is remapped.
 */
package app.json;

import com.google.android.gms.internal.measurement.t5_2;
import com.google.gson.JsonPrimitive;

import jsontree.TreeTokenReader;

import java.util.Iterator;
import java.util.Map;

public final class JsonNameHelper {
    public static JsonNameHelper instance;

    public static void promoteNameToValue(JsonTokenReader reader) throws JsonReadException {
        if (reader instanceof TreeTokenReader) {
            TreeTokenReader treeReader = (TreeTokenReader) reader;
            treeReader.expect(5);
            // Advances the entry iterator on top of the stack by one member. The value is pushed
            // before the key, so the key, wrapped as a primitive, sits on top and is consumed
            // first.
            Map.Entry entry = (Map.Entry) ((Iterator) treeReader.peekStack()).next();
            treeReader.push(entry.getValue());
            treeReader.push(new JsonPrimitive((String) entry.getKey()));
            return;
        }
        int peeked = reader.peeked;
        // Zero means no token is cached yet, so one is peeked before the check.
        if (peeked == 0) {
            peeked = reader.doPeek();
        }
        if (peeked == 13) {
            reader.peeked = 9;
        } else if (peeked == 12) {
            reader.peeked = 8;
        } else if (peeked == 14) {
            reader.peeked = 10;
        } else {
            // Any other token is not a name; the reader state is left unchanged and the call
            // fails.
            throw new IllegalStateException("Expected a name but was " + t5_2.A(reader.peek()) + reader.locationString());
        }
    }
}
