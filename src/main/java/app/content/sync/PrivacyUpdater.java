/*
 * Sends a story's public or private setting as a USER_STORY_PRIVACY_UPDATER job, with a
 * StoryPrivacy payload built from the hash id and the flag. The class is its own work listener,
 * and its callbacks do nothing, so results and errors reach no one.
 */
package app.content.sync;

import com.talvelia.service.work.WorkError;
import com.talvelia.service.work.WorkResult;
import com.talvelia.service.work.WorkServiceClient;
import com.talvelia.service.work.WorkType;
import com.talvelia.service.work.WorkListener;

import story.model.StoryPrivacy;

public class PrivacyUpdater implements WorkListener<WorkType> {

    private final WorkServiceClient workQueue;

    public PrivacyUpdater(WorkServiceClient workQueue) {
        this.workQueue = workQueue;
    }


    @Override
    public void onFinished(WorkType task, long requestId) {

    }

    @Override
    public void onData(WorkType task, long requestId, WorkResult resultObject) {

    }

    @Override
    public void onError(WorkType task, long requestId, WorkError resultObject) {

    }

    public void sendPrivacyUpdate(String hashId, boolean isPublicStory) {
        final StoryPrivacy payload = new StoryPrivacy();
        payload.setHashId(hashId);
        payload.setPublic(isPublicStory);
        workQueue.enqueue(WorkType.USER_STORY_PRIVACY_UPDATER,this, payload);
    }
}
