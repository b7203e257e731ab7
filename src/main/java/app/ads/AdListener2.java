/*
 * Callback for an ad's result by type and error flag, plus reward data.
 */
package app.ads;

import org.json.JSONObject;

public interface AdListener2 {
    void onAdResult(AdType type, boolean isError);
    void onAdData(JSONObject adItem, int rewardCount, double rewardAmount);
}
