/*
 * Carries one email string, tagged with the Email layout name.
 */
package in.quirk.customerapp.models;

import in.quirk.customerapp.annotations.LayoutRef;

public class UpdatePasswordEmail {
    @LayoutRef(layoutName = "Email")
    public String email;
}
