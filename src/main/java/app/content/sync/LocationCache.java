/*
 * Keeps the last location delivered by the work service and requests a new one when the cached
 * value is missing or older than maxAgeMillis. refresh only enqueues the request. The callback
 * later stores the payload and its arrival time, and getLocation returns whatever is held,
 * possibly null.
 */
package app.content.sync;

import com.talvelia.service.work.WorkError;
import com.talvelia.service.work.WorkListener;
import com.talvelia.service.work.WorkResult;
import com.talvelia.service.work.WorkServiceClient;
import com.talvelia.service.work.WorkType;
import story.model.LocationAddress;

public class LocationCache {
    private final WorkServiceClient service;
    private final long maxAgeMillis;
    private long lastUpdate;
    private LocationAddress location;

    public LocationCache(WorkServiceClient service, long maxAgeMillis) {
        this.service = service;
        this.maxAgeMillis = maxAgeMillis;
    }

    public LocationAddress getLocation() {
        return location;
    }

    public void refresh(boolean force) {
        if (!isFresh() || force) {
            service.enqueue(WorkType.LOCATION, new LocationCallback());
        }
    }

    public boolean isFresh() {
        // Example: with maxAgeMillis 60000, a location stored 30 s ago is fresh and one stored 90
        // s ago is not. Before any data arrives, lastUpdate is 0 and location is null, so the
        // cache is stale.
        return System.currentTimeMillis() - lastUpdate < maxAgeMillis
                && location != null;
    }

    private class LocationCallback implements WorkListener<WorkType> {

        @Override
        public void onFinished(WorkType type, long workId) {}

        @Override
        public void onData(WorkType type, long workId, WorkResult result) {
            location = (LocationAddress) result.getPayload();
            lastUpdate = System.currentTimeMillis();
        }

        /**
         * Errors leave the previous location and timestamp in place.
         */
        @Override
        public void onError(WorkType type, long workId, WorkError error) {}
    }
}
