/*
 * Client for WorkService that uses the same JsonWorkCodec type on both sides, so type names and
 * text round-trip.
 */
package com.talvelia.service.work;

import android.content.Context;
import android.content.Intent;

public class WorkServiceClient extends WorkClient<WorkType> {

    private JsonWorkCodec codec = new JsonWorkCodec();

    public WorkServiceClient(Context context) {
        super(context);
    }

    @Override
    protected Intent createIntent(Context context) {
        // Explicit intent naming WorkService in this app.
        return new Intent(context, WorkService.class);
    }

    @Override
    protected Serializer getSerializer() {
        return codec;
    }

    @Override
    protected Deserializer getDeserializer() {
        return codec;
    }
}
