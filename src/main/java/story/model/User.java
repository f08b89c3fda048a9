/*
 * Exposes a user's id, page view, token, email, names, profile photo URL and type. Each value is
 * read by a literal key string.
 */
package story.model;

import app.json.model.JsonModel;

import org.json.JSONObject;

public class User extends JsonModel {

    public User(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getUserId(){
        return getString("user_id");
    }

    public String getUserPageView(){
        return getString("user_page_view");
    }

    public String getUserToken(){
        return getString("user_token");
    }

    public String getEmail(){
        return getString("email");
    }

    public String getFirstName(){
        return getString("first_name");
    }

    public String getLastName(){
        return getString("last_name");
    }

    public String getProfilePhotoUrl(){
        return getString("profile_photo_url");
    }

    public String getType(){
        return getString("type");
    }
}
