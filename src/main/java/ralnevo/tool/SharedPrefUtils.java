package ralnevo.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Save/retrieve data from SharedPreferences.
 */
public final class SharedPrefUtils {

	private static final String KEY = "pref_mobileworkforce";

	/**
	 * Cannot instantiate me!
	 */
	private SharedPrefUtils() {

	}

	/**
	 * Helper method to get the shared preferences.
	 * 
	 * @param context
	 *            the application context.
	 * @return the shared preferences.
	 */
	private static SharedPreferences getSharedPreferences(final Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}

	/**
	 * Contains key.
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean containKey(final Context context, final String key) {
		return getSharedPreferences(context).contains(key);
	}

	public static boolean setFloat(final Context context, final String key,
			final float value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putFloat(key, value);
		return editor.commit();
	}

	public static float getFloat(final Context context, final String key) {
		return getSharedPreferences(context).getFloat(key, 0);
	}

	/**
	 * Set the string value of key.
	 * 
	 * @param context
	 *            the application context.
	 * @param key
	 *            the key.
	 * @param value
	 *            the string value.
	 * @return true if successful.
	 */
	public static boolean setString(final Context context, final String key,
			final String value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putString(key, value);
		return editor.commit();
	}

	/**
	 * Gets the string value of key.
	 * 
	 * @param context
	 *            the application context.
	 * @param key
	 *            the key.
	 * @return the value for the key, of empty string if it doesn't exist.
	 */
	public static String getString(final Context context, final String key) {
		return getSharedPreferences(context).getString(key, "");
	}

	public static boolean setBoolean(final Context context, final String key,
			final boolean value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public static boolean getBoolean(final Context context, final String key) {
		return getSharedPreferences(context).getBoolean(key, false);
	}

	public static void clear(Context context) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.clear();
		editor.commit();
	}

	public static boolean setInt(final Context context, final String key,
                                 final int value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	public static int getInt(final Context context, final String key) {
		return getSharedPreferences(context).getInt(key, 0);
	}

	public static boolean setLong(final Context context, final String key,
                                  final long value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	public static long getLong(final Context context, final String key) {
		return getSharedPreferences(context).getLong(key, 0l);
	}
}
