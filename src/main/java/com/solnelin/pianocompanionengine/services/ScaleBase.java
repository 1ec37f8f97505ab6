package com.solnelin.pianocompanionengine.services;

/**
 * Empty abstract base type with no members, state or behavior.
 */
public abstract class ScaleBase {}
