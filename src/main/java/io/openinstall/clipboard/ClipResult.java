package io.openinstall.clipboard;

/**
 * What a clipboard check found: type 2 the marker in the HTML, 1 in the decoded text, 0 neither.
 */
public class ClipResult {

    /**
     * Starts at 0, so a result nobody set reads as no marker found; html and text stay null unless
     * set.
     */
    private int type = 0;
    private String html;
    private String text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
