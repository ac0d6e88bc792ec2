/*
 * Carries one verse's fields. Chapter, verse number and the three texts are fixed at construction.
 * The favourite and mark-read values are ints with setters, so a verse object can be updated in
 * place after a change.
 */
package app.model;

/**
 * One verse as GitaDatabase reads it: chapter, verse number, text, translation, the favourite
 * and mark-read flags, and the Sanskrit verse.
 */
public class Shlok {

    private int chapter;
    private int shlokNumber;
    private String shlokText;
    private String translation;
    /**
     * Kept as an int like the mark-read value, and nothing here limits which numbers it may hold.
     */
    private int favorite;
    private int markRead;
    private String sanskrit;

    public Shlok(int chapter, int shlokNumber, String shlokText, String translation, int favorite, int markRead, String sanskrit) {
        this.chapter = chapter;
        this.shlokNumber = shlokNumber;
        this.shlokText = shlokText;
        this.translation = translation;
        this.favorite = favorite;
        this.markRead = markRead;
        this.sanskrit = sanskrit;
    }

    public int getChapter() {
        return chapter;
    }

    public int getShlokNumber() {
        return shlokNumber;
    }

    public String getShlokText() {
        return shlokText;
    }

    public String getTranslation() {
        return translation;
    }

    public String getSanskrit() {
        return sanskrit;
    }

    public int getFavorite() {
        return favorite;
    }

    /**
     * Only updates this object's field.
     */
    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getMarkRead() {
        return markRead;
    }

    public void setMarkRead(int markRead) {
        this.markRead = markRead;
    }
}
