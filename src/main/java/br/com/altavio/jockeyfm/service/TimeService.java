/*
 * Counts down on a worker thread and writes the remaining seconds to shared preferences under
 * "time" once a second. It stops when the count reaches 1 or the service is destroyed, and then
 * stops itself. Start commands can set the count through the "tempo" extra. onCreate sets the flag
 * that the loop checks, and onDestroy clears it.
 */
package br.com.altavio.jockeyfm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class TimeService extends Service implements Runnable {

    private SharedPreferences sharedpreferences;
    private volatile boolean ativo = false;

    /**
     * Start value used when no command has supplied "tempo", for example after a sticky restart
     * with a null intent.
     */
    private volatile int count = 601;
    private Thread worker;

    @Override
    public void run() {

        sharedpreferences = getSharedPreferences("br.com.altavio.jockeyfm", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putInt("time", count);
        editor.commit();

        try {
            // Count down once per second, storing the remaining time
            while(ativo == true&&count>1)
            {
                Thread.sleep(1000);
                synchronized (this) {
                    count--;
                }
                // Example: "tempo" 5 stores 5 at once, then 4, 3, 2 and 1 a second apart. At 1 the
                // loop condition fails and the service stops.
                editor.putInt("time", count);
                editor.commit();
                Log.i("SERVICE", "Serviço no loop count = "+count);
            }
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Bundle extras = intent != null ? intent.getExtras() : null;

        if(extras != null)
            synchronized (this) {
                // getInt returns 0 when the key is missing, so extras without "tempo" end the
                // countdown at once. A later command changes the count while the loop is already
                // running.
                count = extras.getInt("tempo");
            }

        // The countdown starts once the first command has set its time, so the default is not
        // stored in its place.
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        ativo = true;
    }
    @Override
    public void onDestroy() {
        ativo = false;
    }
}
