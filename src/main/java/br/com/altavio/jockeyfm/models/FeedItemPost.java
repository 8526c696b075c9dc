/*
 * Plain holder for one blog post. created_at is held as text, unlike the Date in the notification
 * model, so no date parsing happens here.
 */
package br.com.altavio.jockeyfm.models;

/**
 * One blog post.
 */
public class FeedItemPost {

    private int id;
    private String title;
    private String featured_image;
    private String created_at;
    /**
     * The author is a single string here, not a FeedItemUser object.
     */
    private String user;
    private String content;

    /**
     * id has a setter but no getter, so it cannot be read back through this class.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFeatured_image() {
        return featured_image;
    }

    public void setFeatured_image(String featured_image) {
        this.featured_image = featured_image;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
