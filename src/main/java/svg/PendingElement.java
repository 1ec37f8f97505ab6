/*
 * Buffer for one id-tagged element: its id, its open-tag nesting depth and its serialized markup.
 */
package svg;

public final class PendingElement {
    public String tag;
    public int depth;
    public StringBuilder content;
}
