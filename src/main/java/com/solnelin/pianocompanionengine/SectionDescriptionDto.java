/*
 * Holds a section's id, visibility flag and position, which can be set only through the
 * three-argument constructor; the no-argument constructor leaves them at 0 and false.
 */
package com.solnelin.pianocompanionengine;

public class SectionDescriptionDto {
    private int id;
    private boolean isVisible;
    private int position;

    public SectionDescriptionDto() {
    }

    public int getID() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public SectionDescriptionDto(int id, boolean isVisible, int position) {
        this.id = id;
        this.isVisible = isVisible;
        this.position = position;
    }
}
