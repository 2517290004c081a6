package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Unity's player (the host engine is not rebuilt). UnitySendMessage is how Java
 * answers the game: here each message is printed and kept, so the host stand-in and the tests
 * see what reached the game.
 */
public class UnityPlayer {

    /** Each message as {game object, method, payload}, in the order sent. */
    public static final List<String[]> sent = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        sent.add(new String[]{gameObject, method, payload});
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + payload);
    }
}
