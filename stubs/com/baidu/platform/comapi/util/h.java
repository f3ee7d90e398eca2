// Stand-in for the Baidu map SDK (a renderer not available here): a Handler that passes each
// message to a(Message).
package com.baidu.platform.comapi.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class h extends Handler {

    public h(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        a(msg);
    }

    public abstract void a(Message msg);
}
