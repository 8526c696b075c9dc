/*
 * Plain holder for the fields of one advert, filled through its setters and read through its
 * getters. All thirteen fields are Strings that stay null until set, and no value is parsed or
 * checked here.
 */
package br.com.altavio.jockeyfm.models;

/**
 * One advert from home/1 ("ad"), shown in the player notification.
 */
public class FeedItemAdvertisement {

    private String id;
    private String title;
    private String description;
    /**
     * img and link are kept exactly as given; nothing in this class checks that they hold
     * addresses.
     */
    private String img;
    private String peckage;
    private String link;
    /**
     * There are three separate phone slots, and each may stay null on its own, since nothing here
     * fills or checks them together.
     */
    private String phone1;
    private String phone2;
    private String phone3;
    private String type;
    private String interval;
    private String seconds;
    private String expiration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPeckage() {
        return peckage;
    }

    public void setPeckage(String peckage) {
        this.peckage = peckage;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getPhone3() {
        return phone3;
    }

    public void setPhone3(String phone3) {
        this.phone3 = phone3;
    }

    /**
     * type, interval, seconds and expiration have setters only, so code outside this class can
     * store them but cannot read them back through this class.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }
}
