/*
 * Plays audio from a URL passed in the "videoPath" extra, with one control that toggles play and
 * pause and a text that shows elapsed and total time. onCreate builds the player and sets its data
 * source. The first tap on the control prepares the player asynchronously, and onPrepared starts
 * playback and the once-per-second progress timer. Completion resets the control so the next tap
 * prepares again. Errors, the close button and back all go through stop(), which cancels the timer
 * and releases the player before the screen finishes.
 */
package app.norrivia.com.norrivia.norrivia.activity.peizhen;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.utils.UIHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class PlayerActivity extends Activity implements
		OnPreparedListener {
	private MediaPlayer mMediaPlayer = null;
	private RelativeLayout play;
	private ImageView btn,close;
	private TextView pass,all;
	/**
	 * Tap counter whose parity picks the action: odd plays, even pauses, and 1 means the player
	 * has not been prepared yet.
	 */
	int clickCount=1;
	/**
	 * Ticks every 1 s over a 20,000,000 ms countdown and is used only to refresh the progress
	 * text.
	 */
	CountDownTimer 	mProgressTimer;
	private LinearLayout linear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		path = getIntent().getStringExtra(
				"videoPath");
		initView();
	}
	private void initView() {
		play=(RelativeLayout)findViewById(R.id.control);
		btn=(ImageView) findViewById(R.id.contro);
		close=(ImageView) findViewById(R.id.close);
		linear=(LinearLayout) findViewById(R.id.linear);
		pass=(TextView) findViewById(R.id.textpass);
		all=(TextView) findViewById(R.id.textall);
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnPreparedListener(this);
		close.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				stop();
				finish();
			}
			
		});
		play.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Trace: tap 1 (count 1) prepares, tap 2 (count 2) pauses, tap 3 (count 3) resumes
				// with start(), and tap 4 pauses again.
				if(clickCount%2==0){
					mMediaPlayer.pause();
					btn.setImageResource(R.mipmap.ic_start);
				}else{
					btn.setImageResource(R.mipmap.ic_pause);
					if(clickCount==1){
						try {
							// prepareAsync() returns at once, so a slow stream buffers off the UI
							// thread; the control waits until onPrepared, which starts playback and
							// the progress timer. A player whose data source could not be set
							// throws here.
							play.setEnabled(false);
							mMediaPlayer.prepareAsync();
						} catch (IllegalStateException e) {
							stop();
							UIHelper.ToastMessage(PlayerActivity.this, "播放发生异常...！");
							finish();
							e.printStackTrace();
						}
					}else{
						mMediaPlayer.start();
					}
				}
				clickCount++;
			}
			
		});
		 playUrl(path);
		 
		 mProgressTimer = new CountDownTimer(20000000, 1000) {
				public void onTick(long millisUntilFinished) {
					Log.e("currentItem", mMediaPlayer.getCurrentPosition() + "");
					pass.setText(getTime(mMediaPlayer.getCurrentPosition()) + "/" +
							getTime(mMediaPlayer.getDuration()));
				}
				public void onFinish() {
					pass.setText(getTime(mMediaPlayer.getDuration()));
				}
			};
		 mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {          
	            @Override  
	            public void onCompletion(MediaPlayer mp) {  
	                Log.e("music", "over");
	                mProgressTimer.onFinish();
	                pass.setText(getTime(mMediaPlayer.getDuration()));
	                mp.stop();  
	                btn.setImageResource(R.mipmap.ic_start);
	                // A stopped player must be prepared again before it can play, so the counter
	                // returns to 1 and the next tap calls prepareAsync.
	                clickCount=1;
	            }                 
	        });  
		 mMediaPlayer.setOnErrorListener(new OnErrorListener() {
	            @Override
	            public boolean onError(MediaPlayer mp, int what, int extra) {
	        		stop();
	        		UIHelper.ToastMessage(PlayerActivity.this, "网络错误！");
	    			finish();
	            	return false;
	            }
	        });
	}
	String path;
	public void playUrl(String videoUrl) {
		try {
			// reset returns the player to idle, the only state in which setDataSource is accepted;
			// failures here are only logged.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(videoUrl);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void stop(){
		if(mProgressTimer!=null){
			// Cancelled first so that no later tick reads from a released player.
			mProgressTimer.cancel();
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			// Nulling the field makes repeat calls from close, back and onDestroy skip the player.
			mMediaPlayer = null;
		}
	}
	

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Re-enables the control that was disabled while preparing.
		play.setEnabled(true);
		mp.start();
		mProgressTimer.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stop();
	}
	private String getTime(long ms) {
		// Only minutes and seconds are shown, so hours are dropped. 65,000 ms shows as 01:05: a
		// duration, formatted in UTC so no zone offset is added.
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(ms);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 acts only on the first event of a held key; returning true consumes
		// it so the default back handling does not also run.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			stop();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
