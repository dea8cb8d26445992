// Stand-in for Unity's own UnityPlayer, which the game's build brings: it holds the player
// activity and prints each message sent to the game as one line on standard output.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
	public static Activity currentActivity;

	/**
	 * Only prints the call, whereas Unity's UnitySendMessage delivers the message to the named
	 * game object's method.
	 */
	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		System.out.println("UnitySendMessage " + gameObject + " " + methodName + " " + message);
	}
}
