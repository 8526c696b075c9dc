/*
 * Carries player traffic between screens and the playback service as in-process local broadcasts.
 * Commands go out under one action and status updates under the other, each with its payload
 * stored as a serializable extra. Receivers tell the two directions apart only by the action
 * string and read the payload back with the MESSAGE_EXTRA key.
 */
package br.com.altavio.jockeyfm.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

public class BroadcastCommander {

    public static final String MESSAGE_EXTRA = "br.com.altavio.jockeyfm.service.BroadcastCommander";

    public final static String CMD_FROM_UI_TO_SERVICE = "CMD_FROM_UI_TO_SERVICE_DESU";
    public final static String CMD_FROM_SERVICE_TO_UI = "CMD_FROM_SERVICE_TO_UI_DESU";

    private static void sendCommand(Context context, String command, Serializable msg) {
        Intent actionIntent = new Intent();
        actionIntent.setAction(command);

        // A null payload sends only the action, so receivers must handle the extra being absent.
        if (msg != null) {
            actionIntent.putExtra(MESSAGE_EXTRA, msg);
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(actionIntent);
    }

    public static void sendCommand(Context context, PlayerCommand command){
        sendCommand(context,CMD_FROM_UI_TO_SERVICE, command);
    }

    public static void sendStatus(Context context, PlayerStatus msg){
        sendCommand(context, CMD_FROM_SERVICE_TO_UI, msg);
    }


}
