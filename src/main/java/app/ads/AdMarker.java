package app.ads;

/**
 * An adapter's load and show events, as AdManager receives them. onLoaded, onClosed and
 * onLoadFailed are the same events under the names some adapters call.
 */
public interface AdMarker {
    void onInitComplete(AdType enumAd, adapters.base.BaseAdapter adapter);
    void onShowAndClose(AdType enumAd);
    void onInitFail(AdType enumAd);
    default void onLoaded(AdType enumAd, adapters.base.BaseAdapter adapter) { onInitComplete(enumAd, adapter); }
    default void onClosed(AdType enumAd) { onShowAndClose(enumAd); }
    default void onLoadFailed(AdType enumAd) { onInitFail(enumAd); }
}
