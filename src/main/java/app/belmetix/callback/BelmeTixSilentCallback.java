/*
 * Completes an API call while ignoring its outcome. Both the result and failure handlers are
 * empty, so only what the superclass does with the context and dialog message happens.
 */
package app.belmetix.callback;

import android.content.Context;

import app.api.ApiCallback;

import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTix;

import retrofit2.Call;

import org.json.JSONObject;

public class BelmeTixSilentCallback extends ApiCallback
{
    /**
     * Holds the caller's activity, but neither handler reads it.
     */
    public final AtvBelmeTix room;

    public BelmeTixSilentCallback(AtvBelmeTix activity, Context context, String dialogMessage)
    {
        super(context, dialogMessage);
        this.room = activity;
    }

    @Override
    public void onResult(int resultCode, String message, JSONObject jsonData) {
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable t) {

    }
}
