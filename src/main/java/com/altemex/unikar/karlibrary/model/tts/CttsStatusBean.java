package com.altemex.unikar.karlibrary.model.tts;

import java.io.Serializable;

/**
 * The voice service's limits, as the server gives them when no voice can be made: its opening hours
 * and the most voices one account may have.
 */
public class CttsStatusBean implements Serializable {

    private String openTime;
    private String endTime;
    private String maxNum;

    public String getOpenTime() {
        return openTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMaxNum() {
        return maxNum;
    }
}
