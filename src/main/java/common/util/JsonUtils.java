/*
 * Wraps org.json reads, JSON parsing and small view and dialog tasks behind static helpers that
 * catch their own errors. Each alias only forwards to one base method: getStringOr, getInt,
 * getDouble, getJSONObject, getJSONObjectAt, getJSONArray, parse, put, inflate, showProgress or
 * dismissDialog. The number and text readers check for a null object, a null or missing key and a
 * JSON null before reading, so the caller's default is returned in all those cases. No state is
 * kept between calls.
 */
package common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's JSON and view helper. Readers never throw: a missing object, key or index gives the
 * default ("" for text, 0 for numbers, null for objects and arrays, as PrefStore does). The callers
 * name several members under more than one name; each name is kept and leads to one body.
 */
public class JsonUtils {
    /** Host put before image paths that the server sends without one (system property mytrot.media_url). */
    public static String mediaHost() {
        // The property is read on every call, so setting it at runtime changes every URL built
        // afterwards.
        return System.getProperty("mytrot.media_url", "https://media.fanvote.example");
    }

    // ---- text ----
    public static String getString(JSONObject json, String key) {
        return getStringOr(json, key, "");
    }

    public static String getStringOr(JSONObject json, String key, String defaultValue) {
        // The isNull check is needed because optString turns a JSON null into the text "null". A
        // number is returned as text, so {"a":5} gives "5".
        if (json == null || key == null || !json.has(key) || json.isNull(key)) return defaultValue;
        return json.optString(key, defaultValue);
    }

    public static String getStringOrDefault(JSONObject json, String key, String defaultValue) {
        return getStringOr(json, key, defaultValue);
    }

    public static String optString(JSONObject json, String key, String defaultValue) {
        return getStringOr(json, key, defaultValue);
    }

    public static String optString(JSONObject json, String key) {
        return getString(json, key);
    }

    public static String getOptString(JSONObject json, String key) {
        return getString(json, key);
    }

    public static String getStringOrEmpty(JSONObject json, String key) {
        return getString(json, key);
    }

    public static String getStringSafe(JSONObject json, String key) {
        return getString(json, key);
    }

    public static String getStringValue(JSONObject json, String key) {
        return getString(json, key);
    }

    /** An image or link path; a path without a scheme gets the media host in front. */
    public static String getImageUrl(JSONObject json, String key) {
        String path = getString(json, key);
        // An empty value stays empty and a value starting with http is returned unchanged.
        // "img/a.png" gets the host and a slash in front, while "/img/a.png" gets only the host,
        // so there is never a double slash.
        if (path.isEmpty() || path.startsWith("http")) return path;
        return mediaHost() + (path.startsWith("/") ? "" : "/") + path;
    }

    public static String getPicUrl(JSONObject json, String key) {
        return getImageUrl(json, key);
    }

    public static String getUrl(JSONObject json, String key) {
        return getImageUrl(json, key);
    }

    // ---- numbers ----
    public static int getInt(JSONObject json, String key, int defaultValue) {
        // optInt converts numeric text and truncates decimals, so "7" gives 7 and 3.9 gives 3.
        // Text that is not a number, such as "abc", gives the default.
        if (json == null || key == null || !json.has(key) || json.isNull(key)) return defaultValue;
        return json.optInt(key, defaultValue);
    }

    public static int getInt(JSONObject json, String key) {
        // A missing key gives 0. AppPrefs treats 0 from the "no" key as no user and skips the
        // save.
        return getInt(json, key, 0);
    }

    public static int getIntOr(JSONObject json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    public static int getIntOrDefault(JSONObject json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    public static int getIntValue(JSONObject json, String key) {
        return getInt(json, key);
    }

    public static int getValue(JSONObject json, String key) {
        return getInt(json, key);
    }

    public static double getDouble(JSONObject json, String key, double defaultValue) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) return defaultValue;
        // Numeric text is parsed, so "1.5" gives 1.5. Text that is not a number gives the default.
        return json.optDouble(key, defaultValue);
    }

    public static double getDouble(JSONObject json, String key) {
        return getDouble(json, key, 0);
    }

    public static double getDoubleOr(JSONObject json, String key, double defaultValue) {
        return getDouble(json, key, defaultValue);
    }

    public static double getDoubleOrDefault(JSONObject json, String key, double defaultValue) {
        return getDouble(json, key, defaultValue);
    }

    public static double optDouble(JSONObject json, String key, double defaultValue) {
        return getDouble(json, key, defaultValue);
    }

