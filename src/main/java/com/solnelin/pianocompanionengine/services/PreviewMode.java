/*
 * Lists three preview states: None, Preview and Locked.
 */
package com.solnelin.pianocompanionengine.services;

public enum PreviewMode {
    None, Preview, Locked
}
