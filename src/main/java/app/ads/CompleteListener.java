/*
 * Single-method callback with no arguments or result, for completion notices.
 */
package app.ads;

public interface CompleteListener {
    void onComplete();
}
