package com.altemex.karrobot.model;

import java.io.Serializable;

/**
 * One sentence to record for a voice: its text, its number on the server and the take's WAV file.
 */
public class TTSResourceContent implements Serializable {

    private String content;
    private String number;
    private String wavPath;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getWavPath() {
        return wavPath;
    }

    public void setWavPath(String wavPath) {
        this.wavPath = wavPath;
    }
}
