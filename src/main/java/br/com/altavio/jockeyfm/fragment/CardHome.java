/*
 * Radio player screen: a play/stop button, track title, elapsed time, a stream-quality label and a
 * music-volume slider, plus buttons that open the video, request and contact screens. It starts
 * RadioService, sends PLAY and STOP through BroadcastCommander, and redraws from PlayerStatus
 * objects that the service broadcasts locally. Play state is held in two places: the isPlaying
 * field, copied from the last status, and a Boolean tag on the play/stop button, which click
 * handling and onDestroy read. A status flagged as shut down finishes the host activity.
 */
package br.com.altavio.jockeyfm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.altavio.jockeyfm.R;
import br.com.altavio.jockeyfm.preferences.Preferences;
import br.com.altavio.jockeyfm.preferences.StreamQuality;
import br.com.altavio.jockeyfm.screens.Contact;
import br.com.altavio.jockeyfm.screens.Request;
import br.com.altavio.jockeyfm.screens.Video;
import br.com.altavio.jockeyfm.service.BroadcastCommander;
import br.com.altavio.jockeyfm.service.PlayerCommand;
import br.com.altavio.jockeyfm.service.PlayerStatus;
import br.com.altavio.jockeyfm.service.RadioService;

import java.util.concurrent.TimeUnit;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class CardHome extends Fragment {

    private Button buttonPlayStop;
    private TextView trackTitle, elapsedTime, streamQuality;
    private SharedPreferences pref;
    private AudioManager audioManager = null;
    private DiscreteSeekBar volume = null;
    /**
     * Written only by processStatus, so it reflects the service's last report rather than the last
     * tap; onResume reads it.
     */
    private boolean isPlaying;

    /**
     * Registered in onCreateView and onResume and unregistered in onStop, so statuses are only
     * handled while the screen is started.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only status broadcasts from the service are handled.
            if (BroadcastCommander.CMD_FROM_SERVICE_TO_UI.equals(action)) {
                final PlayerStatus ps = (PlayerStatus) intent.getSerializableExtra(BroadcastCommander.MESSAGE_EXTRA);
                processStatus(ps);
            }
        }
    };

    /**
     * Shutdown wins over every other field; otherwise the flag, elapsed time, button image and
     * title are all refreshed from the same status.
     */
    private void processStatus(final PlayerStatus ps){
        if(ps.isShutdowned()){
            getActivity().finish();
        } else {
            isPlaying = ps.isPlaying();
            elapsedTime.setText(millisToHumanTime(ps.getCurrentPos()));

            setButtonToPlay(ps.isPlaying());

            // The title is only rewritten when it differs from what is shown, so repeated statuses
            // for the same song leave the view alone.
            if (!trackTitle.getText().equals(ps.getSongTitle())){
                trackTitle.setText(ps.getSongTitle());
            }
        }
    }

    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    public static CardHome newInstance() {
        CardHome fragment = new CardHome();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CardHome() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.layout_home, container, false);
        pref = getContext().getSharedPreferences("br.com.altavio.jockeyfm", Context.MODE_PRIVATE);

        // Lets the hardware volume keys change the music stream while this activity is in front,
        // the same stream the slider controls.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        view.findViewById(R.id.btAssistir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().startActivity(new Intent(getContext(), Video.class));
            }
        });

        trackTitle = (TextView) view.findViewById(R.id.trackTitle);
        elapsedTime = (TextView) view.findViewById(R.id.elapsedTime);
        streamQuality = (TextView) view.findViewById(R.id.streamQuality);
        buttonPlayStop = (Button) view.findViewById(R.id.buttonPlayStop);

        // A tap on the quality label offers the three levels by their kbps.
        streamQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's "which" index maps back into this same values() array, so each
                // label stays paired with its quality.
                final StreamQuality[] qualities = StreamQuality.values();
                String[] labels = new String[qualities.length];
                for (int i = 0; i < qualities.length; i++) {
                    labels[i] = qualities[i].getKbps();
                }
                new AlertDialog.Builder(getContext()).setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setStreamQuality(qualities[which]);
                    }
                }).show();
            }
        });

        // Registering before the service is started means statuses it sends once running already
        // find a listener.
        registerReceiver();
        // Must run after buttonPlayStop is looked up above, because it attaches that button's
        // click listener.
        initControls(view);

        startRadioService();

        view.findViewById(R.id.buttonRequests).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activityRequests = new Intent(getContext(), Request.class);
                getContext().startActivity(activityRequests);
            }
        });

        view.findViewById(R.id.buttonContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activityContact = new Intent(getContext(), Contact.class);
                getContext().startActivity(activityContact);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Any exception here is only printed and skips the rest of the setup, including the play/stop
     * listener.
     */
    private void initControls(View v) {
        try {
            //Volume controls
            volume = (DiscreteSeekBar) v.findViewById(R.id.volume);
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

            // The slider spans 0 to the device's maximum music volume and starts at the current
            // level, so its positions map one to one onto volume steps.
            volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            volume.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    // A flags value of 0 changes the volume without showing the system volume
                    // panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                }
            });

            //Botão Play e Stop
            buttonPlayStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decides from the button's tag, which play() and stop() set at once, not from
                    // the isPlaying field that waits for the service.
                    if (isPlaying(v)){
                        stop();
                    } else {
                        play();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastCommander.CMD_FROM_SERVICE_TO_UI);

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterReceiver(){
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        }
    }

    /**
     * The tag starts out null, so the first call always sets it. After that, both the tag and the
     * argument are autoboxed Boolean constants, so the identity check skips redrawing when the
     * state has not changed.
     */
    private void setButtonToPlay(Boolean isPlay){
        if(buttonPlayStop.getTag() != isPlay){
            buttonPlayStop.setTag(isPlay);

            if (isPlay) {
                buttonPlayStop.setBackgroundResource(R.drawable.pause_home);
            } else {
                buttonPlayStop.setBackgroundResource(R.drawable.play_home);
            }
        }
    }

    /**
     * Stops, saves the new level, then plays, so the service restarts with the new quality.
     * Picking a level while stopped therefore also starts playback.
     */
    private void setStreamQuality(StreamQuality quality) {
        stop();

        Preferences.setStreamQuality(getContext(), quality);

        play();
    }

    /**
     * Updates the button and shows the buffering message before the service answers; the next
     * status then replaces the title with the song name.
     */
    private void play() {
        setButtonToPlay(true);
        trackTitle.setText(R.string.message_buffering);
        streamQuality.setText(Preferences.getStreamQuality(getContext()).getKbps());
        BroadcastCommander.sendCommand(getContext(), PlayerCommand.PLAY);
    }

    private void stop() {
        setButtonToPlay(false);
        BroadcastCommander.sendCommand(getContext(), PlayerCommand.STOP);
        trackTitle.setText(R.string.message_no_stream);
    }

    private void switchPlayStop(View view) {
        if (isPlaying(view)){
            stop();
        } else {
            play();
        }
    }

    /****
     *
     * Utility Methods
     *
     */

    protected static String millisToHumanTime(long time){

        // Example: 3,725,000 ms gives hours 1, minutes 62 % 60 = 2 and seconds 3725 % 60 = 5, so
        // the result is "01:02:05". Hours are not wrapped, so 100 hours prints as "100".
        long hours = TimeUnit.MILLISECONDS.toHours(time);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(time) % TimeUnit.HOURS.toMinutes(1);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(time) % TimeUnit.MINUTES.toSeconds(1);

        return numberToStringXX(hours)+":"+numberToStringXX(minutes)+":"+numberToStringXX(seconds);
    }

    /**
     * A missing tag (null) or a non-Boolean tag makes the cast or unboxing throw, which is caught,
     * so the answer falls back to false.
     */
    protected static boolean isPlaying(View view) {
        boolean isPlaying = false;
        try {
            isPlaying = (boolean) view.getTag();
        } catch (Exception ignored) { }
        return isPlaying;
    }

    private static String numberToStringXX(long number){

        // Pads only single digits, so 7 becomes "07" and 42 stays "42".
        if(number < 10){
            return "0"+number;
        } else {
            return String.valueOf(number);
        }
    }

    protected void startRadioService(){

        Intent intent = new Intent(getContext(), RadioService.class);
        getContext().startService(intent);
    }

    protected void stopRadioService(){

        Intent intent = new Intent(getContext(), RadioService.class);
        getContext().stopService(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i("LOG", "Card Home Resume");
        // onCreateView has already registered the receiver. Unregistering first keeps it from
        // being added twice when the fragment resumes.
        unregisterReceiver();
        registerReceiver();

        // If the last status said playing, the button resets to play, the clock to 00:00:00, and
        // the service is started again to resume reporting.
        if (isPlaying){
            setButtonToPlay(false);
            elapsedTime.setText(CardHome.millisToHumanTime(0));
            startRadioService();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.i("LOG", "Card Home Stop");
        // Stops status handling while the fragment is not visible; onResume registers the receiver
        // again.
        unregisterReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i("LOG", "Card Home Destroy");

        // The service is stopped only if the button is not in the playing state, so playback
        // started here keeps running after the fragment is destroyed.
        if (!isPlaying(buttonPlayStop)) {
            stopRadioService();
        }

        getActivity().finish();
    }

}
