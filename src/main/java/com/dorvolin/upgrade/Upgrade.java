/*
 * Builder collects the version, download URL, message, FileProvider authority and the force and
 * wifi flags, and build() constructs an Upgrade and shows its dialog straight away. The positive
 * button and the background download meet through two fields: apk is set once a fetch succeeds and
 * confirmed once the user taps, and whichever of the two happens second calls install(). The
 * downloading flag keeps a second fetch from starting while one runs.
 */
package com.dorvolin.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a new version, downloads its APK and asks Android to install it. On wifi the download starts
 * at once, so the APK is ready when the user agrees; otherwise only when the user agrees.
 */
public class Upgrade {

    public static class Builder {
        private final Context context;
        private String version;
        private String url;
        private String message;
        private String provider;
        private boolean force;
        private boolean wifi;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        /** The authority of the FileProvider that hands the APK to the installer. */
        public Builder provider(String provider) {
            this.provider = provider;
            return this;
        }

        /** No way to put the upgrade off: the offer can't be cancelled. */
        public Builder force(boolean force) {
            this.force = force;
            return this;
        }

        public Builder wifi(boolean wifi) {
            this.wifi = wifi;
            return this;
        }

        /**
         * Nothing else needs calling on the result: build() shows the dialog, and on wifi also
         * starts the download.
         */
        public Upgrade build() {
            Upgrade upgrade = new Upgrade(this);
            upgrade.offer();
            return upgrade;
        }
    }

    private final Builder b;
    /**
     * Fetch results are posted through this handler, so apk and downloading are updated on the
     * main thread, the thread that runs the button's listener.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File apk;
    private boolean downloading;
    /**
     * A download that finishes while this is still false only stores apk; the later tap then
     * installs it.
     */
    private boolean confirmed;

    private Upgrade(Builder builder) {
        this.b = builder;
    }

    private void offer() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(b.context)
                .setTitle("发现新版本 " + b.version)
                .setMessage(b.message)
                .setCancelable(!b.force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before anything else so a download still running installs as soon as
                        // it completes; when the wifi download has already finished, install runs
                        // at once.
                        confirmed = true;
                        if(apk != null) install();
                        else download();
                    }
                });
        // A forced offer gets no negative button and, through setCancelable(false), can't be
        // dismissed by back or an outside touch, so the positive button is the only choice.
        if(!b.force) {
            dialog.setNegativeButton("以后再说", null);
        }
        dialog.show();
        if(b.wifi) {
            download();
        }
    }

    private void download() {
        // Stops a second fetch when the user taps while the wifi download is still running; the
        // flag is cleared in the posted result.
        if(downloading) return;
        downloading = true;
        File dir = b.context.getExternalCacheDir();
        // Uses the internal cache when getExternalCacheDir() returns null; for version 2.1 the
        // file is upgrade-2.1.apk, so a retry of the same version overwrites it. The provider's
        // paths must cover this directory, or getUriForFile in install() throws.
        final File file = new File(dir != null ? dir : b.context.getCacheDir(), "upgrade-" + b.version + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = fetch(file);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloading = false;
                        // On failure apk stays null, so a later tap on the positive button starts
                        // a new download.
                        if(!ok) {
                            Toast.makeText(b.context, "APK下载失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        apk = file;
                        if(confirmed) install();
                    }
                });
            }
        }).start();
    }

    private boolean fetch(File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(b.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 fails before the output file is opened.
            if(connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for(int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written file so no truncated APK stays in the cache.
            file.delete();
            return false;
        } finally {
            if(connection != null) connection.disconnect();
        }
    }

    private void install() {
        Uri uri = FileProvider.getUriForFile(b.context, b.provider, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the package installer open the content URI; NEW_TASK lets
        // startActivity work when b.context is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        b.context.startActivity(intent);
    }
}
