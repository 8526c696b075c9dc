/*
 * Plain holder for one presenter. email can be set but has no getter, so only name and img are
 * readable.
 */
package br.com.altavio.jockeyfm.models;

/**
 * A presenter of a programme.
 */
public class FeedItemUser {

    private String name;
    private String email;
    private String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
