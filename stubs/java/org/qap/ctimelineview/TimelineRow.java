package org.qap.ctimelineview;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * Stand-in for the ctimelineview library, which no registry here serves: one row of a timeline,
 * an image with a title, a description and a date, and the line that joins it to the next row.
 */
public class TimelineRow {

    int id;
    Date date;
    String title;
    String description;
    Bitmap image;
    int bellowLineColor;
    int bellowLineSize;
    int imageSize;
    int backgroundSize;
    int dateColor;
    int titleColor;
    int descriptionColor;

    public TimelineRow(int id) {
        this.id = id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setBellowLineColor(int color) {
        this.bellowLineColor = color;
    }

    public void setBellowLineSize(int size) {
        this.bellowLineSize = size;
    }

    public void setImageSize(int size) {
        this.imageSize = size;
    }

    public void setBackgroundSize(int size) {
        this.backgroundSize = size;
    }

    public void setDateColor(int color) {
        this.dateColor = color;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    public void setDescriptionColor(int color) {
        this.descriptionColor = color;
    }
}
