package com.google.android.gms.ads.rewarded;

/** Stand-in for AdMob's reward: the stand-in ads give one "reward". */
public class RewardItem {
    public final String type;
    public final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() { return type; }
    public int getAmount() { return amount; }
}
