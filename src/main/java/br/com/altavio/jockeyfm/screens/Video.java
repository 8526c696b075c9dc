/*
 * Plays a fixed live stream in a VideoView with standard media controls, showing a progress dialog
 * the user cannot cancel until the player reports prepared. The prepared listener dismisses the
 * dialog, keeps the MediaPlayer in mediaPlayerOne and starts playback, while the error listener
 * dismisses it and shows a toast. A background thread polls isPlaying once a second and, if
 * playback has not begun by the limit, dismisses the dialog and posts a failure alert whose OK
 * button finishes the activity. The up button stops mediaPlayerOne, when set, before finishing.
 */
package br.com.altavio.jockeyfm.screens;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import br.com.altavio.jockeyfm.R;

public class Video extends AppCompatActivity {
	private VideoView myVideoView;
    private int position = 0;
    private ProgressDialog progressDialog;
    private MediaController mediaControls;
    /**
     * Polling thread loops while this is true; it is cleared once playback is seen or the poll
     * limit is reached.
     */
    private boolean waiting = true;
    /**
     * Number of completed polls.
     */
    private int count = 0;
    /**
     * Created during field initialisation on the main thread, so runnables posted to it run on the
     * UI thread, where the alert can be built.
     */
    Handler handler = new Handler();
    /**
     * Set only in onPrepared; stays null if the stream never prepares, which onOptionsItemSelected
     * checks.
     */
    MediaPlayer mediaPlayerOne = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Assistir");

        if (mediaControls == null) {
            mediaControls = new MediaController(Video.this);
        }

        progressDialog = new ProgressDialog(Video.this);
        progressDialog.setTitle("Aguarde");
        progressDialog.setMessage("Carregando...");
        // Not cancellable, so only the prepared, error or timeout paths can remove it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        myVideoView = (VideoView) findViewById(R.id.video_view);

        try {
            // Start the MediaController
            myVideoView.setMediaController(mediaControls);

            // Get the URL
            myVideoView.setVideoURI(Uri.parse("http://stream.example/live/playlist.m3u8"));

            myVideoView.requestFocus();

            myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    progressDialog.dismiss();
                    mediaPlayerOne = mediaPlayer;
                    mediaPlayerOne.start();
                }
            });
        } catch(Exception e){
            progressDialog.dismiss();
            e.printStackTrace();
        }

        myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Oops Falha ao carregar...!!!", Toast.LENGTH_LONG).show();
                // Returning false leaves the error unhandled, so VideoView's own error handling
                // still runs after the toast.
                return false;
            }
        });

        new Thread() {

            // Checks once per second whether playback started; gives up after about 16 checks
            public void run() {
                try {
                    while (waiting) {
                        Thread.sleep(1000);

                        Log.i("Log", "Isplay " + myVideoView.isPlaying());
                        if (myVideoView.isPlaying()) {
                            waiting = false;
                        }

                        // count is tested before it is incremented, so the limit is first met on
                        // the 17th poll (count 16), about 17 seconds after start.
                        if (count > 15) {
                            progressDialog.dismiss();
                            if (!myVideoView.isPlaying()) {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Nothing to say once the user has left the screen.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        AlertDialog alertDialog = new AlertDialog.Builder(
                                                Video.this).create();
                                        alertDialog.setMessage("Falha ao carregar!");
                                        alertDialog.setButton(
                                                AlertDialog.BUTTON_NEUTRAL, "OK",
                                                new DialogInterface.OnClickListener() {

                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                });
                                        alertDialog.show();
                                    }
                                });
                            }
                            // Ends the loop whether or not the alert was posted.
                            waiting = false;
                        }
                        count++;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }
        }.start();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		if (id == android.R.id.home) {
            // Pause and stop only when the player was prepared; otherwise the activity just
            // finishes.
            if (mediaPlayerOne != null) {
                mediaPlayerOne.pause();
                mediaPlayerOne.stop();
            }
			finish();
		}
		return true;
	}
}
