package com.google.android.gms.common.api.internal;

import app.platform.shared.common.results.model.Response;

/**
 * Carries both values so the call into j1 can run later, on whatever thread runs this.
 */
final class l1 implements Runnable {
    private final j1 c;
    private final Response b;

    l1(j1 owner, Response result) {
        this.c = owner;
        this.b = result;
    }

    @Override
    public final void run() {
        j1.access$100(this.c, this.b);
    }
}
