package com.google.android.gms.common.util.q;

import android.os.Handler;
import android.os.Looper;

import app.platform.shared.common.internal.os.LooperHandler;

import java.util.concurrent.Executor;

/**
 * Every command is posted to the looper's queue, so it runs later on that thread and never inline.
 */
public class a_2 implements Executor {
    private final Handler a;

    public a_2(Looper looper) {
        this.a = new LooperHandler(looper);
    }

    @Override
    public void execute(Runnable command) {
        this.a.post(command);
    }
}
