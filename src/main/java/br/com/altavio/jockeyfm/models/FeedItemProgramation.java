/*
 * Plain holder for one schedule slot: the programme's name, its days, its start and end times as
 * text, and its presenters as a list of FeedItemUser.
 */
package br.com.altavio.jockeyfm.models;

import java.util.List;

/**
 * One programme of the schedule; "days" holds weekday indexes, Sunday 0.
 */
public class FeedItemProgramation {

    private String program;
    private String description;
    private String days;
    /**
     * start and end are kept as strings, so comparing them with the clock needs parsing by whoever
     * reads them.
     */
    private String start;
    private String end;
    private String color;
    /**
     * The list is stored and returned as the same reference, not copied, and it is null until
     * setUsers is called.
     */
    private List<FeedItemUser> users;

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    /**
     * description and color are write-only here: they have setters and no getters.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<FeedItemUser> getUsers() {
        return users;
    }

    public void setUsers(List<FeedItemUser> users) {
        this.users = users;
    }
}
