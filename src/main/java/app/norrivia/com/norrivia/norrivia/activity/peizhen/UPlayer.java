/*
 * Plays one audio file: start builds and synchronously prepares a new MediaPlayer, and stop stops
 * and releases it.
 */
package app.norrivia.com.norrivia.norrivia.activity.peizhen;

import android.media.MediaPlayer;

/**
 * 用 MediaPlayer 播放 path。
 */
public class UPlayer implements IVoiceManager {

	private String path;
	private MediaPlayer mPlayer;

	public UPlayer(String path) {
		this.path = path;
	}

	/** 开始播放，成功返回 true。 */
	@Override
	public boolean start() {
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 停止播放并释放，没在播时返回 false。 */
	@Override
	public boolean stop() {
		if (mPlayer == null) {
			return false;
		}
		try {
			mPlayer.stop();
			return true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Released and nulled even when stop throws, so a second stop returns false.
			mPlayer.release();
			mPlayer = null;
		}
	}
}
