/*
 * Passes share requests from Unity to installed Android apps and reports each outcome back to the
 * Unity object named by UNITY_SEND_GAMEOBJECT through UNITY_SEND_CALLBACK, using one of the three
 * string result codes. Each share method first asks createAppIntent whether an activity of the
 * target package handles a send intent, then starts an intent from UnityPlayer.currentActivity.
 * Images are copied into the app's files directory and passed on as a FileProvider content URI.
 */
package com.miviro.appcommon;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Locale;

public class AppCommon
{
	public static final String UNITY_SEND_GAMEOBJECT = "AppCommon";
	public static final String UNITY_SEND_CALLBACK = "OnAppCommonResult";
	/**
	 * The codes are strings because UnitySendMessage only carries a string payload.
	 */
	public static final String RESULT_SUCCESS = "0";
	public static final String RESULT_NOT_AVAILABLE = "1";
	public static final String RESULT_ERROR = "2";
	public static final String UNITY_SEND_CALLBACK_DENSITY = "OnDensityResult";
	public static final String TAG = AppCommon.class.getSimpleName();
	/**
	 * Puts the URL on its own line after the shared text.
	 */
	public static final String BR = System.getProperty("line.separator");
	
	public AppCommon()
	{

	}
	
	/**
	 * isTwitter selects one of two package names. An empty imagePath shares text only. A null
	 * imagePath throws at equals, and the catch reports it as RESULT_ERROR.
	 */
	public void postTwitterOrFacebook(boolean isTwitter, String text, String url, String imagePath)
	{
		try{
			String packageName = "com.twitter.android";
			if(!isTwitter) packageName = "com.facebook.katana";
			
			String type = "";

			if(imagePath.equals("")) type = "text/plain";
			else type = getIntentTypeForImage(imagePath);

			Intent intent = createAppIntent(packageName, Intent.ACTION_SEND, type);
			
			if(intent != null){
				intent.putExtra(Intent.EXTRA_TEXT, text+BR+url);

				if(!imagePath.equals("")){
					// The image is copied to a fixed name, so each share overwrites the previous
					// copy.
					File imageShare = new File(UnityPlayer.currentActivity.getFilesDir()+"/share");
					if(!imageShare.exists()){
						imageShare.mkdir();
					}
					File copyFile = new File(imageShare+"/shareimage.png");
					copyFile(new File(imagePath), copyFile);
					intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UnityPlayer.currentActivity, "com.miviro.appcommon.fileprovider", copyFile));
					// Without this grant the receiving app could not open the content URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
				UnityPlayer.currentActivity.startActivity(intent);
				UnityPlayer.UnitySendMessage(UNITY_SEND_GAMEOBJECT, UNITY_SEND_CALLBACK, RESULT_SUCCESS);
			}else{
				UnityPlayer.UnitySendMessage(UNITY_SEND_GAMEOBJECT, UNITY_SEND_CALLBACK, RESULT_NOT_AVAILABLE);
			}
		}
		catch(Exception e){
			Log.e(TAG, "postTwitterOrFacebook", e);
			UnityPlayer.UnitySendMessage(UNITY_SEND_GAMEOBJECT, UNITY_SEND_CALLBACK, RESULT_ERROR);
		}
	}

	/**
	 * The send-intent lookup is only an availability check. The activity actually started is a
	 * VIEW intent on a custom-scheme URI, built from either the encoded text or the raw image
	 * path.
	 */
	public void postLine(String text, String imagePath)
	{
		try{
			Intent intent = createAppIntent("jp.naver.line.android", Intent.ACTION_SEND, "text/plain");

			if(intent != null){
				Intent lineIntent = null;
				if(imagePath.equals("")){
					// URLEncoder turns spaces into '+', so "hi there" becomes hi+there.
					lineIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + URLEncoder.encode(text,"UTF-8")));
				}
				else{
					lineIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/image/" + imagePath));
				}
				// If nothing handles the URI, startActivity throws and the catch reports
				// RESULT_ERROR.
				UnityPlayer.currentActivity.startActivity(lineIntent);
				UnityPlayer.UnitySendMessage(UNITY_SEND_GAMEOBJECT, UNITY_SEND_CALLBACK, RESULT_SUCCESS);
			}else{
				UnityPlayer.UnitySendMessage(UNITY_SEND_GAMEOBJECT, UNITY_SEND_CALLBACK, RESULT_NOT_AVAILABLE);
			}
		}
		catch(Exception e){
			Log.e(TAG, "postLine", e);
			UnityPlayer.UnitySendMessage(UNITY_SEND_GAMEOBJECT, UNITY_SEND_CALLBACK, RESULT_ERROR);
		}
	}

	/**
	 * Takes the MIME type from the lower-cased text after the last dot, so "a/B.PNG" gives
	 * image/png. Any other extension gives image/jpg.
	 */
	private String getIntentTypeForImage(String imagePath) 
	{
		String imageType = "image/jpg";
		String ext = imagePath.substring(imagePath.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
		if ("png".equals(ext)) {
			imageType = "image/png";
		}
		return imageType;
	}

	/**
	 * Returns the intent pinned with setClassName to the first matching activity of packageName.
	 * It returns null when that package has no activity for this action and type.
	 */
	private Intent createAppIntent(String packageName, String action, String type) throws Exception
	{
		try{
			final Intent intent = new Intent(action);
			intent.setType(type);
			final List<ResolveInfo> ris = UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			if(packageName == null || packageName == "" ){
				if(ris.isEmpty()){
					return null;
				}
				return intent;
			}
			for( final ResolveInfo ri : ris ) {
				if( ri.activityInfo.packageName.equals(packageName)) {
					intent.setClassName( ri.activityInfo.packageName, ri.activityInfo.name );
					return intent;
				}
			}
			return null;
		}
		catch(Exception e){
			throw e;
		}
	}

	/**
	 * FileOutputStream creates or truncates dst before the single transferFrom call.
	 */
	private static void copyFile(File src, File dst) throws IOException
	{
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        }
        finally {
            if (inChannel != null) inChannel.close();
            if (outChannel != null) outChannel.close();
        }
    }

	/**
	 * The scale relative to the 160 dpi baseline, so a 320 dpi-bucket screen gives 2.0.
	 */
	public static float getDensity()
	{
		return UnityPlayer.currentActivity.getResources().getDisplayMetrics().density;
	}

}
