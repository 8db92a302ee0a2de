package in.quirk.customerapp.models;

/**
 * To map the response from the check_version API
 */

public class CheckVersionResponse{

    /**
     * ask_to_update is expected to hold one of these three lowercase strings.
     */
    public static final String YES = "yes";
    public static final String NO = "no";
    public static final String FORCED = "forced";

    /**
     * Yes -> Show dialog asking user to update
     * No  -> App version is up to date
     * Forced -> user must update
     */
    public String ask_to_update;
}
