// Stand-in for the game engine (Unity player): no registry serves it. It draws nothing and runs no game; it records
// and prints the messages the app sends to the engine, and makes the engine's calls into the app (the activity's
// LegacyEngineBinding / EngineBinding members) by reflection, as the engine's scripts do.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The engine's view. Once resumed the first time, the engine has loaded its first scene and calls readyToReceiveMessages. */
public class UnityPlayer extends FrameLayout {

    /** The activity hosting the engine; the engine's scripts reach the app through it. */
    public static Activity currentActivity;

    private static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<>());

    private boolean started;
    private boolean paused = true;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    /** A message from the app to a game object of the engine ("object.method(data)"), recorded and printed. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Unity's native method hands the message to the named game object's method; here no
        // engine runs, so the message only lands in the list and on standard output.
        String line = gameObject + "." + methodName + "(" + message + ")";
        sentMessages.add(line);
        System.out.println("[engine] received " + line);
    }

    /** The messages the engine received so far, oldest first. */
    public static List<String> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }

    /**
     * The engine calls a public method of the hosting activity by name, as its scripts do by reflection, and
     * returns the result. Properties are read through their getters ("getAppVersion").
     */
    public static Object callActivity(String methodName, Object... args) {
        Activity activity = currentActivity;
        if (activity == null) {
            throw new IllegalStateException("no activity hosts the engine");
        }
        for (Method method : activity.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                try {
                    Object result = method.invoke(activity, args);
                    System.out.println("[engine] called " + methodName + " -> " + result);
                    return result;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("engine call " + methodName + " failed", e);
                }
            }
        }
        throw new IllegalArgumentException("the activity has no method " + methodName + " with " + args.length + " arguments");
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        // Unity's resume restarts the player loop and rendering; here only the flag changes, and
        // the first resume posts readyToReceiveMessages.
        paused = false;
        if (!started) {
            started = true;
            // The first scene is loaded: the game's scripts tell the app they can take messages.
            new Handler(Looper.getMainLooper()).post(() -> callActivity("readyToReceiveMessages"));
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
        paused = true;
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
    }
}
