/*
 * Snapshot of the player state that the service sends to the UI. The no-argument constructor marks
 * the player as shut down. The three-argument constructor sets the playback fields and leaves the
 * shutdown flag false.
 */
package br.com.altavio.jockeyfm.service;

import java.io.Serializable;

public class PlayerStatus implements Serializable{

    private boolean isPlaying;
    private int currentPos;
    private String songTitle = "";
    private boolean isShutdowned;

    public PlayerStatus() {
        isShutdowned = true;
    }

    /**
     * The title is stored as given, so a null argument replaces the empty default.
     */
    public PlayerStatus(boolean isPlaying,int currentPos,String songTitle) {
        this.currentPos = currentPos;
        this.songTitle = songTitle;
        this.isPlaying = isPlaying;
    }

    public boolean isShutdowned(){
        return isShutdowned;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public boolean isPlaying() {
        return isPlaying;
    }
}
