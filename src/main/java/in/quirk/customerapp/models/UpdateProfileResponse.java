/*
 * Holds a single integer status code and nothing else.
 */
package in.quirk.customerapp.models;

public class UpdateProfileResponse {
    public int status;
}
