package com.altemex.karrobot.view;

/**
 * Thrown by SeekBarStep for an invalid range or a value outside it.
 */
public class SeekBarStepException extends Exception {

    public SeekBarStepException(String message) {
        super(message);
    }
}
