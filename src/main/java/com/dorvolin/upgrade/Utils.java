/*
 * Compares a version string with the installed versionName field by field as numbers, and creates,
 * then keeps, a random UUID in the "upgrade" preferences through ESPUtils.
 */
package com.dorvolin.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorvolin.upgrade.utils.ESPUtils;

import java.util.UUID;

public class Utils {

    /** True when version is newer than the installed versionName, comparing the dotted numbers. */
    public static boolean compare(Context context, String version) {
        if(TextUtils.isEmpty(version)) return false;
        try {
            String installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing installed versionName compares as empty, so any version with a non-zero
            // field counts as newer.
            return compare(version, installed == null ? "" : installed) > 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // Fields past the end of the shorter array count as 0, so "1.2" equals "1.2.0", and "1.10"
        // beats "1.9" because fields compare as numbers.
        for(int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(number(x, i), number(y, i));
            if(diff != 0) return diff;
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        // Non-digits inside a field are dropped, so "3-beta" reads as 3 and a field without digits
        // as 0; more than 19 digits overflow parseLong, which throws NumberFormatException.
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** The device id: made once, then kept. */
    public static String uuid(Context context) {
        String uuid = ESPUtils.getString(context, "uuid", null);
        if(TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            ESPUtils.setString(context, "uuid", uuid);
        }
        return uuid;
    }
}
