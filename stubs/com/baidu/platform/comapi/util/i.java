// Stand-in for the Baidu map SDK (a renderer not available here): a() gives the executor that map
// work is handed to; here it runs each task at once on the calling thread, so work is done when
// execute returns.
package com.baidu.platform.comapi.util;

import java.util.concurrent.Executor;

public final class i {

    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable task) {
            task.run();
        }
    };

    private i() {
    }

    public static Executor a() {
        return DIRECT;
    }
}
