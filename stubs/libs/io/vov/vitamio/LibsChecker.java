// Plain stand-in for Vitamio's native library check: the stand-in player decodes nothing, so there is nothing to install.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
