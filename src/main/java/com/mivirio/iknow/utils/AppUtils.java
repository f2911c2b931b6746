/*
 * Static helpers for the Android UI layer. They cover a device id that is created once and
 * persisted in private shared preferences, mapping of difficulty ids to resources, locale-specific
 * raw resource reading, rewriting image URLs to a sized transcode host, and int array conversions.
 * handleError turns an OperationResult code into an alert dialog and returns true only for
 * success. The vibration helpers each check a preference before vibrating.
 */
package com.mivirio.iknow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivirio.iknow.R;
import com.mivirio.iknow.common.OperationResult;
import com.mivirio.iknow.common.TextSegmenter;
import com.mivirio.iknow.helper.DialogHelper;
import com.mivirio.iknow.helper.DialogShortcuts;
import com.mivirio.iknow.preference.StudyPreference;

import app.AppContext;
import logging.Logger2;
import app.prefs.AppPreferences;
import base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AppUtils {
    public static void disableTemporarily(final View v, final long delay_milliseconds) {
        // new Handler() binds to the calling thread's Looper, so this must run on a Looper thread
        // such as the main thread; the view is re-enabled after the delay whatever happened
        // meanwhile.
        v.setEnabled(false);
        new Handler().postDelayed(
                () -> v.setEnabled(true),
                delay_milliseconds);
    }

    public static String getDeviceId() {
        Context context = AppContext.getContext();
        // Checked twice, the second time under TextSegmenter's class lock, so concurrent first
        // calls create and store only one UUID.
        if (TextSegmenter.currentUuid == null) {
            synchronized (TextSegmenter.class) {
                if (TextSegmenter.currentUuid == null) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
                    String storedId = sharedPreferences.getString("device_id", null);
                    if (storedId != null) {
                        // A stored value that is not UUID text makes fromString throw
                        // IllegalArgumentException.
                        TextSegmenter.currentUuid = UUID.fromString(storedId);
                    } else {
                        TextSegmenter.currentUuid = UUID.randomUUID();
                        // apply() writes asynchronously, and the cached field serves later calls
                        // in this process.
                        sharedPreferences.edit().putString("device_id", TextSegmenter.currentUuid.toString()).apply();
                    }
                }
            }
        }
        UUID currentUuid = TextSegmenter.currentUuid;
        return currentUuid != null ? currentUuid.toString() : "";
    }

    public static int getDifficultyColor(int difficulty_level_id) {
        switch (difficulty_level_id) {
            case 0:
            case 1:
            // Ids 0 and 1 and any unknown value, such as 7 or -1, all map to beginner.
            default:
                return R.color.difficulty_color_beginner;
            case 2:
                return R.color.difficulty_color_lower_intermediate;
            case 3:
                return R.color.difficulty_color_intermediate;
            case 4:
                return R.color.difficulty_color_upper_intermediate;
            case 5:
                return R.color.difficulty_color_advanced;
        }
    }

    public static int getDifficultyLabel(int difficulty_level_id) {
        switch (difficulty_level_id) {
            case 0:
            case 1:
            // Same fallback as getDifficultyColor: unknown ids get the level-1 label.
            default:
                return R.string.difficulty_level_1;
            case 2:
                return R.string.difficulty_level_2;
            case 3:
                return R.string.difficulty_level_3;
            case 4:
                return R.string.difficulty_level_4;
            case 5:
                return R.string.difficulty_level_5;
        }
    }

    public static String readRawResource(Context context, int id, Locale locale) {
        InputStream src = null;
        try {
            // A copy with the requested locale makes the configuration context pick the raw
            // resource variant for that locale rather than the device's.
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            src = context.createConfigurationContext(configuration)
                    .getResources().openRawResource(id);
            Scanner sc = new Scanner(src, "UTF-8").useDelimiter("\\A"); // \A matches only the start of input, so the whole stream is one token
            // An empty resource gives no token, so the result is an empty string.
            return sc.hasNext() ? sc.next() : "";
        } finally {
            // A close failure is only logged, so it cannot replace the returned text or an
            // exception already thrown.
            if (src != null) {
                try {
                    src.close();
                } catch (IOException ex) {
                    Logger2.error(AppUtils.class, "Unable to close input stream", ex);
                }
            }
        }
    }

    public static String transcodeImageUrl(Resources resources, String url, int iconSize) {
        // iconSize is a dimension resource id, converted to pixels and used for both sides of the
        // requested size.
        final int dim = resources.getDimensionPixelSize(iconSize);
        if (url == null || url.contains("transcode")) return url;
        // Captures the name and extension of the last path segment and allows a trailing query;
        // for example, /img/cat.png?v=2 gives cat and png.
        Pattern pattern = Pattern.compile("/([^/]+)\\.([^?/]+)(?:\\??[^/]*)$");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            String name = matcher.group(1);
            String imageType = matcher.group(2);
            // The match is case-sensitive, so an uppercase extension such as PNG leaves the URL
            // unchanged.
            if (imageType.matches("jpg|jpeg|gif|png|bmp")) {
                String extension = imageType;
                String size = dim + "x" + dim + "U";
                // With a 48 px dimension, cat and png give cat_48x48U.png.
                String filename = name + '_' + size + '.' + extension;
                // The hash modulo 4 lies in -3..3, so the absolute value picks host 0 to 3, and
                // the same URL always gets the same host.
                String portNum = String.valueOf(Math.abs(url.hashCode() % 4));
                byte[] streamToBytes = url.getBytes();
                String encoded;
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    encoded = DensityUtils.encode(streamToBytes.length, streamToBytes);
                } catch (IOException e) {
                    Logger2.error(DensityUtils.class, e.getMessage(), e);
                    encoded = null;
                }
                return "https://transcode" + portNum + ".images.example/t/" + encoded + "/" + filename;
            }
        }
        return url;
    }

    public static String getAppVersionName() {
        try {
            PackageManager packageManager = AppContext.getContext().getPackageManager();
            if (packageManager != null) {
                return packageManager.getPackageInfo(AppContext.getContext().getPackageName(), 0).versionName;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Null when the package manager is missing or the package is not found.
        return null;
    }

    public static boolean isNotEmpty(Collection collection) {
        return collection != null && !collection.isEmpty();
    }

    public static void hideKeyboard(View view) {
        Context context = view.getContext();
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Integer[] toIntegerArray(int[] ints) {
        if (ints == null) {
            // Null input yields an empty array rather than null; toArrayList and toIntArray do the
            // same.
            return new Integer[0];
        }
        Integer[] ret = new Integer[ints.length];
        for (int i = 0; i < ints.length; ++i) {
            ret[i] = ints[i];
        }
        return ret;
    }

    public static ArrayList<Integer> toArrayList(int[] ints) {
        ArrayList<Integer> ret = new ArrayList<>();
        if (ints != null && ints.length > 0) {
            for (int num : ints) {
                ret.add(num);
            }
        }
        return ret;
    }

    public static int[] toIntArray(Integer[] ints) {
        if (ints == null) {
            return new int[0];
        }
        int[] ret = new int[ints.length];
        for (int i = 0; i < ints.length; ++i) {
            // Unboxing throws NullPointerException when an element is null.
            ret[i] = ints[i];
        }
        return ret;
    }

    /**
     * Returns true only for result code 100. Null and unknown codes return false with no dialog,
     * and every handled error code shows a dialog and returns false.
     */
    public static boolean handleError(BaseActivity activity, OperationResult result) {
        if (result == null) {
            return false;
        }
        // 100 is a successful result
        if (result.resultType == 100) {
            return true;
        }
        String message = result.message;
        boolean showDetails = true;
        int details = R.string.error_message_server_error;
        int title = R.string.error_title_server_error;
        switch (result.resultType) {
            // These codes keep the generic server-error title and text, and show the result's
            // message above that text when there is one.
            case 4:
            case 6:
            case 16:
            case 18:
                break;
            // Generic server-error title and text; the result's message is never shown.
            case 13:
                showDetails = false;
                break;
            case 5:
                title = R.string.error_title_free_trial_ended;
                details = R.string.error_message_free_trial_ended;
                showDetails = false;
                break;
            case 7:
                title = R.string.error_title_server_down;
                details = R.string.error_message_server_down;
                showDetails = false;
                break;
            case 8:
                title = R.string.error_title_invalid_token;
                details = R.string.error_message_invalid_token;
                showDetails = false;
                break;
            case 9:
                title = R.string.error_title_no_internet;
                details = R.string.error_message_no_internet;
                showDetails = false;
                break;
            case 10:
                title = R.string.error_title_connection;
                details = R.string.error_message_connection;
                showDetails = false;
                break;
            case 11:
                title = R.string.error_title_cache_generation;
                details = R.string.error_message_cache_generation;
                showDetails = false;
                break;
            default:
                return false;
        }

        Context context = AppContext.getContext();
        // For example, code 9 with message timeout shows only the no-internet title and text,
        // while code 4 with message X shows X, a blank line, then the server-error text.
        if (!showDetails || TextUtils.isEmpty(message)) {
            DialogShortcuts.showAlert(activity, title, details);
        } else {
            message = new StringBuilder(message).append("\n\n")
                    .append(context.getString(details)).toString();
            DialogHelper.showDialog(activity, "dialog:AlertDialogFragment",
                    context.getString(title), message,
                    0);
        }
        return false;
    }

    public static void vibrateButtonFeedback() {
        // Off unless the user enabled it; vibrates for 25 ms.
        boolean enableFeedback = AppPreferences.getBoolean("preference_enable_button_feedback", AppPreferences.PREFERENCES_NAME, false);
        if (enableFeedback) {
            Vibrator v = (Vibrator) AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(25);
            }
        }
    }

    public static void vibrateShort() {
        // The quiz feedback preference gates both this 200 ms pulse and vibratePattern.
        boolean enableFeedback = (Boolean) StudyPreference.enableQuizFeedback.getValue();
        if (enableFeedback) {
            Vibrator v = (Vibrator) AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(200);
            }
        }
    }

    public static void vibratePattern() {
        boolean enableFeedback = (Boolean) StudyPreference.enableQuizFeedback.getValue();
        if (enableFeedback) {
            Vibrator v = (Vibrator) AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                // Wait 0 ms, vibrate 200 ms, pause 100 ms, vibrate 200 ms; repeat index -1 plays
                // the pattern once.
                long[] pattern = { 0, 200, 100, 200 };
                v.vibrate(pattern, -1);
            }
        }
    }
}
