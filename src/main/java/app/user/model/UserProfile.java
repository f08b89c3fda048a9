/*
 * A user record that Android can pass between components as a Parcel. writeToParcel and the Parcel
 * constructor move every field in one fixed order, with booleans packed as the ints 1 or 0, and
 * CREATOR rebuilds instances or arrays from a Parcel. Only a few fields have accessors; each
 * setter shown for a String stores an empty string in place of null.
 */
package app.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserProfile implements Parcelable {
    /**
     * Declaration order matches the Parcel order, so a new field must be added to writeToParcel
     * and the Parcel constructor at the same position in both.
     */
    private int id;
    private long createdAt;
    private double latitude;
    private double longitude;
    private int status;
    private int level;
    private boolean verified;
    private boolean premium;
    private boolean active;
    private boolean visible;
    private boolean notified;
    private boolean blocked;
    private boolean hidden;
    private boolean pro;
    private String firstName;
    private String lastName;
    private String displayName;
    private long lastSeen;
    private String locale;
    private String photoUrl;
    private String thumbnailUrl;
    private String bio;
    private String pageUrl;
    private String website;
    private String location;
    private String phone;
    private String email;
    private String company;
    private String title;
    private String token;
    private String sessionId;
    private String region;
    private String country;
    private String city;
    private String language;
    private String timezone;
    private String referrer;

    /**
     * Leaves every String null and every number and flag at zero or false until a setter runs.
     */
    public UserProfile() {

    }

    /**
     * Reads must follow writeToParcel exactly, type by type, because a Parcel stores no field
     * names; one read out of place shifts and misreads every later value.
     */
    public UserProfile(Parcel in) {
        this.id = in.readInt();
        this.createdAt = in.readLong();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.status = in.readInt();
        this.level = in.readInt();
        // Only an int of exactly 1 reads as true, matching the 1 or 0 that writeToParcel writes.
        this.verified = in.readInt() == 1;
        this.premium = in.readInt() == 1;
        this.active = in.readInt() == 1;
        this.visible = in.readInt() == 1;
        this.notified = in.readInt() == 1;
        this.blocked = in.readInt() == 1;
        this.hidden = in.readInt() == 1;
        this.pro = in.readInt() == 1;
        // readString gives back null for a string written as null, so unset fields stay null after
        // a round trip rather than becoming empty.
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.displayName = in.readString();
        this.lastSeen = in.readLong();
        this.locale = in.readString();
        this.photoUrl = in.readString();
        this.thumbnailUrl = in.readString();
        this.bio = in.readString();
        this.pageUrl = in.readString();
        this.website = in.readString();
        this.location = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.company = in.readString();
        this.title = in.readString();
        this.token = in.readString();
        this.sessionId = in.readString();
        this.region = in.readString();
        this.country = in.readString();
        this.city = in.readString();
        this.language = in.readString();
        this.timezone = in.readString();
        this.referrer = in.readString();
    }

    /**
     * Makes getters return "" rather than null once a setter has run, e.g. setEmail(null) then
     * getEmail() gives ""; fields never set, or read from a Parcel as null, can still return null.
     */
    private String nullToEmpty(final String _value) {
        return _value == null ? "" : _value;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(final String _photoUrl) {
        photoUrl = nullToEmpty(_photoUrl);
    }

    public void setActive(boolean _active) {
        active = _active;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String _email) {
        email = nullToEmpty(_email);
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(final String _pageUrl) {
        pageUrl = nullToEmpty(_pageUrl);
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public int describeContents() {
        // Zero declares that the Parcel content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not consulted; every field is written the same way in all cases.
        dest.writeInt(this.id);
        dest.writeLong(this.createdAt);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.status);
        dest.writeInt(this.level);
        dest.writeInt(this.verified ? 1 : 0);
        dest.writeInt(this.premium ? 1 : 0);
        dest.writeInt(this.active ? 1 : 0);
        dest.writeInt(this.visible ? 1 : 0);
        dest.writeInt(this.notified ? 1 : 0);
        dest.writeInt(this.blocked ? 1 : 0);
        dest.writeInt(this.hidden ? 1 : 0);
        dest.writeInt(this.pro ? 1 : 0);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.displayName);
        // lastSeen is a long placed among the strings; it must stay aligned with the readLong in
        // the constructor.
        dest.writeLong(this.lastSeen);
        dest.writeString(this.locale);
        dest.writeString(this.photoUrl);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.bio);
        dest.writeString(this.pageUrl);
        dest.writeString(this.website);
        dest.writeString(this.location);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.company);
        dest.writeString(this.title);
        dest.writeString(this.token);
        dest.writeString(this.sessionId);
        dest.writeString(this.region);
        dest.writeString(this.country);
        dest.writeString(this.city);
        dest.writeString(this.language);
        dest.writeString(this.timezone);
        dest.writeString(this.referrer);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild UserProfile objects;
     * newArray supplies a typed array of nulls of the requested size.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel source) {
            return new UserProfile(source);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
