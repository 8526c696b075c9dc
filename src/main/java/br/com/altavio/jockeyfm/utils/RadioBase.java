/*
 * Base activity with shared helpers for formatting times, reading the play state kept in a view's
 * tag, and starting or stopping RadioService.
 */
package br.com.altavio.jockeyfm.utils;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import br.com.altavio.jockeyfm.service.RadioService;

import java.util.concurrent.TimeUnit;

public abstract class RadioBase extends AppCompatActivity {

    protected static String millisToHumanTime(long millis){
        long hr   = TimeUnit.MILLISECONDS.toHours(millis);
        // Hours are not wrapped, but minutes and seconds are. Example: 3723000 ms gives 1 hour, 62
        // % 60 = 2 minutes and 3723 % 60 = 3 seconds, so "01:02:03".
        long min = TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1);
        long sec = TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1);
        return numberToStringXX(hr)+":"+numberToStringXX(min)+":"+numberToStringXX(sec);
    }

    private static String numberToStringXX(long n){
        return n<10 ? "0"+n : String.valueOf(n);
    }

    protected static boolean isPlaying(View btnStream){
        boolean playing = false;
        try{
            // A missing or non-Boolean tag throws on the cast or the unboxing, and the method then
            // returns false, meaning not playing.
            playing = (Boolean) btnStream.getTag();
        }catch (Exception e){}
        return playing;
    }

    protected void startRadioService(){
        Intent i = new Intent(this, RadioService.class);
        startService(i);
    }

    protected void stopRadioService(){
        Intent i = new Intent(this, RadioService.class);
        stopService(i);
    }
}
