package app.frames;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

/**
 * State and helpers shared by the screens: screen size, the picked photo, the save folders, the
 * network check and the loading dialog.
 */
public class AppUtils {
    /** Screen width in pixels; the grids size their cells from it. */
    public static int screenWidth;
    /** Screen height in pixels; photos are decoded down to about this size. */
    public static int screenHeight;
    /** The picked photo, handed from a picker to ImageActivity. */
    public static Bitmap cachedBitmap;
    /** Saves go here from API 30 on. */
    public static File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    /** Saves go here below API 30. */
    public static File storageDir = Environment.getExternalStorageDirectory();
    /** The app's folder; the screens set it from app_name, which it equals from the start. */
    public static String appFolder = "Men Suit Photo";
    /** Subfolder of saved creations. */
    public static String albumFolder = "My Creations";
    /** Subfolder of cropped photos. */
    public static String cropFolder = "Crops";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Ads show only when the device is online, as on the other screens. */
    public static boolean shouldShowAds(Context context) {
        return isNetworkConnected(context);
    }

    /** Returns parent/name, made first if it is missing. */
    public static File ensureSubDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** A plain loading dialog, returned unshown. */
    public static Dialog createLoadingDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }
}
