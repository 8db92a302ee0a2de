package in.quirk.customerapp.models;

import in.quirk.customerapp.annotations.LayoutRef;

/**
 * Json class that will carry the username and password info for login
 */

public class Login{
    /**
     * The password is held exactly as given; nothing in this class encodes it.
     */
    @LayoutRef(layoutName = "Password")
    public String password;

    @LayoutRef(layoutName = "Username")
    public String username;
}
