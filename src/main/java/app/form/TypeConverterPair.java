/*
 * Immutable holder that pairs a data class with a converter of type x4.b_2; the constructor stores
 * both unchecked.
 */
package app.form;

public final class TypeConverterPair {
    public final Class dataClass;

    public final x4.b_2 converter;

    public TypeConverterPair(Class dataClass, x4.b_2 converter) {
        this.dataClass = dataClass;
        this.converter = converter;
    }
}
