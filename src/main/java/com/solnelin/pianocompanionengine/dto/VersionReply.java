/*
 * Single-field reply carrying a long version number, which is 0 until set.
 */
package com.solnelin.pianocompanionengine.dto;

public class VersionReply {
    public long version;
}
