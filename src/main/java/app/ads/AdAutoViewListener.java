package app.ads;

/**
 * Type of AdManager.viewListener: whoever receives the adapters that have an ad ready.
 */
public interface AdAutoViewListener {
}
