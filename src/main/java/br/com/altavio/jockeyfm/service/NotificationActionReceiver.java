/*
 * Turns the three notification button actions into player commands. Each one is relayed through
 * BroadcastCommander, so the service receives it exactly like a command sent from the UI.
 */
package br.com.altavio.jockeyfm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationActionReceiver extends BroadcastReceiver {

	public static final String PLAY_STREAM_ACTION = "PLAY_STREAM_ACTION";
	public static final String STOP_STREAM_ACTION = "STOP_STREAM_ACTION";
	public static final String SHUTDOWN_ACTION = "SHUTDOWN_ACTION";
	
	Thread threadAd = null;
	
	public NotificationActionReceiver() {
		
	}
	
	public NotificationActionReceiver(Thread threadAd) {
		this.threadAd = threadAd;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant lets a null action fall through safely. Any action other
		// than these three is ignored.
		String action = intent.getAction();
		if (STOP_STREAM_ACTION.equals(action)) {
			BroadcastCommander.sendCommand(context, PlayerCommand.STOP);
		} 
		else if (PLAY_STREAM_ACTION.equals(action)) {
			BroadcastCommander.sendCommand(context,PlayerCommand.PLAY);
		}
		else if(SHUTDOWN_ACTION.equals(action)){
			BroadcastCommander.sendCommand(context, PlayerCommand.SHUTDOWN);
		}
	}
}
