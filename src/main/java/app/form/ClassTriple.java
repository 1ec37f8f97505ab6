/*
 * Immutable holder that groups an input class, an output class and a k_2 value; the constructor
 * stores all three without checks.
 */
package app.form;

import x4.k_2;

public final class ClassTriple {
    public final Class inputClass;
    public final Class outputClass;
    public final k_2 factory;

    public ClassTriple(Class inputClass, Class outputClass, k_2 factory) {
        this.inputClass = inputClass;
        this.outputClass = outputClass;
        this.factory = factory;
    }
}
