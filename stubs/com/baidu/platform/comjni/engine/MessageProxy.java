// Stand-in for the Baidu map SDK (a renderer not available here): the map engine's message
// channel. Handlers register for a message id; dispatchMessage plays the engine and sends a
// message to every handler registered for its id.
package com.baidu.platform.comjni.engine;

import android.os.Looper;
import android.os.Message;

import com.baidu.platform.comapi.util.h;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageProxy {

    private static final Map<Integer, List<h>> HANDLERS = new HashMap<Integer, List<h>>();

    private MessageProxy() {
    }

    /** Registers handler for message id what; registering the same pair twice has no effect. */
    public static synchronized void registerMessageHandler(int what, h handler) {
        if (handler == null) return;
        List<h> list = HANDLERS.get(what);
        if (list == null) {
            list = new ArrayList<h>();
            HANDLERS.put(what, list);
        }
        if (!list.contains(handler)) list.add(handler);
    }

    public static synchronized void unRegisterMessageHandler(int what, h handler) {
        List<h> list = HANDLERS.get(what);
        if (list == null) return;
        list.remove(handler);
        if (list.isEmpty()) HANDLERS.remove(what);
    }

    /** The handlers now registered for what (a copy). */
    public static synchronized List<h> getHandlers(int what) {
        List<h> list = HANDLERS.get(what);
        return list == null ? new ArrayList<h>() : new ArrayList<h>(list);
    }

    /** Forgets every registration. */
    public static synchronized void clear() {
        HANDLERS.clear();
    }

    /**
     * Sends message (what, arg1, arg2) to each handler registered for what. A handler whose looper
     * is the calling thread's gets it at once, before this returns; any other gets it through its
     * queue. Returns how many handlers it was sent to.
     */
    public static int dispatchMessage(int what, int arg1, int arg2) {
        List<h> targets = getHandlers(what);
        for (h handler : targets) {
            Message msg = Message.obtain(handler, what, arg1, arg2);
            if (handler.getLooper() == Looper.myLooper()) {
                handler.dispatchMessage(msg);
            } else {
                handler.sendMessage(msg);
            }
        }
        return targets.size();
    }
}
