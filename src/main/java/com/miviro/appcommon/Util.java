/*
 * Android helpers called from Unity that act on UnityPlayer.currentActivity. SetUIChangeListener
 * reports navigation bar visibility to the Unity object "AppCommon". On API 26 and later it also
 * stores safe-inset values in static fields before notifying Unity. GetNavigationBarSize compares
 * real and usable display sizes, and SetClipData copies text to the clipboard.
 */
package com.miviro.appcommon;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class Util 
{
	public void SetUIChangeListener()
	{
		try
		{
			Activity activity = UnityPlayer.currentActivity;
			// View work must run on the UI thread. The inner try is needed because the outer one
			// only covers posting the Runnable.
			activity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try {
						Window window = UnityPlayer.currentActivity.getWindow();
						final View view = window.getDecorView();
						view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
						    @Override
						    public void onSystemUiVisibilityChange(int visibility) {
						    	if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
						    		UnityPlayer.UnitySendMessage("AppCommon", "OnEventFromAndroid", "NavigationBar:IsVisible");
						    	}
						    	else {
						    		UnityPlayer.UnitySendMessage("AppCommon", "OnEventFromAndroid", "NavigationBar:NotVisible");
						    	}
						    }
						});
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
						{
							// For example, a real long side of 2280 and a decor view height of
							// 2200 give sSafeInsetTop 80 and sSafeInsetHeight 2120.
							int realHeight = Math.max(GetRealSize().x, GetRealSize().y);
							int nonSafeHeight = view.getHeight();
							sSafeInsetTop = realHeight - nonSafeHeight;
							sSafeInsetHeight = view.getHeight() - sSafeInsetTop;
							UnityPlayer.UnitySendMessage("AppCommon", "OnEventFromAndroid", "OnChangedSafeInsetArea");
						}
					} catch(Exception e) {
						Log.e("Unity", e.toString());
					}
				}
			});
		}
		catch(Exception e) {
			Log.e("Unity", e.toString());
		}
	}
	
	/**
	 * Both fields stay 0 until SetUIChangeListener runs on API 26 or later.
	 */
	public static int sSafeInsetTop = 0;
	public static int sSafeInsetHeight = 0;
	
	private Point GetRealSize()
	{
		Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
		Point point = new Point(0,0);
		// getRealSize includes system decorations, unlike getSize.
		display.getRealSize(point);
		return point;
	}

	private Point GetDisplaySize()
	{
		Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		return point;
	}

	/**
	 * The result is 0 for the listed model or while navigation is hidden. Otherwise it is the
	 * difference of the long sides, so 1920 and 1794 give 126 pixels.
	 */
	public float GetNavigationBarSize()
	{
		float size = 0;
		switch(Build.MODEL) {
		case "SH-08E" : // this model always reports no navigation bar size
			break;
		default:
			View view = UnityPlayer.currentActivity.getWindow().getDecorView();
			int flags = view.getSystemUiVisibility();
			if((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) break;
			size = Math.max(GetRealSize().x, GetRealSize().y) - Math.max(GetDisplaySize().x, GetDisplaySize().y);
		}
		return size;
	}

	/**
	 * Returns false instead of throwing when the clipboard call fails.
	 */
	public boolean SetClipData(String text)
	{
		boolean result = true;
		try {
			ClipData.Item item = new ClipData.Item(text); 
			String[] mimeType = new String[1]; 
			mimeType[0] = ClipDescription.MIMETYPE_TEXT_PLAIN; 
			ClipData cd = new ClipData(new ClipDescription("text_data", mimeType), item);
			ClipboardManager cm = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE); 
			cm.setPrimaryClip(cd); 
		}
		catch(Exception e) {
			result = false;
		}
		return result;
	}
}
