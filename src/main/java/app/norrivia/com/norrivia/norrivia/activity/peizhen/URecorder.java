/*
 * Records the microphone as AAC in an MPEG-4 file at path: start configures and starts a new
 * MediaRecorder, and stop stops and releases it.
 */
package app.norrivia.com.norrivia.norrivia.activity.peizhen;

import android.media.MediaRecorder;

/**
 * 用 MediaRecorder 把麦克风录到 path。
 */
public class URecorder implements IVoiceManager {

	private String path;
	private MediaRecorder mRecorder;

	public URecorder(String path) {
		this.path = path;
	}

	/** 开始录音，成功返回 true。 */
	@Override
	public boolean start() {
		try {
			mRecorder = new MediaRecorder();
			// MediaRecorder requires this order: audio source, output format, encoder, output
			// file, then prepare and start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(path);
			mRecorder.prepare();
			mRecorder.start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 停止录音并释放，没在录时返回 false。 */
	@Override
	public boolean stop() {
		if (mRecorder == null) {
			return false;
		}
		try {
			mRecorder.stop();
			return true;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs even when stop throws, so the recorder is released and a second stop returns
			// false.
			mRecorder.release();
			mRecorder = null;
		}
	}
}
