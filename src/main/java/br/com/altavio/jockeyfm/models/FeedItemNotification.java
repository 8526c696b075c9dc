/*
 * Plain holder for one notification entry. created_at is kept as a java.util.Date, unlike the text
 * date of the post model, so any parsing of a date string has to happen before setCreated_at is
 * called.
 */
package br.com.altavio.jockeyfm.models;

import java.util.Date;

/**
 * One entry of the notifications timeline.
 */
public class FeedItemNotification {

    private int id;
    private String title;
    private String subtitle;
    private String activity;
    private String sclass;
    private String img;
    /**
     * Date is mutable, and it is stored and returned as the same reference, so a caller that
     * changes it also changes this entry.
     */
    private Date created_at;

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

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * activity and img have setters but no getters, so they are stored here but cannot be read
     * back through this class.
     */
    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getSclass() {
        return sclass;
    }

    public void setSclass(String sclass) {
        this.sclass = sclass;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }
}
