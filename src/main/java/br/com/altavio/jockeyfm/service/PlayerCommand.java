/*
 * Commands the UI sends to the player service as broadcast payloads.
 */
package br.com.altavio.jockeyfm.service;

import java.io.Serializable;

public enum PlayerCommand implements Serializable {
    PLAY, STOP, SHUTDOWN;
}
