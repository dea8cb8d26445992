/*
 * Robolectric tests of AppCommon's sharing and density calls, checked by their effects on a
 * simulated device and the messages the game receives. Before each test, setUp sends standard
 * output into a buffer and makes a fresh activity the player activity, so the stub UnityPlayer's
 * printed lines become results that assertResults compares and then clears. install registers a
 * fake share activity for each app a test needs. started() pops the next intent launched from the
 * activity, so each call consumes the intent it checks.
 */
package com.miviro.appcommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppCommonTest
{
	/**
	 * Kept so tearDown can restore the real standard output after the test.
	 */
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream game = new ByteArrayOutputStream();
	private Activity activity;

	@Before
	public void setUp()
	{
		// Autoflush makes each printed message reach the buffer as soon as println returns.
		System.setOut(new PrintStream(game, true));
		activity = Robolectric.setupActivity(Activity.class);
		UnityPlayer.currentActivity = activity;
	}

	@After
	public void tearDown()
	{
		System.setOut(console);
	}

	/** Installs an app whose activity takes ACTION_SEND of text and images; the example uses it too. */
	static void install(Activity activity, String packageName) throws Exception
	{
		// The component is the package name plus ".Share", for instance com.twitter.android.Share;
		// the tests check only its package.
		ComponentName share = new ComponentName(packageName, packageName + ".Share");
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		pm.addActivityIfNotPresent(share);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		// Implicit intents passed to startActivity match only filters that carry CATEGORY_DEFAULT.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		// One filter takes both types, so the same app serves text posts and image posts.
		filter.addDataType("image/*");
		pm.addIntentFilterForActivity(share, filter);
	}

	/** Asserts the results that reached the game, in order, and forgets them. */
	private void assertResults(String... codes)
	{
		StringBuilder expected = new StringBuilder();
		// assertResults(RESULT_SUCCESS), for instance, expects exactly one line ending in that
		// code, and nothing else printed.
		for (String code : codes) expected.append("UnitySendMessage AppCommon OnAppCommonResult ").append(code).append(AppCommon.BR);
		assertEquals(expected.toString(), game.toString());
		// Emptied so the next call to assertResults sees only newer messages.
		game.reset();
	}

	private Intent started()
	{
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void textPostStartsTwitterWithTextAndUrl() throws Exception
	{
		install(activity, "com.twitter.android");
		// An empty image path makes this a text-only post, sent as text/plain.
		new AppCommon().postTwitterOrFacebook(true, "hello", "https://example.com", "");
		Intent intent = started();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("com.twitter.android", intent.getComponent().getPackageName());
		assertEquals("text/plain", intent.getType());
		assertEquals("hello" + AppCommon.BR + "https://example.com", intent.getStringExtra(Intent.EXTRA_TEXT));
		assertResults(AppCommon.RESULT_SUCCESS);
	}

	@Test
	public void postPicksFacebookAndReportsMissingAppOrError() throws Exception
	{
		install(activity, "com.facebook.katana");
		// Only Facebook is installed here, so this first post succeeds.
		new AppCommon().postTwitterOrFacebook(false, "t", "u", "");
		assertEquals("com.facebook.katana", started().getComponent().getPackageName());
		new AppCommon().postTwitterOrFacebook(true, "t", "u", "");
		// Neither the post to the missing Twitter app nor the one with a null image starts
		// anything, so the single assertNull covers both.
		new AppCommon().postTwitterOrFacebook(false, "t", "u", null);
		assertNull(started());
		// The codes come back in call order: success, the app that is absent, then the null image.
		assertResults(AppCommon.RESULT_SUCCESS, AppCommon.RESULT_NOT_AVAILABLE, AppCommon.RESULT_ERROR);
	}

	@Test
	public void imagePostHandsTheImageToTheApp() throws Exception
	{
		install(activity, "com.twitter.android");
		// The upper-case extension still yields image/png, so matching the extension ignores case.
		File png = new File(activity.getCacheDir(), "shot.PNG");
		byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		Files.write(png.toPath(), bytes);
		new AppCommon().postTwitterOrFacebook(true, "t", "u", png.getPath());
		Intent intent = started();
		assertEquals("image/png", intent.getType());
		// Without this grant, the receiving app could not open the content URI it is handed.
		assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The shared URI must resolve, through the content resolver, back to the very bytes
		// written to the file.
		try (InputStream in = activity.getContentResolver().openInputStream((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM))) {
			assertArrayEquals(bytes, in.readAllBytes());
		}
		File jpeg = new File(activity.getCacheDir(), "shot.jpeg");
		Files.write(jpeg.toPath(), bytes);
		new AppCommon().postTwitterOrFacebook(true, "t", "u", jpeg.getPath());
		// A .jpeg file is sent with the type image/jpg.
		assertEquals("image/jpg", started().getType());
		assertResults(AppCommon.RESULT_SUCCESS, AppCommon.RESULT_SUCCESS);
	}

	@Test
	public void postLineViewsTextOrImageWhenLineIsInstalled() throws Exception
	{
		// Before LINE is installed, the call reports RESULT_NOT_AVAILABLE and starts no activity.
		new AppCommon().postLine("hi", "");
		assertNull(started());
		assertResults(AppCommon.RESULT_NOT_AVAILABLE);
		install(activity, "jp.naver.line.android");
		new AppCommon().postLine("a b&c", "");
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The text is form-encoded into the URI: the space becomes + and the ampersand becomes
		// %26.
		assertEquals("line://msg/text/a+b%26c", intent.getDataString());
		new AppCommon().postLine("a", "/sdcard/shot.png");
		assertEquals("line://msg/image//sdcard/shot.png", started().getDataString());
		assertResults(AppCommon.RESULT_SUCCESS, AppCommon.RESULT_SUCCESS);
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void densityIsTheDisplays()
	{
		// The xxhdpi qualifier gives a display density of exactly 3.0, hence a delta of 0.
		assertEquals(3.0f, AppCommon.getDensity(), 0);
	}
}
