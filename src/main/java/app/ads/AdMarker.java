package app.ads;

/**
 * Declares no methods; implementing it adds a type, not behaviour.
 */
public interface AdMarker {
}
