/*
 * Enum of ad type tags; none comes first, with ordinal zero.
 */
package app.ads;

public enum AdType {
    none, g_full_screen, g_reward, g_reward_full, unityAds_full, unityAds_reward, cauly_full, vungle_reward, wad_full, iron_full, mopub_full, adcolony_full, facebook_full
}
