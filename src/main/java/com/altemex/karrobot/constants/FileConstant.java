package com.altemex.karrobot.constants;

import android.os.Environment;

import java.io.File;

public class FileConstant {

    /**
     * The folder for the recordings, the app's own folder on external storage, made if missing.
     */
    public static String filePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.altemex.karrobot/files/tts");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
