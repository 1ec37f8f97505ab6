package com.solnelin.pianocompanionengine.services;

/**
 * Unchecked exception that adds no message, fields or constructors.
 */
public class MusicTheoryException extends RuntimeException {}
