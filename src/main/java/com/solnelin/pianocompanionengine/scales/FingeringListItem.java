/*
 * Pairs one fingering with its FingeringAdapter row type, 0 or 1.
 */
package com.solnelin.pianocompanionengine.scales;

import com.solnelin.pianocompanionengine.dto.ScaleFingeringDto;

public final class FingeringListItem {

    public ScaleFingeringDto fingering;
    public int viewType;
}
