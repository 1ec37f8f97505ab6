/*
 * Pairs a list row's kind number with the saved fingering it shows, if any; the one-argument
 * constructor leaves the fingering null.
 */
package com.solnelin.pianocompanionengine.scales;

import com.solnelin.pianocompanionengine.dto.ScaleFingeringDto;

public class FingeringItem {
    private int type;
    private ScaleFingeringDto dto;

    public FingeringItem(int type)
    {
        this.type = type;
    }

    public FingeringItem(int type, ScaleFingeringDto dto)
    {
        this.type = type;
        this.dto = dto;
    }

    public ScaleFingeringDto getDto() {
        return dto;
    }

    public int getType() {
        return type;
    }
}
