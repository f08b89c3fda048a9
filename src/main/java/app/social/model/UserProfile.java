/*
 * Plain holder for profile fields, which ProfileParser fills through the setters. There is no
 * validation, so values are kept exactly as parsed, including empty strings for fields the
 * response lacked.
 */
package app.social.model;

/**
 * Holds the user's profile data.
 *
 */
public class UserProfile {
    private String id;
    private String email;
    private String firstName;
    private String gender;
    private String lastName;
    private String localeCode;
    /**
     * Stays 0 unless set, which matches what the parser stores when the time zone field is absent.
     */
    private int timeZone;

    public String getEmail() {
        return email;
    }

	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    public void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

    public int getTimeZone() {
		return timeZone;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
