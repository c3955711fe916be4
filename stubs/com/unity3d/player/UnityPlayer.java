/*
 * Stand-in for the Unity engine's Java side (com.unity3d.player.UnityPlayer), which is not rebuilt here:
 * only its one call that hands a message to the game. It plays the game's receiving end: it keeps each
 * message the game receives in a list (tests and the example read it) and prints it.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

	/** What the game received, in order: "gameObject.method(message)". */
	public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String m = gameObject + "." + method + "(" + message + ")";
		received.add(m);
		System.out.println("[Unity] " + m);
	}
}
