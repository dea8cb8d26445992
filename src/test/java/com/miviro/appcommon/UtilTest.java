/*
 * Robolectric tests of Util's system UI listener, navigation bar measurement and clipboard call.
 * setUp redirects standard output into a buffer, makes a fresh activity the player activity, and
 * fixes the display width at 1080 both usable and real, so sizes differ only along the height.
 * Each test then sets heights or visibility and compares the OnEventFromAndroid lines printed by
 * the stub UnityPlayer, built by sent(), with what the buffer holds.
 */
package com.miviro.appcommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class UtilTest
{
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream game = new ByteArrayOutputStream();
	private Activity activity;
	private View decor;
	private ShadowDisplay display;

	@Before
	public void setUp()
	{
		System.setOut(new PrintStream(game, true));
		activity = Robolectric.setupActivity(Activity.class);
		UnityPlayer.currentActivity = activity;
		decor = activity.getWindow().getDecorView();
		display = shadowOf(activity.getWindowManager().getDefaultDisplay());
		// Usable and real widths are equal, so any gap between usable and real size lies on the
		// long side only.
		display.setWidth(1080);
		display.setRealWidth(1080);
	}

	@After
	public void tearDown()
	{
		System.setOut(console);
	}

	private String sent(String message)
	{
		// Ends with the platform line separator, as println does.
		return "UnitySendMessage AppCommon OnEventFromAndroid " + message + System.lineSeparator();
	}

	@Test
	public void listenerReportsNavigationBarAndSafeInsetArea()
	{
		display.setRealHeight(2280);
		// The asserted values relate to these sizes as 2280 − 2200 = 80 and 2200 − 80 = 2120.
		decor.layout(0, 0, 1080, 2200);
		new Util().SetUIChangeListener();
		assertEquals(80, Util.sSafeInsetTop);
		assertEquals(2120, Util.sSafeInsetHeight);
		decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		decor.dispatchSystemUiVisibilityChanged(0);
		// Registering the listener already sends OnChangedSafeInsetArea, ahead of the two
		// visibility messages, which follow the order of the dispatches.
		assertEquals(sent("OnChangedSafeInsetArea") + sent("NavigationBar:NotVisible") + sent("NavigationBar:IsVisible"), game.toString());
	}

	@Test
	public void navigationBarSizeIsTheRealLongSideLessTheUsableOne()
	{
		display.setHeight(1794);
		display.setRealHeight(1920);
		// 1920 − 1794 = 126 pixels while the navigation bar is shown.
		assertEquals(126, new Util().GetNavigationBarSize(), 0);
		decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// With the bar hidden, the size is 0.
		assertEquals(0, new Util().GetNavigationBarSize(), 0);
		decor.setSystemUiVisibility(0);
		ShadowBuild.setModel("SH-08E");
		// Visibility is restored here, so the 0 comes from the SH-08E model alone.
		assertEquals(0, new Util().GetNavigationBarSize(), 0);
	}

	@Test
	public void clipDataPutsTheTextOnTheClipboard()
	{
		// The call reports true once the text is placed.
		assertTrue(new Util().SetClipData("copied"));
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copied", cm.getPrimaryClip().getItemAt(0).getText());
	}
}
