/*
 * Holds one album as Gallery parses it. Gallery reads the fields with optInt and optString, so a
 * missing id arrives as 0 and a missing title or picture as an empty string.
 */
package br.com.altavio.jockeyfm.models;

/**
 * One album of the photo gallery.
 */
public class FeedItemAlbum {

    private int id;
    private String title;
    private String picture;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
