// Plays Unity's part, and the device's, so that each job of the plug-in can be run by hand:
// mvn -q test -Dtest=UnityHostExample [-Dtext= -Durl= -Dimage= -Dapps= -Dqualifiers= -DnavigationBar=]
package com.miviro.appcommon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void run() throws Exception
	{
		// Missing properties become empty strings, and an empty image makes the two posts below
		// text-only ones; the example never passes null, which the tests show ends in
		// RESULT_ERROR.
		String text = System.getProperty("text", "");
		String url = System.getProperty("url", "");
		String image = System.getProperty("image", "");
		String qualifiers = System.getProperty("qualifiers", "");
		// Applied before the activity is set up, so the activity and display are built with these
		// qualifiers; -Dqualifiers=xxhdpi, for instance, makes getDensity print 3.0.
		if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);

		// The device: the player activity, the installed apps and the display.
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Set before any plug-in call, as the tests also do, so the calls act on this activity.
		UnityPlayer.currentActivity = activity;
		// Empty entries are skipped, so -Dapps= gives a single empty name and installs nothing,
		// which makes every post report RESULT_NOT_AVAILABLE.
		for (String app : System.getProperty("apps", "com.twitter.android,com.facebook.katana,jp.naver.line.android").split(",")) {
			if (!app.isEmpty()) AppCommonTest.install(activity, app);
		}
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The real height exceeds the usable one by -DnavigationBar pixels, and
		// GetNavigationBarSize reports that difference; 126, for instance, prints 126.
		shadowOf(display).setRealHeight(display.getHeight() + Integer.getInteger("navigationBar", 0));

		// The game's C# calls.
		AppCommon appCommon = new AppCommon();
		appCommon.postTwitterOrFacebook(true, text, url, image);
		// Each post is followed at once by a print, because a later print would otherwise pop the
		// intent of an earlier call.
		printStarted(activity);
		appCommon.postTwitterOrFacebook(false, text, url, image);
		printStarted(activity);
		appCommon.postLine(text, image);
		printStarted(activity);
		System.out.println("getDensity: " + AppCommon.getDensity());

		Util util = new Util();
		// Registered before the visibility changes below, so both of them reach the game.
		util.SetUIChangeListener();
		View decor = activity.getWindow().getDecorView();
		decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		decor.dispatchSystemUiVisibilityChanged(0);
		System.out.println("sSafeInsetTop: " + Util.sSafeInsetTop + ", sSafeInsetHeight: " + Util.sSafeInsetHeight);
		System.out.println("GetNavigationBarSize: " + util.GetNavigationBarSize());
		System.out.println("SetClipData: " + util.SetClipData(text));
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		System.out.println("clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());
	}

	private static void printStarted(Activity activity)
	{
		// Pops the oldest started intent and gives null when none is left.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		System.out.println(intent == null ? "started: none" : "started: " + intent.getAction() + " " + intent.getComponent()
				+ " type=" + intent.getType() + " data=" + intent.getData()
				+ " EXTRA_TEXT=" + intent.getStringExtra(Intent.EXTRA_TEXT) + " EXTRA_STREAM=" + intent.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
