/*
 * Enum of three constants, none, reward and full, naming ad kinds.
 */
package app.ads;

public enum AdKind {
    none, reward, full;
}
