/*
 * Shows the server message when a request returns a non-zero code with a non-blank message. In
 * every other case, and on failure, nothing happens.
 */
package app.more;

import android.content.Context;

import app.api.ApiCallback;
import app.util.DialogHelper;
import app.util.FormatUtils;

import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.atv.more.AtvMore;

import retrofit2.Call;

import org.json.JSONObject;

public class MoreSimpleResponse extends ApiCallback {

    /*
     * Instance variables
     */
    public final AtvMore more;
    public final int index;

    /*
     *
     * Constructor
     *
     */
    public MoreSimpleResponse(AtvMore more, Context context, String successMessage, int index) {
        super(context, successMessage);
        this.more = more;
        this.index = index;
    }

    @Override
    public void onResult(int code, final String message, JSONObject response) {
        // A non-zero code with a blank message is silent, the same as a success.
        if (code != 0 && !FormatUtils.isBlank(message)) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showMessage(more, message);
            return;
        }

        FormatUtils.isBlank(message);
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {

    }
}
