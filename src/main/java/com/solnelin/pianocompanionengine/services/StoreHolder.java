/*
 * Keeps the KeyValueStore given to its constructor in a private field.
 */
package com.solnelin.pianocompanionengine.services;

public class StoreHolder {

  private KeyValueStore store;

  public StoreHolder(KeyValueStore store) {
    this.store = store;
  }
}
