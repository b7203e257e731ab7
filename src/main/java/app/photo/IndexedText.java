/*
 * Pairs an int index with a text string, both set by the constructor.
 */
package app.photo;

public class IndexedText {
    public int index = -1;
    public String text = "";
    public IndexedText(int index, String text) {
        this.index = index; this.text = text;
    }
}
