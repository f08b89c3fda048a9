package com.talvelia.service.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.api.task.DownloadRequest;
import app.api.task.FacebookUser;
import app.api.task.LoginParams;
import app.api.task.RegisterParams;
import app.api.task.ThemeParams;
import story.model.HashAction;
import story.model.RevisionInfo;
import story.model.Story;
import story.model.ThemeBundle;
import story.model.User;

import org.json.JSONObject;
import org.junit.Test;

/** Payloads cross the work-service boundary as type name plus JSON text. */
public class JsonWorkCodecTest {
    private final JsonWorkCodec codec = new JsonWorkCodec();

    private <T> T roundTrip(Object payload) {
        return codec.deserialize(codec.getTypeName(payload), codec.serialize(payload));
    }

    @Test
    public void requestPayloadsSurviveTheTrip() {
        DownloadRequest download = roundTrip(new DownloadRequest("http://h/a.mp3", "/tmp/a.mp3", 30));
        assertEquals("http://h/a.mp3", download.getUrl());
        assertEquals("/tmp/a.mp3", download.getFilePath());
        assertEquals(30, download.getTimeoutSec());

        FacebookUser fb = roundTrip(new FacebookUser("42", "a@b.c", "Ann", "Bee", "female", "en_US", "2"));
        assertEquals("42", fb.getFacebookId());
        assertEquals("Bee", fb.getLastName());
        assertEquals("2", fb.getTimeZone());

        LoginParams login = roundTrip(new LoginParams("a@b.c", "secret"));
        assertEquals("secret", login.getPassword());

        RegisterParams register = roundTrip(new RegisterParams("Ann", "Bee", "a@b.c", "secret"));
        assertEquals(new RegisterParams("Ann", "Bee", "a@b.c", "secret").toString(), register.toString());

        ThemeParams themes = roundTrip(new ThemeParams("http://h/s3/", 5));
        assertEquals("http://h/s3/", themes.getBaseUrl());
        assertEquals(5, themes.getRevision());

        HashAction action = roundTrip(new HashAction("h1", "dismissed"));
        assertEquals("dismissed", action.getAction());
        assertEquals("abc", roundTrip("abc"));
    }

    @Test
    public void resultPayloadsSurviveTheTrip() throws Exception {
        User user = roundTrip(new User(new JSONObject("{\"user_id\":\"7\",\"user_token\":\"t\"}")));
        assertEquals("7", user.getUserId());
        assertEquals("t", user.getUserToken());

        RevisionInfo revision = roundTrip(new RevisionInfo(new JSONObject("{\"revision\":3}")));
        assertEquals(3, revision.getRevision());

        Story story = roundTrip(new Story(new JSONObject(
                "{\"downloadable_story_exists\":true,\"hash_id\":\"s1\",\"cover_photos\":{\"small\":\"http://h/c.png\"}}")));
        assertTrue(story.isDownloadableStoryExists());
        assertEquals("http://h/c.png", story.getCoverPhotos().getSmall());

        ThemeBundle bundle = roundTrip(new ThemeBundle(new JSONObject(
                "{\"outroVideo\":\"http://h/o.mp4\",\"themes\":[{\"name\":\"Pop\"}]}")));
        assertEquals("http://h/o.mp4", bundle.getOutroVideo());
        assertEquals(1, bundle.getThemes().size());
    }

    @Test(expected = RuntimeException.class)
    public void unknownTypeIsRefused() {
        codec.deserialize(Integer.class.getName(), "1");
    }
}
