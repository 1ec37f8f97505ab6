/*
 * Base for copyable state records linked through parent, each stamped at construction with the
 * current global snapshot id.
 */
package state;

public abstract class StateNode {
    public StateNode parent;
    public int version;

    public StateNode() {
        this.version = GlobalSnapshotManager.current().getId();
    }

    public abstract StateNode createCopy();

    public abstract void attachChild(StateNode neutral);
}
