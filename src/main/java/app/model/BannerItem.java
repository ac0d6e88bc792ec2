package app.model;

/**
 * One row of the home banner: its text and its colours as hex strings.
 */
public class BannerItem {

    private String id;
    private String text;
    private String backgroundColor;
    private String textColor;

    public BannerItem(String id, String text, String backgroundColor, String textColor) {
        this.id = id;
        this.text = text;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
