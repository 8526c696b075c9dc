/*
 * Plain holder for one promotion. The id, the dates and the status are strings, and participants
 * is the only field that is not a string.
 */
package br.com.altavio.jockeyfm.models;

/**
 * One promotion; participants tells whether listeners may take part.
 */
public class FeedItemPromotion {

    private String id;
    private String title;
    private String description;
    private String start;
    private String end;
    /**
     * status is free text; nothing here limits it to a set of values.
     */
    private String status;
    /**
     * participants is a primitive boolean, so it reads false until setParticipants is called, even
     * when the source never sent it.
     */
    private boolean participants;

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

    /**
     * start has only a setter, while end has both, so only the end date can be read back.
     */
    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isParticipants() {
        return participants;
    }

    public void setParticipants(boolean participants) {
        this.participants = participants;
    }
}
