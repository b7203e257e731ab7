/*
 * Plain holder of three strings: a key, its value and a label.
 */
package app.photo;

public class ItemInfo {
    public String key;
    public String value;
    public String label;
}
