/*
 * Declares one no-argument method, refresh, for implementers to call on demand.
 */
package com.solnelin.pianocompanionengine;

public interface Refreshable {
    void refresh();
}
