/*
 * Unchecked exception with only the default constructor, so its message is null.
 */
package com.solnelin.pianocompanionengine.services;

public final class ServiceRuntimeException extends RuntimeException {
}
