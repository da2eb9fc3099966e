package com.obrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.player.PlayerActivity;
import com.melvotro.geeportalsdk.ui.LauncherActivity;
import com.melvotro.geeportalsdk.ui.PaActivity;
import com.melvotro.portal.PortalServer;
import com.obrerex.common.AppConstants;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * In-flight movies: the JetScreen screen on the aircraft's Wi-Fi, a movie from the portal page, the
 * resume position, cabin announcements, and the error panel off that network. The portal is the
 * replacement in stubs/com/melvotro/portal.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class InflightTest {

	private String portal;

	@Before
	public void setUp() {
		// Paths such as "media/..." are appended to this base with no separator, so the expected
		// URLs below depend on its exact form.
		portal = PortalServer.start();
		// Announcements start off, so no PA screen cuts into a movie until a test turns them on.
		PortalServer.setPaState("disable");
	}

	@Test
	public void watchMovieFromPortalAndResume() {
		onWifi(AppConstants.JETSCREEN_SSID);
		HtmlViewerForHome home = AppHost.home();
		AirtimePlayerActivity jetScreen = AppHost.menu(home, 5, AirtimePlayerActivity.class);
		// The portal check shows a dialog. The layout is checked only after that dialog has
		// closed.
		AppHost.await("portal check", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(visible(jetScreen, R.id.llAirtimePlayer));

		// The "?subtitles=en" query is added to the portal link, so the subtitle text view has a
		// line to show.
		PlayerActivity player = openMovieLink("m1001", "?subtitles=en");
		assertEquals(portal + "media/m1001/manifest.mpd", player.getIntent().getDataString());
		// 5000 ms of main-looper time is played so that the asserted subtitle line is on screen.
		play(player, 5000);
		assertEquals("We have a long night ahead of us.", subtitle(player));

		// The position is taken before Back, to compare with what the resumed player receives.
		int stoppedAt = player.getCurrentPosition();
		player.onBackPressed();
		// Robolectric does not route a finished activity's result on its own. It must reach the
		// launcher before the resume button is pressed.
		returnResult(lastLauncher, player);
		lastScreen.findViewById(R.id.buttonResumePlayback).performClick();
		awaitStarted("resumed player");
		// Resuming goes through LauncherActivity again before the player starts.
		AppHost.follow(LauncherActivity.class);
		PlayerActivity resumed = AppHost.follow(PlayerActivity.class);
		// With the default of 0, a missing extra passes only if playback had stopped at 0.
		assertEquals(stoppedAt, resumed.getIntent().getLongExtra("playerPositionSaved", 0));
		// A delay of 0 only waits until playback runs. The resumed position alone must bring back
		// the same subtitle line.
		play(resumed, 0);
		assertEquals("We have a long night ahead of us.", subtitle(resumed));
	}

	@Test
	public void announcementCoversTheMovieUntilItEnds() {
		onWifi(AppConstants.JETSCREEN_SSID);
		AppHost.home();
		PlayerActivity player = openMovieLink("m1002", "");
		play(player, 0);

		// Switching the portal's PA state on is what makes the app start the PA screen.
		PortalServer.setPaState("enable");
		awaitStarted("PA screen");
		// As on a device, the movie pauses before the PA screen shows.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
		PaActivity pa = AppHost.follow(PaActivity.class);

		PortalServer.setPaState("disable");
		// The PA screen finishes itself once the portal reports the announcement off.
		AppHost.await("end of PA", pa::isFinishing);
		// After the announcement, the app returns to the JetScreen screen, not to the player.
		assertEquals(AirtimePlayerActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	/**
	 * IsthisJetSSID: off the aircraft's Wi-Fi, JetScreen shows its network-error panel and Settings'
	 * Continue goes to Book Flights; on it, Continue opens JetScreen once the portal answers.
	 */
	@Test
	public void jetScreenNeedsTheAircraftNetwork() {
		// Any SSID other than AppConstants.JETSCREEN_SSID counts as off the aircraft's network.
		onWifi("Airport-Free-WiFi");
		HtmlViewerForHome home = AppHost.home();
		JetScreenErrorActivity error = AppHost.menu(home, 5, JetScreenErrorActivity.class);
		assertTrue(visible(error, R.id.llnetworkerror));
		assertTrue(AppHost.texts(error).contains("Not connected to the on-board Wi-Fi"));

		Settings settings = AppHost.menu(error, 34, Settings.class);
		settings.findViewById(R.id.btnContinue).performClick();
		assertEquals("Book Flights", AppHost.follow(HtmlViewerForHome.class).getIntent().getStringExtra("cms_title"));

		onWifi(AppConstants.JETSCREEN_SSID);
		// This is the same Settings screen, clicked again after the network changed.
		settings.findViewById(R.id.btnContinue).performClick();
		awaitStarted("JetScreen");
		AppHost.follow(AirtimePlayerActivity.class);
	}

	private LauncherActivity lastLauncher;
	private AirtimePlayerActivity lastScreen;

	/**
	 * Opens a movie's link from the portal page (the portal's query appended) and follows the SDK to
	 * the player. The portal serves no video files, so the player's MediaPlayer is told the video.
	 */
	private PlayerActivity openMovieLink(String movie, String query) {
		// ShadowMediaPlayer plays only sources it has been told about. Here the video lasts 20000
		// ms with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(portal + "media/" + movie + "/video.mp4"),
				new ShadowMediaPlayer.MediaInfo(20000, 0));
		// The screen that took the link is kept, for its resume button later.
		lastScreen = (AirtimePlayerActivity) AppHost.start(
				new Intent(Intent.ACTION_VIEW, Uri.parse(PortalServer.movieLink(movie) + query)));
		awaitStarted("player launch");
		lastLauncher = AppHost.follow(LauncherActivity.class);
		return AppHost.follow(PlayerActivity.class);
	}

	private static void awaitStarted(String what) {
		// Peeking leaves the started intent in place, so a later AppHost.follow still finds it.
		AppHost.await(what, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	private static void play(PlayerActivity player, long ms) {
		AppHost.await("playback", player::isPlaying);
		// Advancing the main looper clock is what moves the shadow player's position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String subtitle(Activity player) {
		return ((TextView) player.findViewById(com.melvotro.geeportalsdk.R.id.textViewSubtitleText)).getText().toString();
	}

	/** Hands the player's result to the launcher that started it, as Android does. */
	private static void returnResult(LauncherActivity launcher, Activity player) {
		assertTrue(player.isFinishing());
		// This takes the launcher's pending startActivityForResult request, so the result is
		// matched to it.
		Intent request = shadowOf(launcher).getNextStartedActivityForResult().intent;
		shadowOf(launcher).receiveResult(request, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
		// Idling runs the launcher's handling of the result.
		AppHost.idle();
	}

	private static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The device on a connected Wi-Fi network of the given name, as the system reports it. */
	private static void onWifi(String ssid) {
		Context app = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		shadowOf(wifi).setConnectionInfo(info);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The broadcast is sticky, so receivers registered after this call still get the connected
		// state.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}
}
