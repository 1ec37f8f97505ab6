/*
 * Mutable bean for one scale fingering: left and right fingering strings, a favourite flag and
 * count, a server id, a creation time and a device id as strings, and the scale id and semitone it
 * belongs to. All access goes through getters and setters, and no value is validated or parsed.
 */
package com.solnelin.pianocompanionengine.dto;

public class ScaleFingeringDto {
    private String leftFingering;
    private String rightFingering;
    private boolean isUserFavourite;
    private int favourites;
    private String serverID;
    /**
     * Kept as an unparsed string; no date handling happens in this class.
     */
    private String createdAt;
    private String deviceId;
    private int scaleId;
    private int semitone;

    /**
     * Leaves every String null, both ints 0 and the flag false, so callers fill the object through
     * the setters.
     */
    public ScaleFingeringDto() {

    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getFavourites() {
        return favourites;
    }

    public String getLeftFingering() {
        return leftFingering;
    }

    public String getRightFingering() {
        return rightFingering;
    }

    public int getScaleId() {
        return scaleId;
    }

    public int getSemitone() {
        return semitone;
    }

    public String getServerID() {
        return serverID;
    }

    /**
     * The accessor pair isUserFavourite and setUserFavourite both read and write the
     * isUserFavourite field.
     */
    public boolean isUserFavourite() {
        return isUserFavourite;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFavourites(int favourites) {
        this.favourites = favourites;
    }

    public void setLeftFingering(String leftFingering) {
        this.leftFingering = leftFingering;
    }

    public void setRightFingering(String rightFingering) {
        this.rightFingering = rightFingering;
    }

    public void setScaleId(int scaleId) {
        this.scaleId = scaleId;
    }

    public void setSemitone(int semitone) {
        this.semitone = semitone;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setUserFavourite(boolean isUserFavourite) {
        this.isUserFavourite = isUserFavourite;
    }

    /**
     * Sets only six fields: deviceId stays null, and scaleId and semitone stay 0 until their
     * setters run.
     */
    public ScaleFingeringDto(String leftFingering, String rightFingering, boolean isUserFavourite, int favourites, String serverID, String createdAt) {
        this.leftFingering = leftFingering;
        this.rightFingering = rightFingering;
        this.isUserFavourite = isUserFavourite;
        this.favourites = favourites;
        this.serverID = serverID;
        this.createdAt = createdAt;
    }

}
