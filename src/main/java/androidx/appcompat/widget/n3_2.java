/*
 * Abstract subclass of p2_2 that adds no members.
 */
package androidx.appcompat.widget;

public abstract class n3_2 extends p2_2 {
}
