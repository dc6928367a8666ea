// Stand-in for the Facebook SDK: the signed-in person's public profile.
package com.facebook;

public final class Profile {
    private static Profile current;

    private final String id;
    private final String firstName;
    private final String lastName;

    /**
     * Takes only the id and the first and last name, unlike the SDK's fuller profile constructor.
     */
    public Profile(String id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
