/*
 * Declares a single yes-or-no check that implementations answer through isSatisfied.
 */
package com.solnelin.pianocompanionengine.services;

public interface Condition {

    boolean isSatisfied();
}
