/*
 * Drives the media screens under Robolectric against the loopback server. Covers the charge screen
 * with camera receipts, the camera and voice buttons of the visit screen, the recorder, the player
 * and the photo viewer. The test plays the system camera: shoot answers MyCamera's capture request
 * by writing a small JPEG to the requested output path. It plays the microphone by setting a
 * ShadowAudioRecord source that feeds generated samples in real time. The media scanner provider
 * answers the app's calls to the media store with the file's own Uri. Saved results are checked on
 * the server's charges and records lists, and uploaded files are downloaded back over HTTP.
 */
package app.norrivia.com.norrivia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.norrivia.com.norrivia.norrivia.activity.peizhen.EscortChargeActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.EscortTextActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.PhotoViewActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.PlayerActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.RecordActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.StartExcortActivity;
import app.norrivia.com.norrivia.norrivia.activity.peizhen.camera.MyCamera;
import app.norrivia.com.norrivia.norrivia.model.URLs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Charge with a camera photo, the camera from the visit screen, the voice record and
 * its playback, the photo viewer. The test plays the camera and the microphone.
 */
public class MediaTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // Grants camera, microphone and storage permissions up front, so the screens' permission
        // checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the scanner under the media store authority, so calls the app makes to the
        // media store reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The device's media scanner: Android hands the camera a scanned file's Uri; here the file's own. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Ignores method and extras: every call gets a Uri built from the path passed as arg.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The other provider methods return empty answers; the tests only rely on call.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Charge types load, the amount and a camera photo go to price_submit; a removed photo does not. */
    @Test
    public void chargeSavedWithCameraPhoto() throws Exception {
        EscortChargeActivity charge = start(EscortChargeActivity.class,
                new Intent(app, EscortChargeActivity.class).putExtra("infoId", "1006"));
        Spinner spinner = charge.findViewById(R.id.spinner);
        ViewGroup media = charge.findViewById(R.id.ll_media);
        // Waits for the three charge types to load, which also means the stored charge of type 1
        // has arrived.
        await(() -> spinner.getCount() == 3);
        assertEquals("挂号费", texts(spinner).get(0));
        assertEquals("50", ((EditText) charge.findViewById(R.id.mono)).getText().toString());
        // The stored charge already has one image, seed1.png.
        assertEquals(1, media.getChildCount());

        addCameraPhoto(charge);
        assertEquals(2, media.getChildCount());
        // a second photo, removed from the strip again, stays off the strip and off the server
        addCameraPhoto(charge);
        // Tapping a thumbnail asks whether to remove it; confirming takes that thumbnail off the
        // strip.
        media.getChildAt(0).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Switching the type away and back must not bring the removed photo back.
        spinner.setSelection(1);
        idle();
        spinner.setSelection(0);
        idle();
        assertEquals(2, media.getChildCount());

        ((EditText) charge.findViewById(R.id.mono)).setText("80");
        charge.findViewById(R.id.right_button).performClick();
        awaitToast("保存成功");
        assertTrue(charge.isFinishing());
        // Type "1" is the type shown first, and the one this save writes.
        JsonObject saved = charge("1006", "1");
        assertEquals("80", saved.get("price").getAsString());
        JsonArray img = saved.getAsJsonArray("img");
        assertEquals(2, img.size());
        // The kept image is sent back as its existing URL, not uploaded again.
        assertEquals(server.host() + "files/seed1.png", img.get(0).getAsString());
        byte[] photo = download(img.get(1).getAsString());
        // FF D8 is the JPEG start-of-image marker, which shows the upload is the photo shoot
        // wrote.
        assertEquals((byte) 0xFF, photo[0]);
        assertEquals((byte) 0xD8, photo[1]);
    }

    /** The charge's rules: an empty amount is refused and the screen stays; a removed image is not kept, a retry sends a photo once. */
    @Test
    public void chargeRefusedThenSavedWithoutRemovedImage() throws Exception {
        EscortChargeActivity charge = start(EscortChargeActivity.class,
                new Intent(app, EscortChargeActivity.class).putExtra("infoId", "1006"));
        ViewGroup media = charge.findViewById(R.id.ll_media);
        await(() -> media.getChildCount() == 1);
        // Removes the only stored image, so the strip is left holding just the photo added next.
        media.getChildAt(0).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(0, media.getChildCount());
        addCameraPhoto(charge);

        ((EditText) charge.findViewById(R.id.mono)).setText("");
        charge.findViewById(R.id.right_button).performClick();
        awaitToast("请输入正确的金额");
        assertFalse(charge.isFinishing());
        // The refused save left the server's amount at its seeded 50.
        assertEquals("50", charge("1006", "1").get("price").getAsString());

        ((EditText) charge.findViewById(R.id.mono)).setText("45");
        idle();
        charge.findViewById(R.id.right_button).performClick();
        awaitToast("保存成功");
        assertEquals("45", charge("1006", "1").get("price").getAsString());
        // One image: the removed seed image is gone, and the photo was sent once even though an
        // earlier save was attempted.
        assertEquals(1, charge("1006", "1").getAsJsonArray("img").size());

        // no server: nothing loads and the loading bar goes away
        URLs.HOST_API = "http://127.0.0.1:1/api.php?";
        EscortChargeActivity offline = start(EscortChargeActivity.class,
                new Intent(app, EscortChargeActivity.class).putExtra("infoId", "1006"));
        // The loading bar going away marks the failed load. The spinner is left without types.
        await(() -> offline.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
        assertEquals(0, ((Spinner) offline.findViewById(R.id.spinner)).getCount());
    }

    /** The camera from the visit screen lands in EscortTextActivity with the photo. */
    @Test
    public void cameraFromVisitOpensTextRecordWithPhoto() throws Exception {
        Intent toCamera = fromVisitDialog(visit("1006"), R.id.camera);
        assertEquals(MyCamera.class.getName(), toCamera.getComponent().getClassName());
        assertEquals("main", toCamera.getStringExtra("where"));

        // a cancelled shot opens nothing
        MyCamera cancelled = shoot(toCamera, Activity.RESULT_CANCELED);
        assertTrue(cancelled.isFinishing());
        // After a cancel the camera finishes without starting the text screen.
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        MyCamera camera = shoot(toCamera, Activity.RESULT_OK);
        assertTrue(camera.isFinishing());
        Intent toText = shadowOf(camera).getNextStartedActivity();
        assertEquals(EscortTextActivity.class.getName(), toText.getComponent().getClassName());
        assertEquals("1006", toText.getStringExtra("infoId"));
        assertEquals("门诊", toText.getStringExtra("type"));
        List<String> list = toText.getStringArrayListExtra("list");
        assertEquals(1, list.size());
        // The list holds the path of the photo just written, which MyCamera passes on.
        assertTrue(list.get(0).endsWith(".jpg"));

        EscortTextActivity text = start(EscortTextActivity.class, toText);
        ViewGroup media = text.findViewById(R.id.ll_media);
        assertEquals(1, media.getChildCount());
        ImageView shown = (ImageView) media.getChildAt(0);
        // The thumbnail's tag is the photo's path.
        assertEquals(list.get(0), shown.getTag());
        // Width 40 means the 40x30 JPEG was decoded at full size rather than scaled down.
        await(() -> width(shown.getDrawable()) == 40);
    }

    /** Record, pause, continue, finish gives an MP3 that is uploaded; the player plays it. */
    @Test
    public void voiceRecordUploadedAndPlayed() throws Exception {
        AtomicInteger fed = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // 10 ms of a 440 Hz tone each read, in real time, at most 10 s
                try {
                    // Sleeping 10 ms per read keeps the feed at real time, so the recorder's clock
                    // and the amount of audio agree.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                // Each read delivers at most 320 bytes, which is 160 16-bit samples or 10 ms at 16
                // kHz. The feed stops at 320000 bytes, or 10 s. Clearing the low bit keeps whole
                // samples.
                int n = fed.get() >= 320000 ? 0 : Math.min(size, 320) & ~1;
                for (int i = 0; i < n; i += 2) {
                    // k is the running sample index, so the tone carries on smoothly across reads.
                    int k = (fed.get() + i) / 2;
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * k / 16000));
                    // Writes each sample little-endian: the low byte first, then the high byte.
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                fed.addAndGet(n);
                return n;
            }
        });
        Intent toRecord = fromVisitDialog(visit("1006"), R.id.voice);
        assertEquals(RecordActivity.class.getName(), toRecord.getComponent().getClassName());
        RecordActivity record = start(RecordActivity.class, toRecord);
        View button = record.findViewById(R.id.relabegin);
        TextView time = record.findViewById(R.id.time);

        button.performClick();
        assertEquals("请讲话", ShadowToast.getTextOfLatestToast());
        // 6400 bytes is 200 ms of audio, proof that the microphone is being read.
        await(() -> fed.get() > 6400);
        // Advancing the main looper's clock by one second lets the timer show one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(time.getText().toString().endsWith(":01"));
        button.performClick();
        // While paused, two more seconds on the clock leave the timer at one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(time.getText().toString().endsWith(":01"));
        button.performClick();
        int before = fed.get();
        // After continuing, another 200 ms must be read before finishing.
        await(() -> fed.get() > before + 6400);
        record.findViewById(R.id.over).performClick();

        Intent toText = shadowOf(record).getNextStartedActivity();
        assertEquals(EscortTextActivity.class.getName(), toText.getComponent().getClassName());
        assertEquals("1006", toText.getStringExtra("infoId"));
        assertTrue(toText.getStringExtra("voicePath").endsWith(".mp3"));
        assertTrue(record.isFinishing());

        EscortTextActivity text = start(EscortTextActivity.class, toText);
        await(() -> ((Spinner) text.findViewById(R.id.spinner)).getCount() == 5);
        // The single media item is the recorded voice.
        assertEquals(1, ((ViewGroup) text.findViewById(R.id.ll_media)).getChildCount());
        text.findViewById(R.id.right_button).performClick();
        awaitToast("保存成功");
        // The save appends the record, so the last entry is the one just made.
        JsonObject saved = server.records.get(server.records.size() - 1).getAsJsonObject();
        assertEquals("1006", saved.get("order_id").getAsString());
        String url = saved.getAsJsonArray("img").get(0).getAsString();
        assertTrue(url.endsWith(".mp3"));
        byte[] mp3 = download(url);
        assertTrue(mp3.length > 1000);
        // Checks for an MP3 frame sync (eleven set bits) or an ID3 tag header at the start of the
        // file.
        assertTrue((mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0
                || new String(mp3, 0, 3, "ISO-8859-1").equals("ID3"));

        // the record's voice on the visit screen opens the player, which plays it
        StartExcortActivity visit = visit("1006");
        // The voice row is found by its tag, the uploaded URL.
        View voice = tagged(visit, url);
        voice.performClick();
        Intent toPlayer = shadowOf(visit).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), toPlayer.getComponent().getClassName());
        assertEquals(url, toPlayer.getStringExtra("videoPath"));
        // Gives the player a 5000 ms clip with no preparation delay, so playback starts at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each player created, so the test can query the one the screen uses.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        PlayerActivity player = start(PlayerActivity.class, toPlayer);
        player.findViewById(R.id.control).performClick();
        idle();
        assertTrue(players.get(0).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // One second into a five-second clip gives "00:01/00:05".
        assertEquals("00:01/00:05",   // durations, whatever the zone
                ((TextView) player.findViewById(R.id.textpass)).getText().toString());
    }

    /** The record screen: 完成 before a start does nothing; 完成 without an MP3 written lets a tap record anew; leaving stops the microphone. */
    @Test
    public void recordOverEarlyOrWithoutFileThenLeft() throws Exception {
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                reads.incrementAndGet();
                // Returns silence of the same size and pace; this test only counts reads.
                return Math.min(size, 320) & ~1;   // silence
            }
        });
        // Keeps the controller so the test can later take the screen through pause, stop and
        // destroy.
        ActivityController<RecordActivity> screen = Robolectric.buildActivity(RecordActivity.class,
                new Intent(app, RecordActivity.class).putExtra("infoId", "1006")).setup();
        RecordActivity record = screen.get();
        View button = record.findViewById(R.id.relabegin);
        record.findViewById(R.id.over).performClick();
        // Finishing before any start shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());

        // the MP3 cannot be written (its place leads into a missing folder)
        button.performClick();
        // This is the file the recorder writes. Replacing it with a link into a folder that does
        // not exist makes the write fail.
        Path mp3 = new File(Environment.getExternalStorageDirectory(), "test_audio_recorder_for_mp3.mp3").toPath();
        // createSymbolicLink refuses to replace an existing file, so any earlier file is removed
        // first.
        Files.deleteIfExists(mp3);
        Files.createSymbolicLink(mp3, mp3.resolveSibling("missing/a.mp3"));
        record.findViewById(R.id.over).performClick();
        assertEquals("文件不存在！", ShadowToast.getTextOfLatestToast());
        button.performClick();
        // The same button starts a fresh recording after the failure.
        assertEquals("请讲话", ShadowToast.getTextOfLatestToast());

        // cancelled while recording: the microphone is read no more
        int started = reads.get();
        await(() -> reads.get() > started + 5);
        record.findViewById(R.id.cancle).performClick();
        screen.pause().stop().destroy();
        int left = reads.get();
        Thread.sleep(200);
        // No reads during 200 ms after the screen is destroyed shows that the microphone was
        // released.
        assertEquals(left, reads.get());
    }

    /** The player buffers a stream without holding the screen; a source it cannot open closes it with a message. */
    @Test
    public void playerPreparesAsideOrCloses() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // Calls made in a state the player forbids behave as the platform's player would,
            // instead of being let through.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        String slow = server.host() + "files/slow.mp3";
        // A 2000 ms preparation delay stands for a slow stream.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(slow), new ShadowMediaPlayer.MediaInfo(5000, 2000));
        PlayerActivity player = start(PlayerActivity.class, new Intent(app, PlayerActivity.class).putExtra("videoPath", slow));
        long before = SystemClock.uptimeMillis();
        player.findViewById(R.id.control).performClick();
        // Tapping did not advance the clock, so preparing ran in the background instead of holding
        // the main thread.
        assertEquals(before, SystemClock.uptimeMillis());
        assertFalse(players.get(0).isPlaying());
        // The control stays disabled until preparation ends, which blocks a second tap.
        assertFalse(player.findViewById(R.id.control).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Two seconds later the prepared player starts, and the control is enabled again.
        assertTrue(players.get(0).isPlaying());
        assertTrue(player.findViewById(R.id.control).isEnabled());

        String missing = server.host() + "files/missing.mp3";
        // Makes setting this source throw an IOException, as a missing file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("not found"));
        PlayerActivity failed = start(PlayerActivity.class, new Intent(app, PlayerActivity.class).putExtra("videoPath", missing));
        failed.findViewById(R.id.control).performClick();
        assertEquals("播放发生异常...！", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }

    /** A tapped receipt on the visit screen opens the viewer on that image, loaded. */
    @Test
    public void photoViewerOpensOnTappedImage() {
        JsonObject second = new JsonObject();
        // A second charge on order 1006 with the same image gives the visit screen two receipts,
        // at indexes 0 and 1.
        second.addProperty("order_id", "1006");
        second.addProperty("type", "2");
        second.addProperty("price", "120");
        JsonArray img = new JsonArray();
        img.add(server.host() + "files/seed1.png");
        second.add("img", img);
        server.charges.add(second);

        StartExcortActivity visit = visit("1006");
        // The receipt thumbnails are tagged with their index, so tag 1 is the second receipt.
        View tapped = tagged(visit, 1);
        tapped.performClick();
        Intent toViewer = shadowOf(visit).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), toViewer.getComponent().getClassName());
        assertEquals(2, toViewer.getStringArrayListExtra("image_urls").size());
        // The index travels as the string "1", not as an int.
        assertEquals("1", toViewer.getStringExtra("image_index"));

        PhotoViewActivity viewer = start(PhotoViewActivity.class, toViewer);
        // The viewer's pager is the first child of the content view.
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        // both pages carry the same URL, made while it still loads: each shows it, spinner gone
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View progress = pager.getChildAt(i).findViewById(R.id.progress);
            ImageView photo = pager.getChildAt(i).findViewById(R.id.photoview);
            await(() -> progress.getVisibility() == View.GONE);
            // Width 16 ties each page's drawable to the downloaded image.
            assertEquals(16, width(photo.getDrawable()));
        }
    }

    /** The visit screen of an order, started as ExcortInfoActivity starts it. */
    private StartExcortActivity visit(String order) {
        return start(StartExcortActivity.class, new Intent(app, StartExcortActivity.class)
                .putExtra("infoId", order).putExtra("type", "门诊").putExtra("time", "2024-01-01 08:00"));
    }

    /** Taps 添加 on the visit screen, then one of its dialog's buttons; the intent it starts. */
    private Intent fromVisitDialog(StartExcortActivity visit, int button) {
        // The 添加 button opens a dialog whose buttons start the camera or the recorder.
        visit.findViewById(R.id.nowtime).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(visit).getNextStartedActivity();
    }

    /** Adds a receipt to the charge screen through its camera button. */
    private void addCameraPhoto(EscortChargeActivity charge) throws Exception {
        charge.findViewById(R.id.add_photo_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent toCamera = shadowOf(charge).getNextStartedActivity();
        assertEquals(MyCamera.class.getName(), toCamera.getComponent().getClassName());
        MyCamera camera = shoot(toCamera, Activity.RESULT_OK);
        assertTrue(camera.isFinishing());
        // Hands the camera's result to the charge screen, which the test runner does not do by
        // itself.
        shadowOf(charge).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** Plays the system camera for MyCamera: a 40x30 JPEG in EXTRA_OUTPUT, then the result. */
    private MyCamera shoot(Intent intent, int result) throws Exception {
        MyCamera camera = start(MyCamera.class, intent);
        // MyCamera asks the system camera for a shot as soon as it starts. The shot must be
        // written to the path in EXTRA_OUTPUT.
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (result == Activity.RESULT_OK) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            // The photo is written only for RESULT_OK, so a cancelled shot leaves no file behind.
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The result carries no data Intent, so MyCamera finds the photo through the output path
        // alone.
        shadowOf(camera).receiveResult(capture, result, null);
        idle();
        return camera;
    }

    /** Waits for the visit screen's list to hold a view with this tag (the thumbnails' tags). */
    private View tagged(StartExcortActivity visit, Object tag) {
        ListView list = visit.findViewById(R.id.listview);
        // A one-slot array, because the lambda can only change a captured effectively-final
        // variable through it.
        View[] found = new View[1];
        await(() -> {
            Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount() && found[0] == null; i++)
                found[0] = adapter.getView(i, null, list).findViewWithTag(tag);
            return found[0] != null;
        });
        return found[0];
    }

    private JsonObject charge(String order, String type) {
        for (JsonElement e : server.charges) {
            JsonObject c = e.getAsJsonObject();
            // Returns the first charge with this order and type, or null if there is none.
            if (c.get("order_id").getAsString().equals(order) && c.get("type").getAsString().equals(type)) return c;
        }
        return null;
    }

    private static int width(Drawable drawable) {
        // Gives -1 for any drawable that is not a bitmap, such as none or a placeholder shape.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    private static void clickText(View view, String text) {
        // Clicks every matching TextView in the tree and keeps searching after a match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read returns -1 at the end of the stream; with an 8192-byte buffer it
            // never returns 0 before then.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
