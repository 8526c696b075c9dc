/*
 * Plays an internet radio stream in a foreground service and keeps a custom notification up to
 * date while it plays. UI commands arrive as local broadcasts and go to doPlay, doStop or
 * shutdown. After an asynchronous prepare, onPrepared takes audio focus and starts a thread that,
 * once a second, asks UpdateHandler to broadcast the player status. At creation the service
 * fetches a JSON feed of adverts and schedules; if that works, a second thread shows each
 * downloaded banner image for five seconds and picks the notification text and the screen a tap on
 * the image opens. The two threads and the main thread share the title fields, artImage,
 * currentAdvert and the image list.
 */
package br.com.altavio.jockeyfm.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;

import br.com.altavio.jockeyfm.R;
import br.com.altavio.jockeyfm.models.FeedItemAdvertisement;
import br.com.altavio.jockeyfm.models.FeedItemProgramation;
import br.com.altavio.jockeyfm.models.FeedItemUser;
import br.com.altavio.jockeyfm.preferences.Preferences;
import br.com.altavio.jockeyfm.preferences.StreamQuality;
import br.com.altavio.jockeyfm.screens.AdvertDetails;
import br.com.altavio.jockeyfm.screens.Home;
import br.com.altavio.jockeyfm.screens.Request;
import br.com.altavio.jockeyfm.utils.Url;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * Used as the ID for startForeground and notify, and as the request code of every
     * PendingIntent built in startNotification; the broadcast intents stay distinct because their
     * actions differ.
     */
    private static final int NOTIFICATION_ID = 56;

    private AudioManager audioManager;

    private MediaPlayer mPlayer;

    private WifiManager.WifiLock wifiLock;

    /**
     * Built while the service object is constructed, so it is bound to the main looper and
     * sendCurrentPlayerStatus runs on the main thread.
     */
    private Handler mHandler = new UpdateHandler();

    /**
     * Banner shown in the notification, set by the image thread on each pass; while it is null,
     * startNotification fills in the logo.
     */
    private Bitmap artImage;
    /**
     * Becomes "No ár: " plus the program name when setReListBtmHors finds a program on air, or
     * "Tocando..." while playing with an empty schedule list.
     */
    private String titleProgram = "Parado";
    /**
     * Second notification line and the track title sent to the UI in the status broadcasts.
     */
    private String nomeTrak = "Parado";
    private String singerName = "Demo Station";
    private String songName = "";
    /**
     * Last title reported; it is the notification ticker, and a change to it makes
     * sendCurrentPlayerStatus post the notification again.
     */
    private String lastTrackTitle = "";

    private int smallImage = R.drawable.logo_black;

    /**
     * Created in onCreate but started only from AsyncHttpTaskJson.onPostExecute, after the feed
     * has been parsed.
     */
    private Thread threadImages = null;
    /**
     * Cleared in onDestroy; the image loop and the sleeps in both threads check it.
     */
    private volatile boolean running = true;
    // Set while playback is paused for a transient loss of audio focus, to resume when it returns.
    private volatile boolean isPaused;

    /**
     * Only adverts of type "2", in feed order; currentAdvert indexes into this list.
     */
    private List<FeedItemAdvertisement> feedItemListAdvert = new ArrayList<FeedItemAdvertisement>();
    /**
     * Index 0 is always the logo. Next comes the host image when currentProgram is 1, then advert
     * images as their downloads finish. The list is synchronized because the main thread appends
     * to it while the image thread reads it.
     */
    private List<Bitmap> feedItemListBtmImages = Collections.synchronizedList(new ArrayList<Bitmap>());
    private List<FeedItemProgramation> feedItemListProgramation = new ArrayList<FeedItemProgramation>();
    /**
     * Advert opened by a tap on the notification image; any value outside the advert list makes
     * the tap open Home.
     */
    private int currentAdvert = 0;

    /**
     * 1 when the program on air has exactly one host whose image was queued, else 0; it is the
     * number of images between the logo and the first advert image.
     */
    private int currentProgram = 0;

    /**
     * Set true after each refresh and cleared on any minute that is not a multiple of 5, so a
     * refresh runs only once per five-minute mark.
     */
    private boolean reListBtmImages = true;
    /**
     * True while the clock minute is a multiple of 5, e.g. 10:15, which arms a refresh for the
     * next pass.
     */
    private boolean reListBtmTime = false;
    Calendar calendar = Calendar.getInstance();

    /**
     * Binding is refused; the service is only started, and commands reach it by local broadcast.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * The image thread is assigned here before the feed task can finish, because onPostExecute
     * runs on the main thread only after onCreate returns.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        initMediaPlayer();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastCommander.CMD_FROM_UI_TO_SERVICE);

        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);

        threadImages = new Thread() {

            @Override
            public void run() {

                // Works out the on-air title and queues the host image before the advert images
                // are queued.
                setReListBtmHors();

                // Index of the image list entry to show on the next pass.
                int loop = 0;

                //Atualiza lista de Imagens Bottom
                for (int i = 0; feedItemListAdvert.size() > i; i++) {
                    // Each download appends its bitmap when it completes, and a failed download
                    // adds nothing.
                    new AsyncHttpTaskImage().execute(feedItemListAdvert.get(i).getImg());
                }

                while (running) {

                    // With no schedules the title cannot come from a program, so playback alone
                    // sets it.
                    if (mPlayer.isPlaying()) {
                        if (feedItemListProgramation.size() == 0) {
                            titleProgram = "Tocando...";
                        }
                    }


                    // A refresh runs when the minute is a multiple of 5 and no refresh has run
                    // since the last ordinary minute.
                    if (!reListBtmImages && reListBtmTime) {

                        reListBtmImages = true;

                        // nextInt(9000) gives 0 to 8999, so the pause is 1000 to 9999 ms before
                        // the images are reloaded.
                        int randInt = new Random().nextInt(9000) + 1000;
                        try {
                            if (running) {
                                Thread.sleep(randInt);
                            }
                        } catch (InterruptedException e) {
                            Log.i("LOG", "Falha em espera Thread: " + e.getMessage());
                        }


                        loop = 0;

                        Log.e("LOG", "Atualizar imagens");

                        // Clearing and re-adding the logo rebuilds the same layout as at start:
                        // logo, then optional host image, then adverts.
                        feedItemListBtmImages.clear();
                        feedItemListBtmImages.add(BitmapFactory.decodeResource(getResources(), R.drawable.logo_banner));

                        // Also sets reListBtmImages back to true, so no second refresh runs until
                        // the minute changes.
                        setReListBtmHors();

                        //Atualiza lista de Imagens  Bottom
                        for (int i = 0; feedItemListAdvert.size() > i; i++) {
                            new AsyncHttpTaskImage().execute(feedItemListAdvert.get(i).getImg());
                        }

                        // Skips the display step and the 5 s sleep, so the next pass shows index 0
                        // at once.
                        continue;
                    }

                    Log.i("LOG", "LOOP: " + loop + " BTM Size: " + feedItemListBtmImages.size());
                    if (feedItemListBtmImages.size() > 0) {
                        artImage = feedItemListBtmImages.get(loop);
                        // Subtracts the logo and any host image. With currentProgram 1, loop 1
                        // gives -1 (host image, Home) and loop 2 gives advert 0; with
                        // currentProgram 0, loop 1 gives advert 0.
                        currentAdvert = (loop - (currentProgram + 1));
                        // Even images show the program title; odd images keep the previous text.
                        // In both cases "Parado" becomes "Tocando..." while the stream plays.
                        if (loop % 2 == 0) {
                            nomeTrak = titleProgram;
                            if (mPlayer.isPlaying() && titleProgram.equals("Parado")) {
                                nomeTrak = "Tocando...";
                            }
                        } else if (mPlayer.isPlaying() && titleProgram.equals("Parado")) {
                            nomeTrak = "Tocando...";
                        } else {

                            Log.i("LOG", "Advert Set Status PARADO");
                        }

                        SimpleDateFormat formatMinutes = new SimpleDateFormat("mm");
                        int currentMinutes = Integer.parseInt(formatMinutes.format(new Date()));


                        // Example: at 10:15 the refresh is armed for the next pass; at 10:16
                        // reListBtmImages is cleared, so the mark at 10:20 can trigger the next
                        // refresh.
                        if (currentMinutes % 5 == 0) {

                            reListBtmTime = true;

                        } else {
                            reListBtmTime = false;

                            if (reListBtmImages) {
                                reListBtmImages = false;
                            }
                        }

                        // Posts the notification again on every pass so the new image, text and
                        // tap target appear.
                        startNotification(mPlayer.isPlaying());
                        loop++;

                        // Downloads can still grow the list, so the bound is read again on each
                        // pass.
                        if (loop >= feedItemListBtmImages.size()) {
                            loop = 0;
                        }
                    }
                    try {
                        if (running) {
                            // Each image stays on screen about five seconds.
                            Thread.sleep(5000);
                        }
                    } catch (InterruptedException e) {
                        Log.i("LOG", "Falha em espera Thread: " + e.getMessage());
                    }
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both worker threads see this flag and stop sleeping and looping at their next check.
        running = false;

        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }

        if (mPlayer != null) {
            // The update thread's loop checks mPlayer for null, so it ends once the field is
            // cleared here.
            mPlayer.release();
            mPlayer = null;
        }

        releaseAudioFocus();
        releaseWiFiLock();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Going to the foreground needs a notification at once, so a paused-state one is built;
        // later notify calls use the same ID and replace it.
        Notification notification = startNotification(false);
        startForeground(NOTIFICATION_ID, notification);
        return super.onStartCommand(intent, flags, startId);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastCommander.CMD_FROM_UI_TO_SERVICE)) {
                // The command travels as a serialized PlayerCommand in the extra; a null command
                // matches none of the cases in processCommand.
                PlayerCommand command = (PlayerCommand) intent.getSerializableExtra(BroadcastCommander.MESSAGE_EXTRA);
                processCommand(command);
            }
        }
    };

    /**
     * Runs only while the player is playing, so it is started after each start. A transient focus
     * pause ends it, and AUDIOFOCUS_GAIN starts a new one. Every second it posts an empty message
     * that makes the main thread broadcast the status.
     */
    private void startUpdateThread() {
        Thread thread = new Thread() {

            @Override
            public void run() {

                while (mPlayer != null && mPlayer.isPlaying()) {
                    mHandler.sendMessage(Message.obtain());
                    try {
                        if (running) {
                            Thread.sleep(1000);
                        }
                        // A player paused for a call or another app is kept, to resume when focus returns.
                        if (!mPlayer.isPlaying() && !isPaused) {
                            // When playback stopped other than by a focus pause, the title goes
                            // back to Parado and the player goes through stop, reset and start.
                            nomeTrak = "Parado";
                            mPlayer.stop();
                            mPlayer.reset();
                            mPlayer.start();
                        } else {
                            // When only the logo is loaded, no program title is being rotated in,
                            // so the plain playing text is used.
                            if (feedItemListBtmImages.size() == 1 && mPlayer.isPlaying()) {
                                nomeTrak = "Tocando...";
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                    }
                }
            }
        };
        thread.start();
    }

    private boolean requestAudioFocus() {
        // Asks for lasting focus on the music stream; from then on, focus changes arrive at
        // afChangeListener.
        int result = audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void releaseAudioFocus() {
        // Called on stop and destroy, so a stopped radio holds no audio focus.
        audioManager.abandonAudioFocus(afChangeListener);
    }

    /**
     * A new player starts in the idle state. Wake mode keeps the CPU running while audio plays.
     * The feed request also goes out here, so a player recreated on focus gain fetches the feed
     * again.
     */
    private void initMediaPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

        new AsyncHttpTaskJson().execute(Url.HOME.get());
    }

    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {

                // Rebuilds the player if it was released, resumes only a transient pause, and
                // restarts the update thread that ended with the pause. The volume always goes
                // back to full, which undoes ducking.
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (mPlayer == null) {
                        initMediaPlayer();
                    }
                    if (isPaused) {
                        mPlayer.start();
                        startUpdateThread();
                        isPaused = false;
                    }

                    mPlayer.setVolume(1.0f, 1.0f);
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    // A lasting loss stops playback fully, which also gives up focus and the Wi-Fi
                    // lock.
                    doStop();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (mPlayer.isPlaying()) {
                        // Ducking lowers the volume to 10% instead of pausing.
                        mPlayer.setVolume(0.1f, 0.1f);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (mPlayer != null) {
                        // isPaused marks this pause as a focus pause, so the update thread leaves
                        // the player alone and the next gain resumes it.
                        mPlayer.pause();
                        isPaused = true;
                    }
                    break;
            }
        }
    };

    private void acquireWiFiLock() {
        // The lock is created only once; later doPlay calls keep the one already held until
        // releaseWiFiLock clears the field.
        if (wifiLock == null) {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "RadioServiceWiFiLock");
            wifiLock.acquire();
        }
    }

    private void releaseWiFiLock() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        // Cleared even when the lock was not held, so the next play creates a fresh lock.
        wifiLock = null;
    }

    private void sendCurrentPlayerStatus() {
        // Runs each second while playing via UpdateHandler, and once from doStop. The status
        // carries the playback position and nomeTrak while playing, and position 0 with the
        // no-stream text otherwise.
        boolean isPlaying = mPlayer != null && mPlayer.isPlaying();

        String trackTitle = getResources().getString(R.string.message_no_stream);
        PlayerStatus status;
        if (isPlaying) {
            trackTitle = getCurrentTrackTitle();
            status = new PlayerStatus(true, mPlayer.getCurrentPosition(), trackTitle);
            startNotification(true);
        } else {
            status = new PlayerStatus(false, 0, trackTitle);
            nomeTrak = "Parado";
            lastTrackTitle = nomeTrak;
            startNotification(false);
        }


        BroadcastCommander.sendStatus(this, status);

        // The notification is posted again whenever the reported title changes, for example when
        // the image thread switches between program text and "Tocando...".
        if (!lastTrackTitle.equals(trackTitle)) {
            lastTrackTitle = trackTitle;
            startNotification(true);
        }
    }

    /**
     * Used for a failed setDataSource and for MediaPlayer errors; the UI is told the player
     * stopped with the title Parado.
     */
    private void sendErrorPlayerStatus() {
        nomeTrak = "Parado";
        PlayerStatus status = new PlayerStatus(false, 0, "Parado");
        BroadcastCommander.sendStatus(this, status);
        startNotification(false);
    }

    private String getCurrentTrackTitle() {
        return nomeTrak;
    }

    private void processCommand(PlayerCommand cmd) {
        // SHUTDOWN stops playback first, then leaves the foreground and removes its notification.
        // It then broadcasts an empty status, and stopSelf leads to onDestroy.
        if (cmd == PlayerCommand.STOP) {
            Log.i("MP", "processComand: Sotp chama doStop");
            doStop();
        }

        if (cmd == PlayerCommand.PLAY) {
            Log.i("MP", "processComand: Play chama doPlay");
            // The stream URL comes from the quality the user saved, read on each play.
            StreamQuality sq = Preferences.getStreamQuality(this);
            doPlay(sq.getStreamUrl());
        }

        if (cmd == PlayerCommand.SHUTDOWN) {
            Log.i("MP", "processComand: Shutdow chama doStop");
            doStop();
            stopForeground(true);
            Log.i("MP", "processComand: Shutdow chama stopForeground");
            BroadcastCommander.sendStatus(this, new PlayerStatus());
            stopSelf();
        }
    }

    private void doPlay(String url) {
        // The lock is taken before any network use and released in doStop or onDestroy.
        acquireWiFiLock();
        // Clearing the flag keeps a fresh play from being treated as a focus pause waiting to
        // resume.
        isPaused = false;

        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        // A paused, preparing or failed player is reset too, so the new source can be set.
        mPlayer.reset();

        try {
            mPlayer.setDataSource(url);
            // Returns at once; onPrepared starts playback, or onError reports failure. The
            // notification shows the playing state before audio starts.
            mPlayer.prepareAsync();
            startNotification(true);
        } catch (IOException e) {
            sendErrorPlayerStatus();
        }
    }

    private void doStop() {
        // After stop, reset returns the player to idle so the next doPlay can set a source. The
        // status and notification are updated before focus and the Wi-Fi lock are released.
        mPlayer.stop();
        mPlayer.reset();
        sendCurrentPlayerStatus();
        startNotification(false);
        releaseAudioFocus();
        releaseWiFiLock();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        requestAudioFocus();
        mediaPlayer.start();
        startUpdateThread();
    }

    /**
     * Builds the notification from the current shared fields, posts it under NOTIFICATION_ID and
     * returns it for startForeground. The image thread, the main thread and startup all call it.
     */
    private Notification startNotification(boolean isPlaying) {

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();

        final int heightDisplay = display.getHeight();


        RemoteViews mNotificationTemplate = new RemoteViews(getPackageName(), R.layout.notification);

        PendingIntent intentMusic = PendingIntent.getActivity(this, NOTIFICATION_ID, new Intent(this, Request.class), 0);

        // Screens taller than 1184 pixels get the larger layout with a music request button that
        // opens Request.
        if (heightDisplay > 1184) {
            mNotificationTemplate = new RemoteViews(getPackageName(), R.layout.notification_ex);
            mNotificationTemplate.setOnClickPendingIntent(R.id.notification_music_request, intentMusic);
        }

        if (artImage == null) {

            artImage = BitmapFactory.decodeResource(getResources(), R.drawable.logo_banner);
        }

        mNotificationTemplate.setTextViewText(R.id.notification_line_two, nomeTrak);
        mNotificationTemplate.setTextViewText(R.id.notification_line_one, singerName);
        mNotificationTemplate.setImageViewResource(R.id.notification_play,
                isPlaying ? R.drawable.btn_playback_pause : R.drawable.btn_playback_play);
        mNotificationTemplate.setImageViewBitmap(R.id.notification_image, artImage);

        Intent stopIntent = new Intent(NotificationActionReceiver.STOP_STREAM_ACTION);
        Intent playIntent = new Intent(NotificationActionReceiver.PLAY_STREAM_ACTION);
        Intent shutIntent = new Intent(NotificationActionReceiver.SHUTDOWN_ACTION);

        PendingIntent playPending = PendingIntent.getBroadcast(this, NOTIFICATION_ID, playIntent, 0);
        PendingIntent pausePending = PendingIntent.getBroadcast(this, NOTIFICATION_ID, stopIntent, 0);
        PendingIntent closePending = PendingIntent.getBroadcast(this, NOTIFICATION_ID, shutIntent, 0);


        // The play button toggles: while playing it sends the stop action, otherwise the play
        // action.
        if (isPlaying) {
            mNotificationTemplate.setOnClickPendingIntent(R.id.notification_play, pausePending);
        } else {
            mNotificationTemplate.setOnClickPendingIntent(R.id.notification_play, playPending);
        }

        mNotificationTemplate.setOnClickPendingIntent(R.id.notification_collapse, closePending);

        PendingIntent pendingIntentImage;
        Intent intentImage = new Intent(this, AdvertDetails.class);

        Log.i("LOG", "Current advert: " + currentAdvert);

        // A negative index (logo or host image), an index past the end or an empty advert list
        // opens Home instead of an advert.
        if (currentAdvert < 0 || currentAdvert >= feedItemListAdvert.size() || feedItemListAdvert.size() == 0) {
            intentImage = new Intent(this, Home.class);
        } else {
            // An advert with a package value longer than five characters opens its app-store page,
            // and the web store page when no app handles market URIs. Otherwise AdvertDetails
            // opens with the advert's fields and type 2.
            if (feedItemListAdvert.get(currentAdvert).getPeckage().length() > 5) {
                intentImage = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                        feedItemListAdvert.get(currentAdvert).getPeckage()));
                if (intentImage.resolveActivity(getPackageManager()) == null) {
                                       /* no app store: try to go with http*/
                    intentImage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" +
                            feedItemListAdvert.get(currentAdvert).getPeckage()));
                }

            } else {
                intentImage.putExtra("id", feedItemListAdvert.get(currentAdvert).getId());
                intentImage.putExtra("title", feedItemListAdvert.get(currentAdvert).getTitle());
                intentImage.putExtra("description", feedItemListAdvert.get(currentAdvert).getDescription());
                intentImage.putExtra("link", feedItemListAdvert.get(currentAdvert).getLink());
                intentImage.putExtra("type", 2);
                intentImage.putExtra("phone1", feedItemListAdvert.get(currentAdvert).getPhone1());
                intentImage.putExtra("phone2", feedItemListAdvert.get(currentAdvert).getPhone2());
                intentImage.putExtra("phone3", feedItemListAdvert.get(currentAdvert).getPhone3());

            }
        }

        // FLAG_UPDATE_CURRENT swaps in the current advert's extras; without it a PendingIntent
        // with the same request code would keep the extras it had first.
        pendingIntentImage = PendingIntent.getActivity(this, NOTIFICATION_ID, intentImage, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationTemplate.setOnClickPendingIntent(R.id.notification_image, pendingIntentImage);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(smallImage)
                        .setTicker(lastTrackTitle)
                        .setAutoCancel(false);


        PendingIntent intent = PendingIntent.getActivity(this, NOTIFICATION_ID, new Intent(this, Home.class), 0);


        mBuilder.setContentIntent(intent);
        mBuilder.setContent(mNotificationTemplate);

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification notification = mBuilder.build();

        // From Jelly Bean on, an expanded view repeats the same text, image and actions, and
        // always has the music request button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            RemoteViews mExpandedView =
                    new RemoteViews(getPackageName(), R.layout.notification_expanded);

            mExpandedView.setTextViewText(R.id.notification_line_one, singerName);
            mExpandedView.setTextViewText(R.id.notification_line_two, nomeTrak);
            mExpandedView.setImageViewResource(R.id.notification_play, isPlaying ? R.drawable.btn_playback_pause : R.drawable.btn_playback_play);
            mExpandedView.setImageViewBitmap(R.id.notification_image, artImage);
            mExpandedView.setOnClickPendingIntent(R.id.notification_collapse, closePending);
            mExpandedView.setOnClickPendingIntent(R.id.notification_music_request, intentMusic);
            mExpandedView.setOnClickPendingIntent(R.id.notification_image, pendingIntentImage);

            if (isPlaying) {
                mExpandedView.setOnClickPendingIntent(R.id.notification_play, pausePending);
            } else {
                mExpandedView.setOnClickPendingIntent(R.id.notification_play, playPending);
            }

            notification.bigContentView = mExpandedView;

        }


        // The same ID replaces the notification already shown, including the foreground one.
        mNotifyMgr.notify(NOTIFICATION_ID, notification);


        return notification;
    }

    @SuppressLint("HandlerLeak")
    private final class UpdateHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The message carries no data; each message triggers one status broadcast on the main
            // thread.
            sendCurrentPlayerStatus();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled inside MediaPlayer.
        sendErrorPlayerStatus();
        return true;
    }

    /**
     * Parse Json
     */
    public void parseResultJson(String response) {
        //Programação       feedItemListProgramation

        try {

            // Runs on the feed task's background thread. Both lists are emptied first, so a new
            // feed replaces the old one. A JSONException, for example from a schedule without a
            // "users" array, ends parsing and keeps the items already added.
            feedItemListAdvert.clear();
            feedItemListProgramation.clear();

            JSONObject json = new JSONObject(response);
            JSONArray advert = json.optJSONArray("ad");
            JSONArray programation = json.optJSONArray("schedules");

            /**
             * Lista Advert
             */
            for (int i = 0; i < advert.length(); i++) {
                JSONObject obj = advert.optJSONObject(i);

                // Adverts of any other type are skipped and never reach the notification rotation.
                if (obj.optString("type").equals("2")) {


                    FeedItemAdvertisement item = new FeedItemAdvertisement();

                    item.setId(obj.optString("id"));
                    item.setTitle(obj.optString("title"));
                    item.setDescription(obj.optString("description"));
                    item.setImg(obj.optString("img"));
                    item.setPeckage(obj.optString("peckage"));
                    item.setLink(obj.optString("link"));
                    item.setPhone1(obj.optString("phone1"));
                    item.setPhone2(obj.optString("phone2"));
                    item.setPhone3(obj.optString("phone3"));
                    item.setType(obj.optString("type"));
                    item.setInterval(obj.optString("interval"));
                    item.setSeconds(obj.optString("seconds"));
                    item.setExpiration(obj.optString("expiration"));

                    feedItemListAdvert.add(item);

                }
            }
            /**
             * Programação
             */
            for (int i = 0; i < programation.length(); i++) {
                JSONObject obj = programation.optJSONObject(i);


                FeedItemProgramation item = new FeedItemProgramation();

                List<FeedItemUser> usersArr = new ArrayList<FeedItemUser>();

                // getJSONArray throws when "users" is missing, unlike the opt calls used for the
                // other fields.
                JSONArray users = obj.getJSONArray("users");

                for (int index = 0; index < users.length(); index++) {
                    JSONObject objUser = users.optJSONObject(index);
                    FeedItemUser user = new FeedItemUser();

                    user.setName(objUser.optString("name"));
                    user.setEmail(objUser.optString("email"));
                    user.setImg(objUser.optString("img"));

                    usersArr.add(user);

                    Log.i("LOG", "USER " + objUser.optString("name"));
                }

                item.setProgram(obj.optString("program"));
                item.setDescription(obj.optString("description"));
                item.setDays(obj.optString("days"));
                item.setStart(obj.optString("start"));
                item.setEnd(obj.optString("end"));
                item.setColor(obj.optString("img"));


                item.setUsers(usersArr);

                feedItemListProgramation.add(item);


            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the program on air now and sets titleProgram, currentProgram and the host image. When
     * nothing matches, titleProgram keeps its last value.
     */
    private void setReListBtmHors() {
        currentProgram = 0;
        calendar = Calendar.getInstance();
        // DAY_OF_WEEK minus 1 gives 0 for Sunday up to 6 for Saturday, the numbering the feed's
        // days field is compared with.
        int currentDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        SimpleDateFormat formatHour = new SimpleDateFormat("HH");
        SimpleDateFormat formatMinutes = new SimpleDateFormat("mm");
        int currentMinutes = Integer.parseInt(formatMinutes.format(new Date()));
        int currentHour = Integer.parseInt(formatHour.format(new Date()));

        Log.i("LOG", "CURRENT Hour: " + currentHour + "CURRENT Minutes: " + currentMinutes);

        for (int i = 0; feedItemListProgramation.size() > i; i++) {

            List<FeedItemUser> usersArr = feedItemListProgramation.get(i).getUsers();

            String days = feedItemListProgramation.get(i).getDays();
            String start = feedItemListProgramation.get(i).getStart();
            String end = feedItemListProgramation.get(i).getEnd();

            // Horários no formato HH:mm
            int startHours = Integer.parseInt("" + start.charAt(0) + start.charAt(1));
            // Fixed positions assume "HH:mm": "09:30" gives hour 9, minute 30.
            int startMinutes = Integer.parseInt("" + start.charAt(3) + start.charAt(4));
            int endHours = Integer.parseInt("" + end.charAt(0) + end.charAt(1));
            int endMinutes = Integer.parseInt("" + end.charAt(3) + end.charAt(4));

            Log.i("LOG", "Start Hour: " + startHours + "Start Minutes: " + startMinutes);
            Log.i("LOG", "End Hour: " + endHours + "End Minutes: " + endMinutes);

            // Verifica se o programa está no ar agora
            if (days.length() > 1) {
                // A comma list such as "1,3,5" is checked day by day. The time test is inclusive
                // at both ends and within one day. Example: start 09:30, end 11:00, Monday at
                // 10:45, with currentDay 1, matches.
                String[] day = days.split(",");
                for (int indexDay = 0; day.length > indexDay; indexDay++) {
                    if (currentDay == Integer.parseInt(day[indexDay].trim()) && currentHour >= startHours
                            && (currentHour > startHours || currentMinutes >= startMinutes) && endHours >= currentHour
                            && (currentHour == endHours && endMinutes >= currentMinutes || currentHour < endHours)) {

                        Log.i("LOG", "Horario adicionado" + feedItemListProgramation.get(i).getProgram());
                        titleProgram = "No \u00e1r: " + feedItemListProgramation.get(i).getProgram();

                        if (usersArr.size() == 1) {
                            currentProgram = 1;
                            new AsyncHttpTaskImage().execute(usersArr.get(0).getImg());
                            // Only the day loop is left, so a later matching program can still
                            // replace titleProgram.
                            break;
                        }
                    }
                }
            } else if (days.length() == 1 && currentDay == Integer.parseInt(days) && currentHour >= startHours
                    && (currentHour > startHours || currentMinutes >= startMinutes) && endHours >= currentHour
                    && (currentHour == endHours && endMinutes >= currentMinutes || currentHour < endHours)) {

                Log.i("LOG", "Horario adicionado" + feedItemListProgramation.get(i).getProgram());
                titleProgram = "No \u00e1r: " + feedItemListProgramation.get(i).getProgram();

                if (usersArr.size() == 1) {
                    currentProgram = 1;
                    new AsyncHttpTaskImage().execute(usersArr.get(0).getImg());
                    break;
                }
            }
        }

        // Leaves the refresh disarmed until the minute moves off a multiple of five.
        reListBtmImages = true;
    }

    public class AsyncHttpTaskJson extends AsyncTask<String, Void, Integer> {

        /**
         * Runs on the main thread before the download, so the logo is always at index 0 of the
         * image list.
         */
        @Override
        protected void onPreExecute() {
            //adicionar o logo temporario
            feedItemListBtmImages.add(BitmapFactory.decodeResource(getResources(), R.drawable.logo_banner));
        }

        @Override
        protected Integer doInBackground(String... params) {
            Integer result = 0;
            HttpURLConnection urlConnection = null;

            try {
                // The body is read line by line and joined without line breaks before parsing. The
                // result is 1 only for HTTP 200 with no exception thrown, and 0 otherwise.
                URL url = new URL(params[0]);

                urlConnection = (HttpURLConnection) url.openConnection();

                int statusCode = urlConnection.getResponseCode();

                if (statusCode == HttpURLConnection.HTTP_OK) {


                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = r.readLine()) != null) {
                        response.append(line);
                    }
                    r.close();

                    parseResultJson(response.toString());
                    result = 1;
                } else {
                    result = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A failed fetch never starts the image thread, so the notification keeps the default
            // logo and text.
            if (result == 1) {
                Log.i("LOG", "Iniciando Thread [IMG NOTIFICATION]");
                threadImages.start();
            } else {
                Log.i("LOG", "Error - Server home/1!");
            }
        }

    }

    /**
     * Baixar imagens do servidor
     */
    public class AsyncHttpTaskImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // The download runs off the main thread; the bitmap is added to the list in
            // onPostExecute on the main thread.
            return downloadBitmap2(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A failed or undecodable download adds nothing, so the list is shorter than logo,
            // host and adverts combined.
            if (result != null) {
                feedItemListBtmImages.add(result);
                Log.i("LOG", "Imagem Adicionada");
            }
        }


        private Bitmap downloadBitmap(String url) {
            // initialize the default HTTP client object
            final DefaultHttpClient client = new DefaultHttpClient();

            //forming a HttoGet request
            final HttpGet getRequest = new HttpGet(url);
            // Returns null on any status other than 200 or on any exception, which also aborts the
            // request. The finally block closes the stream and consumes the entity even after a
            // successful decode.
            try {

                HttpResponse response = client.execute(getRequest);

                //check 200 OK for success
                final int statusCode = response.getStatusLine().getStatusCode();

                if (statusCode != HttpStatus.SC_OK) {
                    Log.w("ImageDownloader", "Error " + statusCode +
                            " while retrieving bitmap from " + url);
                    return null;

                }

                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = null;
                    try {

                        // getting contents from the stream
                        inputStream = entity.getContent();

                        // decoding stream data back into image Bitmap that android understands
                        final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                        return bitmap;
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        entity.consumeContent();
                    }
                }
            } catch (Exception e) {
                getRequest.abort();
                Log.e("ImageDownloader", "Something went wrong while" +
                        " retrieving bitmap from " + url + e.toString());

            }

            return null;
        }

        /**
         * Try-with-resources closes the stream. The result is null when opening or decoding fails,
         * or when the data is not an image BitmapFactory can read.
         */
        private Bitmap downloadBitmap2(String url) {

            Bitmap bm = null;
            try (InputStream in = new URL(url).openStream()) {
                bm = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bm;
        }
    }

}
