/*
 * Holds a voice's name, task code and sound settings as strings;
 * HttpUtils.updatePronunciationPerson sends each as a form field.
 */
package com.altemex.unikar.karlibrary.model;

/**
 * A voice's name and sound (volume, pitch, speed), as sent to the server for the voice task modeCode.
 */
public class PronunciationPersonInfo {

    private String name;
    private String modeCode;
    /**
     * Sound values are strings because they are posted as form text; no range is checked here.
     */
    private String volume;
    private String pitch;
    private String speed;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModeCode() {
        return modeCode;
    }

    public void setModeCode(String modeCode) {
        this.modeCode = modeCode;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getPitch() {
        return pitch;
    }

    public void setPitch(String pitch) {
        this.pitch = pitch;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
