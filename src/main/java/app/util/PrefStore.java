/*
 * Generic read and write helpers over Android SharedPreferences; each call opens the named file in
 * private mode, and JSON values are kept as strings and parsed on read. Writers use commit, which
 * writes synchronously and whose result is ignored, so a value is on disk before the helper
 * returns unless that write fails.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPreference 객체를 이용한 데이터 입력 및 조회 처리
 */
public class PrefStore {

    public String getStringPref(Context context, String prefName, String key, String defaultValue) {
        try {
            SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // Returns the caller's default when the key is absent, but "" when anything throws,
            // such as a ClassCastException for a key holding another type, so even a null default
            // can come back as "".
            return sp.getString(key, defaultValue);

        } catch(Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public JSONArray getJsonArrayPref(Context context, String prefName, String key) {
        // The null default lets a missing key be told apart; null is returned for a missing, empty
        // or unparseable value, and a parse error is only printed.
        String strJsonArray = getStringPref(context, prefName, key, null);

        if (strJsonArray != null && !"".equals(strJsonArray)) {
            try {
                return new JSONArray(strJsonArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public JSONObject getJsonObjectPref(Context context, String prefName, String key) {
        String strJsonObject = getStringPref(context, prefName, key, null);

        if (strJsonObject != null && !"".equals(strJsonObject)) {
            try {
                return new JSONObject(strJsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /* ------------------------------------------------------------------------------*/

    /**
     * prefName : pref 명 key : 각 Pref 의 key값 value : key 에 대응하는 값
     */
    public void putStringPref(Context context, String prefName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);

        editor.commit();
    }

    public void putBooleanPref(Context context, String prefName, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putIntPref(Context context, String prefName, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putInt(key, value);
        editor.commit();
    }


    public void putFloatPref(Context context, String prefName, String key, float value) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putFloat(key, value);
        editor.commit();
    }

    public int getIntPref(Context context, String prefName, String key, int defaultValue) {
        // No try here: a key stored with another type makes getInt throw to the caller.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public void removePref(Context context, String prefName, String key) {
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Removing is the way to clear a key, since the JSON writers below ignore null.
        editor.remove(key);

        editor.commit();
    }

    public void putJsonObjectPref(Context context, String prefName, String key, JSONObject value) {
        // A null value writes nothing, leaving any earlier stored string in place.
        if (value != null) {
            putStringPref(context, prefName, key, value.toString());
        }
    }

    public void putJsonArrayPref(Context context, String prefName, String key, JSONArray value) {
        if (value != null) {
            putStringPref(context, prefName, key, value.toString());
        }
    }
}
