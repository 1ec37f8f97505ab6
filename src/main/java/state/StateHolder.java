/*
 * Exposes the current StateNode, lets it be replaced, and three-way merges node versions.
 */
package state;

public interface StateHolder {
    StateNode getState();

    void setState(StateNode node);

    StateNode merge3(StateNode ancestor, StateNode mine, StateNode theirs);
}
