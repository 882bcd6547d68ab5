package com.altemex.unikar.karlibrary.model;

/**
 * What a made voice reads for a trial listen, and the sound saved for it (each value may be empty).
 */
public class AuditionInfo {

    private String text;
    private CodeEntry codeEntry;

    public String getText() {
        return text;
    }

    public CodeEntry getCodeEntry() {
        return codeEntry;
    }

    public static class CodeEntry {

        private String volume;
        private String pitch;
        private String speed;

        public String getVolume() {
            return volume;
        }

        public String getPitch() {
            return pitch;
        }

        public String getSpeed() {
            return speed;
        }
    }
}
