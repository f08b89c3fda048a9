/*
 * Serializes work payloads to text with toString and rebuilds them through each supported model's
 * JSON constructor, chosen by class name. getTypeName and deserialize both use Class.getName, so
 * the name written on one side matches the comparison on the other. Strings pass through
 * unchanged.
 */
package com.talvelia.service.work;

import app.api.task.DownloadRequest;
import app.api.task.FacebookUser;
import app.api.task.LoginParams;
import app.api.task.RegisterParams;
import app.api.task.ThemeParams;
import story.model.LocationAddress;
import story.model.HashAction;
import story.model.RevisionInfo;
import story.model.Story;
import story.model.FeaturedTrackList;
import story.model.StoryPrivacy;
import story.model.ThemeBundle;
import story.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWorkCodec implements Serializer, Deserializer {

    @Override
    public String serialize(Object data) {
        return data.toString();
    }

    /**
     * Malformed text becomes an empty JSONObject, so a bad payload gives a model built from {}
     * rather than an exception.
     */
    private static JSONObject parseObject(String jsonString) {
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Likewise returns an empty JSONArray for malformed text.
     */
    private static JSONArray parseArray(String jsonString) {
        try {
            return new JSONArray(jsonString);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    @Override
    public String getTypeName(Object obj) {
        // getName gives the binary name, e.g. Outer$Inner for a nested class, which is the form
        // deserialize compares against.
        return obj.getClass().getName();
    }

    @Override
    public <T> T deserialize(String typeName, String data) {

        // Names are compared exactly, so a subclass name matches none of the branches and reaches
        // the exception below. The cast to T is unchecked, so a mismatch with the caller's type
        // fails only at the caller's assignment.
        if (typeName.equals(User.class.getName())) {
            return (T) new User(parseObject(data));
        } else if (typeName.equals(FacebookUser.class.getName())) {
            return (T)new FacebookUser(parseObject(data));
        } else if (typeName.equals(app.api.task.RegisterParams.class.getName())) {
            return (T)new app.api.task.RegisterParams(parseObject(data));
        } else if (typeName.equals(HashAction.class.getName())) {
            return (T)new HashAction(parseObject(data));
        } else if (typeName.equals(Story.class.getName())) {
            return (T)new Story(parseObject(data));
        } else if (typeName.equals(StoryPrivacy.class.getName())) {
            return (T)new StoryPrivacy(parseObject(data));
        } else if (typeName.equals(LocationAddress.class.getName())) {
            return (T)new LocationAddress(parseObject(data));
        } else if (typeName.equals(DownloadRequest.class.getName())) {
            return (T)new DownloadRequest(parseObject(data));
        } else if (typeName.equals(FeaturedTrackList.class.getName())) {
            // FeaturedTrackList is the only type built from a JSON array.
            return (T)new FeaturedTrackList(parseArray(data));
        } else if (typeName.equals(ThemeBundle.class.getName())) {
            return (T)new ThemeBundle(parseObject(data));
        } else if (typeName.equals(ThemeParams.class.getName())) {
            return (T)new ThemeParams(parseObject(data));
        } else if (typeName.equals(RevisionInfo.class.getName())) {
            return (T) new RevisionInfo(parseObject(data));
        } else if (typeName.equals(LoginParams.class.getName())) {
            return (T)new LoginParams(parseObject(data));
        } else if (typeName.equals(String.class.getName())) {
            // Strings come back exactly as sent, since serialize leaves them as their own
            // toString.
            return (T)data;
        }

        // Every type name not listed above ends here.
        throw new RuntimeException("Can't deserialize " + typeName);


    }
}
