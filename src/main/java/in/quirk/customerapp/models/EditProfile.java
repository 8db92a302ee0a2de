/*
 * Groups the address, preference and profile objects with an id, in the shape getEditProfile
 * returns.
 */
package in.quirk.customerapp.models;

import in.quirk.customerapp.annotations.LayoutRef;

public class EditProfile{

    public Address address;
    public Preference preference;
    public Profile user;

    @LayoutRef(layoutName = "EditProfileId")
    public int id;
}
