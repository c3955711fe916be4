package com.lanbevex.lylx;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Hands messages from the Java side to the Unity game.
 */
public class U3DInterface {

	/** The game object in the Unity scene that receives the SDK's messages. */
	public static final String GAME_OBJECT = "SDKManager";

	public static void SendMessage(MessageType type, String message) {
		Log.d("U3DInterface", type + ":" + message);
		// Unity takes no null message: a message without content goes as "".
		UnityPlayer.UnitySendMessage(GAME_OBJECT, type.getMethod(), message == null ? "" : message);
	}
}
