/*
 * Drives the player through system broadcasts and checks the result on the player singleton and on
 * the main screen. Media keys, headset plugs and call states go out as ordered broadcasts, and the
 * main looper is idled right after each one, so receivers have run before the next assertion.
 * Chapter ends come from moving looper time past the 60-second length that TestBase gives every
 * audio URL. The second test uses the service that TestBase sets up, and checks how calls pause
 * and resume play.
 */
package com.norberen.ishuyin;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.norberen.commonlibrary.player.Player;
import com.norberen.commonlibrary.util.PreferencesUtil;
import com.norberen.ishuyin.activity.MainActivity;
import com.norberen.ishuyin.activity.PlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player and the system's events. */
public class PlayerEventsTest extends PlayBase {

    /**
     * Idling here lets a test assert straight after sending without waitFor, as long as the
     * receiver's work runs on the main looper.
     */
    private void send(Intent intent) {
        app.sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void mediaKey(int keyCode) {
        // Only an ACTION_UP event is sent, with no ACTION_DOWN before it.
        send(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_UP, keyCode)));
    }

    private void callState(int state) {
        // The PHONE_STATE intent carries no extras, so the receiver can only learn the state from
        // the shadowed TelephonyManager. That is why the state is set first.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
        send(new Intent("android.intent.action.PHONE_STATE"));
    }

    private static void playsChapter(int n) {
        // Polls for book 12's chapter n. For example, n = 2 waits for a URL ending in
        // /audio/12_2.mp3 whose state is also STATE_PLAY, so a matching URL that is still
        // preparing keeps the wait going.
        waitFor(() -> Player.getPlayer().getPlayUrl().endsWith("/audio/12_" + n + ".mp3")
                && Player.getPlayer().getState() == Player.STATE_PLAY);
    }

    @Test
    public void mainScreenFollowsThePlayerAndTheKeys() {
        PreferencesUtil.putBoolean(app, "sw_media", true);
        PreferencesUtil.putBoolean(app, "sw_charu", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each call pops one queued start, so the loop empties the queue and later checks see only
        // the starts caused by the taps below.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own requests
        }
        main.findViewById(R.id.nav_play_thumb).performClick();
        // Before anything has been played, tapping the thumbnail opens no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        // play with nothing loaded yet does nothing
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(Player.STATE_STOP, Player.getPlayer().getState());

        playAndLeave("12", 0, PlayActivity.type_download);
        // While a chapter plays, nav_btn_play is hidden; it shows again once the player is paused.
        assertEquals(View.GONE, main.findViewById(R.id.nav_btn_play).getVisibility());
        main.findViewById(R.id.nav_play_thumb).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("12", play.getStringExtra("showId"));

        // media buttons
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        playsChapter(2);
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(Player.STATE_PAUSE, Player.getPlayer().getState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_btn_play).getVisibility());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(Player.STATE_PLAY, Player.getPlayer().getState());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        playsChapter(1);

        // the headset, as the settings say: unplugging pauses only with sw_bachu on
        send(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertTrue(Player.getPlayer().isPlaying());
        PreferencesUtil.putBoolean(app, "sw_bachu", true);
        send(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertEquals(Player.STATE_PAUSE, Player.getPlayer().getState());
        send(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(Player.STATE_PLAY, Player.getPlayer().getState());

        // a finished chapter moves on, up to the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        playsChapter(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        playsChapter(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // There is nothing after chapter 3, so the third jump ends with this toast and with
        // STATE_FINISH instead of a new chapter.
        assertEquals("已经没有了", lastToast());
        assertEquals(Player.STATE_FINISH, Player.getPlayer().getState());
        // Plugging the headset back in resumes a paused player but leaves a finished one finished.
        send(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals(Player.STATE_FINISH, Player.getPlayer().getState());
    }

    @Test
    public void serviceStaysForegroundAndPausesForCalls() {
        // The service from TestBase is already in the foreground with a nonzero notification id
        // before anything plays.
        assertNotEquals(0, shadowOf(playerService).getLastForegroundNotificationId());
        playerService.play(System.getProperty("ishuyin.base.url") + "audio/11_1.mp3");
        waitFor(() -> Player.getPlayer().isPlaying());

        callState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(Player.STATE_PAUSE, Player.getPlayer().getState());
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Going off hook keeps the pause; only the return to idle resumes play.
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(Player.STATE_PLAY, Player.getPlayer().getState());

        // An outgoing call pauses at once, without any call state being set.
        send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        assertEquals(Player.STATE_PAUSE, Player.getPlayer().getState());
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(Player.STATE_PLAY, Player.getPlayer().getState());

        // what the user paused stays paused after a call
        playerService.pause();
        callState(TelephonyManager.CALL_STATE_RINGING);
        callState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(Player.STATE_PAUSE, Player.getPlayer().getState());

        // a caller's prepared listener is told
        boolean[] prepared = {false};
        // A lambda cannot assign a local variable, so it sets a flag in a one-element array.
        // waitFor then runs the looper until the prepared callback has fired.
        Player.getPlayer().play(app, System.getProperty("ishuyin.base.url") + "audio/11_2.mp3", mp -> prepared[0] = true);
        waitFor(() -> prepared[0]);
    }
}