    // ---- objects and arrays ----
    public static JSONObject getJSONObject(JSONObject json, String key) {
        // A value that is not an object, such as a string or an array, gives null, the same as a
        // missing key.
        return json == null || key == null ? null : json.optJSONObject(key);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return getJSONObject(json, key);
    }

    public static JSONObject getObject(JSONObject json, String key) {
        return getJSONObject(json, key);
    }

    public static JSONObject getJSONObjectAt(JSONArray array, int index) {
        // An index that is negative or past the end gives null instead of throwing.
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONObject getJsonObjectAt(JSONArray array, int index) {
        return getJSONObjectAt(array, index);
    }

    public static JSONObject getObjectAt(JSONArray array, int index) {
        return getJSONObjectAt(array, index);
    }

    public static JSONObject getJsonObject(JSONArray array, int index) {
        return getJSONObjectAt(array, index);
    }

    public static JSONObject getObject(JSONArray array, int index) {
        return getJSONObjectAt(array, index);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        // A value that is not an array gives null. AppPrefs relies on this when it stores "[]" for
        // a missing keyword list.
        return json == null || key == null ? null : json.optJSONArray(key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return getJSONArray(json, key);
    }

    public static JSONArray getArray(JSONObject json, String key) {
        return getJSONArray(json, key);
    }

    /** Parses a JSON object; blank or broken text gives null. */
    public static JSONObject parse(String text) {
        // Text that holds an array, such as "[1]", fails the JSONObject constructor and gives
        // null, just like broken text.
        if (text == null || text.isEmpty()) return null;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject parseJson(String text) {
        return parse(text);
    }

    public static JSONObject parseObject(String text) {
        return parse(text);
    }

    public static JSONObject parseJsonObject(String text) {
        return parse(text);
    }

    public static void put(JSONObject json, String key, Object value) {
        // A null object or key makes the call do nothing. A null value removes the key. A
        // non-finite double makes put throw, and that error is only printed.
        if (json == null || key == null) return;
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putValue(JSONObject json, String key, Object value) {
        put(json, key, value);
    }

    // ---- views and dialogs ----
    public static View inflate(Context context, int layoutId, ViewGroup parent) {
        // With a non-null parent, the view is attached to the parent and the parent is returned.
        // With a null parent, the inflated view itself is returned.
        return LayoutInflater.from(context).inflate(layoutId, parent);
    }

    public static View inflateLayout(Context context, int layoutId, ViewGroup parent) {
        return inflate(context, layoutId, parent);
    }

    public static View inflateView(Context context, int layoutId, ViewGroup parent) {
        return inflate(context, layoutId, parent);
    }

    /** Shows a loading dialog (the given one, or a new one) and returns it. */
    public static Dialog showProgress(Context context, Dialog dialog, boolean cancelable) {
        // show can throw when the context's window is no longer usable. The error is printed and
        // the dialog is still returned, so the caller can dismiss it later.
        try {
            if (dialog == null) {
                // A new dialog is built only when none is passed. Callers that keep the returned
                // dialog and pass it back reuse one window instead of stacking several.
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(new ProgressBar(context));
            }
            // The cancelable flag is applied on every call, so it also changes a dialog that is
            // being reused.
            dialog.setCancelable(cancelable);
            // Calling again while the dialog is already visible does not show it a second time.
            if (!dialog.isShowing()) dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    public static Dialog showProgress(Context context, Dialog dialog) {
        // The two-argument forms always make the dialog cancelable.
        return showProgress(context, dialog, true);
    }

    public static Dialog showProgressDialog(Context context, Dialog dialog, boolean cancelable) {
        return showProgress(context, dialog, cancelable);
    }

    public static Dialog showProgressDialog(Context context, Dialog dialog) {
        return showProgress(context, dialog);
    }

    public static Dialog showLoading(Context context, Dialog dialog, boolean cancelable) {
        return showProgress(context, dialog, cancelable);
    }

    public static Dialog showLoading(Context context, Dialog dialog) {
        return showProgress(context, dialog);
    }

    public static Dialog showLoadingDialog(Context context, Dialog dialog, boolean cancelable) {
        return showProgress(context, dialog, cancelable);
    }

    public static Dialog showLoadingDialog(Context context, Dialog dialog) {
        return showProgress(context, dialog);
    }

    public static void dismissDialog(Dialog dialog) {
        try {
            // A null dialog or one already hidden is skipped, so calling this twice is harmless.
            // Errors from dismiss are caught and printed.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismiss(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void dismissLoading(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void dismissProgress(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void hideDialog(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void hideLoading(Dialog dialog) {
        dismissDialog(dialog);
    }
}
