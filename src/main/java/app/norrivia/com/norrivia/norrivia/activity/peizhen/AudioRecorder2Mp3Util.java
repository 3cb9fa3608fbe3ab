/*
 * Records microphone audio as raw 16 kHz, 16-bit mono PCM into a file on a background thread, then
 * encodes that file to MP3 with jump3r. Calls go in order: startRecording, optionally pause and
 * continueRecording, then stopRecordingAndConvertFile, which joins the thread so the raw file is
 * closed before encoding. getFilePath and cleanFile then deal with the two files, and close
 * releases the AudioRecord. The two flags are volatile because the caller's thread sets them and
 * the recording thread reads them.
 */
package app.norrivia.com.norrivia.norrivia.activity.peizhen;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音转 MP3：AudioRecord 把 16 位单声道 PCM 录到 rawPath，结束时用 jump3r（纯 Java 的 LAME）
 * 编码成 mp3Path。
 */
public class AudioRecorder2Mp3Util {

	/**
	 * Used as the recording rate and as both the MP3 input and output rates, so the encoder never
	 * resamples.
	 */
	private static final int SAMPLE_RATE = 16000;

	private String rawPath;
	private String mp3Path;
	private AudioRecord audioRecord;
	private Thread recordThread;
	private volatile boolean isRecording = false;
	private volatile boolean isPaused = false;

	public AudioRecorder2Mp3Util(Context context, String rawPath, String mp3Path) {
		this.rawPath = onStorage(rawPath);
		this.mp3Path = onStorage(mp3Path);
	}

	/** "/sdcard/..." 是外部存储的别名，换成外部存储的真实路径。 */
	private static String onStorage(String path) {
		// substring(7) keeps the slash after "sdcard", so "/sdcard/a.raw" becomes the external
		// storage path plus "/a.raw".
		return path.startsWith("/sdcard/")
				? Environment.getExternalStorageDirectory().getAbsolutePath() + path.substring(7) : path;
	}

	/**
	 * Starts a new raw file and records into it on a background thread. False when the
	 * microphone or the file could not be opened.
	 */
	public boolean startRecording() {
		final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		// A microphone that is busy or not permitted leaves the recorder uninitialized; the caller
		// gets false, and close still releases it.
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			return false;
		}
		final FileOutputStream out;
		try {
			out = new FileOutputStream(rawPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		audioRecord.startRecording();
		isPaused = false;
		isRecording = true;
		recordThread = new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[bufferSize];
				try {
					while (isRecording) {
						int len = audioRecord.read(buffer, 0, buffer.length);
						// 暂停时照读但不写，继续后接着往文件后面写
						if (len > 0 && !isPaused) {
							out.write(buffer, 0, len);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						// Closing in finally means the file is complete once the loop ends, before
						// stopRecordingAndConvertFile reads it.
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		recordThread.start();
		return true;
	}

	public void pause() {
		isPaused = true;
	}

	public void continueRecording() {
		isPaused = false;
	}

	/**
	 * Ends the recording (waits for the thread) and encodes the raw file to mp3Path. True when
	 * the MP3 was written.
	 */
	public boolean stopRecordingAndConvertFile() {
		// Must follow a successful startRecording, since recordThread and audioRecord are used
		// here. The loop sees the flag after its current read returns, and join waits for the file
		// to close.
		isRecording = false;
		try {
			recordThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		audioRecord.stop();
		return convertToMp3();
	}

	/** 1 删原始录音，2 删 MP3，3 都删。 */
	public void cleanFile(int cleanFlag) {
		// Flags other than 1, 2 or 3 delete nothing.
		if (cleanFlag == 1 || cleanFlag == 3) {
			new File(rawPath).delete();
		}
		if (cleanFlag == 2 || cleanFlag == 3) {
			new File(mp3Path).delete();
		}
	}

	/** 1 原始录音的路径，2 MP3 的路径。 */
	public String getFilePath(int fileAlias) {
		if (fileAlias == 1) {
			return rawPath;
		} else if (fileAlias == 2) {
			return mp3Path;
		}
		return null;
	}

	public void close() {
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	/**
	 * Encodes rawPath (16-bit little-endian mono PCM) to mp3Path. jump3r's LameEncoder needs
	 * javax.sound, which Android lacks, so its mp3 modules are wired here the way LameEncoder
	 * wires them.
	 */
	private boolean convertToMp3() {
		Lame lame = new Lame();
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		mpg.setModules(intf, common);
		intf.setModules(vbr, common);

		// Setting write_id3tag_automatic to false after id3tag_init keeps the encoder from adding
		// an ID3 tag to the output.
		LameGlobalFlags gfp = lame.lame_init();
		gfp.num_channels = 1;
		gfp.in_samplerate = SAMPLE_RATE;
		gfp.out_samplerate = SAMPLE_RATE;
		gfp.mode = MPEGMode.MONO;
		gfp.quality = 5;
		id3.id3tag_init(gfp);
		gfp.write_id3tag_automatic = false;
		// A parameter failure returns false before either file is opened.
		if (lame.lame_init_params(gfp) < 0) {
			return false;
		}
		try {
			FileInputStream in = new FileInputStream(rawPath);
			FileOutputStream out = new FileOutputStream(mp3Path);
			byte[] pcm = new byte[8192];
			int[] samples = new int[pcm.length / 2];
			// Room for one encoded chunk in the worst case: 8192 PCM bytes are 4096 samples, so
			// 1.25 × 4096 + 7200 = 12320 bytes.
			byte[] mp3 = new byte[(int) (1.25 * samples.length) + 7200];
			int len;
			while ((len = in.read(pcm)) > 0) {
				int count = len / 2;
				// LAME takes full-scale 32-bit samples: the 16-bit sample in the top half
				for (int i = 0; i < count; i++) {
					// Samples are little-endian, so bytes 0x34, 0x12 give 0x12340000; the high
					// byte keeps its sign, so 0xFF there yields a negative sample.
					samples[i] = ((pcm[2 * i] & 0xff) << 16) | (pcm[2 * i + 1] << 24);
				}
				// The same array goes in as both channel buffers; encoded is the count of MP3
				// bytes produced, which can be 0 while LAME is still collecting a frame.
				int encoded = lame.lame_encode_buffer_int(gfp, samples, samples, count, mp3, 0, mp3.length);
				out.write(mp3, 0, encoded);
			}
			// Flush writes the frames still held inside the encoder at the end of the input.
			out.write(mp3, 0, lame.lame_encode_flush(gfp, mp3, 0, mp3.length));
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs on success and on I/O failure, releasing the encoder state.
			lame.lame_close(gfp);
		}
	}
}
