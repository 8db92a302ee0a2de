/*
 * Consent prompt data: success, ask and updated flags, title, message.
 */
package in.quirk.customerapp.models;

public class UserConsent {
    public boolean success;
    public boolean ask;
    public String title;
    public String message;
    public boolean updated;
}
