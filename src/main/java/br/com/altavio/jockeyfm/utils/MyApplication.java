/*
 * When the process starts, subscribes the device to a Firebase Cloud Messaging topic so that
 * messages sent to that topic reach it.
 */
package br.com.altavio.jockeyfm.utils;

import android.app.Application;

import com.google.firebase.messaging.FirebaseMessaging;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseMessaging.getInstance().subscribeToTopic("br.com.altavio.jockeyfm");
    }
}
