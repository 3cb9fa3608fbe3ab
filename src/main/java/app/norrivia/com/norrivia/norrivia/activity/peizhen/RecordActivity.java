/*
 * Records audio with an on-screen timer and hands the result to EscortTextActivity. One area
 * cycles between starting, pausing and resuming an AudioRecorder2Mp3Util, which is created on the
 * first start. The finish button stops and converts the recording and drops the recorder. If the
 * output file exists, it then opens the next screen with the output path and the infoId, type and
 * time extras received here. Cancel and onDestroy close any recording still open.
 */
package app.norrivia.com.norrivia.norrivia.activity.peizhen;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.norrivia.com.norrivia.R;
import app.norrivia.com.norrivia.base.BaseActivity;
import app.norrivia.com.norrivia.utils.UIHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class RecordActivity extends BaseActivity {
	ImageView begin;
	TextView cancle, over, time;
	RelativeLayout	relabegin;
	CountDownTimer	mRecordTimer;
	private String path = null;
	private UPlayer player;
	private URecorder recorder;
	String infoId,type,escortTime,voicePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		path = path + "/ione.mp3";
		recorder = new URecorder(path);
		player = new UPlayer(path);
		// The received extras are only stored here and forwarded unchanged when recording
		// finishes.
		infoId=getIntent().getStringExtra("infoId");
		type=getIntent().getStringExtra("type");
		escortTime=getIntent().getStringExtra("time");
		initView();
	}
	/**
	 * Total recorded time, grown by 100 ms per timer tick and kept across pauses: pausing cancels
	 * the timer and resuming restarts it without touching this value.
	 */
	long elapsedMs = 0;
	int tag = 0;
	/**
	 * Set after the first start; a later start on the same recorder calls cleanFile(3) first.
	 */
	private boolean canClean = false;
	private void initView() {
		begin = (ImageView) findViewById(R.id.begin);
		over = (TextView) findViewById(R.id.over);
		time = (TextView) findViewById(R.id.time);
		cancle = (TextView) findViewById(R.id.cancle);
		relabegin = (RelativeLayout) findViewById(R.id.relabegin);
		relabegin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// tag: 0 = not started, 1 = recording, 2 = paused
				if (tag == 0) {
					begin.setImageResource(R.mipmap.overrecord);
					if (util == null) {
						util = new AudioRecorder2Mp3Util(
								null,
								"/sdcard/test_audio_recorder_for_mp3.raw",
								"/sdcard/test_audio_recorder_for_mp3.mp3");
					}
					
					if (canClean) {
						util.cleanFile(3);
					}
					UIHelper.ToastMessage(RecordActivity.this, "请讲话");
					util.startRecording();
					canClean = true;
					mRecordTimer.start();
					tag = 1;
				} else if (tag == 1) {
					begin.setImageResource(R.mipmap.brginrecord);
					 util.pause();
					mRecordTimer.cancel();
					tag = 2;
				} else if (tag == 2) {
					begin.setImageResource(R.mipmap.overrecord);
					mRecordTimer.start();
					 util.continueRecording();
					tag = 1;
				}
			}

		});
		over.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing to finish before the first start.
				if (util == null) {
					return;
				}
				mRecordTimer.cancel();
				util.continueRecording();
				util.stopRecordingAndConvertFile();
				util.cleanFile(1);
				 // The file checked below and passed on as voicePath.
				 String path=util.getFilePath(2);
		 util.close();
		 // Nulling util makes the next start build a fresh recorder, and tag 0 makes the next tap
		 // start one.
		 util=null;
		 tag = 0;
		 File file=new File(path);
		 if(file.exists()){
			 Intent intent=new Intent(RecordActivity.this,EscortTextActivity.class);
			 intent.putExtra("infoId", infoId);
			 intent.putExtra("type", type);
			 intent.putExtra("time", escortTime);
			 intent.putExtra("voicePath", path);
			 startActivity(intent);
			 finish();
		 }else {
			UIHelper.ToastMessage(RecordActivity.this, "文件不存在！");
		}
			}

		});
		// The 10,000,000 ms countdown only drives 100 ms ticks; the shown time comes from
		// elapsedMs, not from the time left. Ten ticks add 1,000 ms and show 00:01.
		mRecordTimer = new CountDownTimer(10000000, 100) {
			public void onTick(long millisUntilFinished) {
				elapsedMs += 100L;
				time.setText(getTime(elapsedMs));
			}

			public void onFinish() {

			}
		};
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the tick display; the recorder itself is closed in onDestroy.
				if (mRecordTimer != null) {
					mRecordTimer.cancel();
				}
				finish();
			}

		});

	}
	private AudioRecorder2Mp3Util util = null;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A recording left open (cancel, back) is stopped and the microphone released.
		if (util != null) {
			util.stopRecordingAndConvertFile();
			util.close();
		}
	}
	private String getTime(long ms) {
		// Minutes and seconds only: 61,300 ms shows as 01:01, and 3,661,000 ms also shows as 01:01
		// because the hour is dropped.
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		// A duration, not a clock time: formatted in UTC so no zone offset is added.
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(ms);
	}
}
