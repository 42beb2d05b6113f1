package com.garteria.goldencity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Plays the game script against the engine stand-in that MainActivity created. */
final class GameSide {
    private GameSide() {
    }

    static EgretNativeAndroid engine(MainActivity activity) throws Exception {
        Field field = MainActivity.class.getDeclaredField("nativeAndroid");
        field.setAccessible(true);
        return (EgretNativeAndroid) field.get(activity);
    }

    /** Messages the app sent to the game under name, in order. */
    static List<String> sent(EgretNativeAndroid engine, String name) {
        List<String> messages = new ArrayList<>();
        for (String[] call : engine.getSentToGame()) {
            if (call[0].equals(name)) messages.add(call[1]);
        }
        return messages;
    }

    /** Waits (bounded) until the app sent something under name, running the main looper meanwhile. */
    static List<String> await(EgretNativeAndroid engine, String name, int count) throws InterruptedException {
        for (int i = 0; i < 500 && sent(engine, name).size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return sent(engine, name);
    }
}
