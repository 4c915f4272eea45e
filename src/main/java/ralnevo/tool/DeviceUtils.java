/*
 * Wraps platform queries about the running device so callers get one value per call: the device
 * ID, language, connectivity, API level, tablet size, screen width and display density. It also
 * has helpers that act on the device or app: one hashes a string to hex MD5, one asks the user to
 * enable location through the shared Dialog alert, and one sends the user back to the splash
 * activity. The class keeps no state, so each method reads the current Context, Activity or Build
 * values when it is called.
 */
package ralnevo.tool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnevo.thmeythmey.R;
import com.ralnevo.thmeythmey.splashscreen.SplashscreenActivity_;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utilities for getting various information about the current device.
 */
public final class DeviceUtils {

    /**
     * Cannot use this.
     */
    private DeviceUtils() {

    }

    /**
     * Obtains the unique device ID.
     * @param context the application context.
     * @return the unique device ID.
     */
    public static String getDeviceId(final Context context) {
        // Reads the per-device ANDROID_ID value from the secure settings content provider.
        return Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Obtains the current language.
     * @param context the application context.
     * @return the current language.
     */
    public static String getLanguage(final Context context) {
        // Returns only the language part of the current configuration locale, for example "en",
        // without the country.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Determines if the device is connected to the internet via wifi/cell.
     * @param context the application context.
     * @return true if online.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network, which the next check treats as offline.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // All three conditions must hold, and the null check comes first so the two calls that
        // follow never run on a null value.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting() && networkInfo
                .isAvailable());
    }

    /**
     * @return true if honey comb or higher.
     */
    public static boolean hasHoneycomb() {
        // Each has... method compares the running SDK level with one fixed version code, so newer
        // releases also return true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * @return true if jelly bean or higher.
     */
    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * @return true if gingerbread or higher.
     */
    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * @return true if froyo or higher.
     */
    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * @param context the application context.
     * @return true if the device is a tablet.
     */
    public static boolean isTablet(final Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // The mask keeps only the screen size bits of screenLayout. LARGE and XLARGE pass the
        // comparison, while SMALL and NORMAL do not.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String md5(String s) {
        try {
            // Create MD5 Hash

            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes as whatever
            // bytes that charset produces.
            digest.update(s.getBytes());

            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0..255 before it is converted, so a
                // byte of -1 becomes "ff" and not "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Left-pads single-digit values, for example "a" becomes "0a", so each byte adds
                // exactly two characters and the 16-byte digest gives 32 hex characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when the MD5 algorithm is unavailable, so callers get an empty string
        // instead of an exception.
        return "";
    }

    public static void turnGPSOn(final Context context) {
        LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );

        // The prompt appears only when both the GPS and the network location providers are off; if
        // either one is enabled, nothing happens.
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) && !manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )) {
            // This overload shows a non-cancelable alert with no title and a single OK button, and
            // the message passes through Html.fromHtml.
            Dialog.alert(context, context.getString(R.string.please_enable_location_services),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intentStartFoo = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Opens the system location source settings screen so the user can
                            // turn on a provider; the method does not check the result.
                            context.startActivity(intentStartFoo);
                        }
            }, context.getString(android.R.string.ok));
        }
    }

    public static void logDpi(Context context) {
        double density  = context.getResources().getDisplayMetrics().density;

        // The ranges do not overlap, so at most one label is logged; for example a density of
        // 2.625 logs only "xhdpi", and a density below 1.0 logs nothing.
        if(density >= 4.0){
            Debugs.log(new Exception(), "xxxhdpi");
        }
        if(density >= 3.0 && density < 4.0){
            Debugs.log(new Exception(), "xxhdpi");
        }
        if(density >= 2.0 && density < 3.0){
            Debugs.log(new Exception(), "xhdpi");
        }
        if(density >= 1.5 && density < 2.0){
            Debugs.log(new Exception(), "hdpi");
        }
        if(density >= 1.0 && density < 1.5){
            Debugs.log(new Exception(), "mdpi");
        }

    }

    @SuppressWarnings("deprecation")
    public static int getWidthScreen(Activity activity) {
        // The starting value of 1 is replaced in both branches before it is returned.
        int width = 1;
        Display display = null;
        WindowManager wm = activity.getWindowManager();


        // From HONEYCOMB_MR2 onward, the width comes from getSize filled into a Point; older
        // levels read getWidth directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display = wm.getDefaultDisplay();
            display.getSize(size);
            width = size.x;
        } else {
            display = wm.getDefaultDisplay();
            width = display.getWidth();  // deprecated
        }
        return width;
    }

    public static void restart(AppCompatActivity activity) {
        Intent i = new Intent(activity, SplashscreenActivity_.class);
        // If the splash activity is already in the task, CLEAR_TOP finishes the activities above
        // it instead of stacking a new copy on top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }
}
