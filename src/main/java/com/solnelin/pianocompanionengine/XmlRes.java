package com.solnelin.pianocompanionengine;

import com.solnelin.pianochords.R;

/**
 * Resource ids looked up by name; each field holds the id of the resource it names.
 */
public abstract class XmlRes {
}
