/*
 * Immutable holder that pairs a data class with an l_2 value; neither field is checked for null.
 */
package app.form;

import x4.l_2;

public final class ClassDecoderPair {
    public final Class dataClass;

    public final l_2 decoder;

    public ClassDecoderPair(Class dataClass, l_2 decoder) {
        this.dataClass = dataClass;
        this.decoder = decoder;
    }
}
