package in.quirk.customerapp.models;

/**
 * One legend entry of the referral progress bar: a colour ("#RRGGBB") and its text.
 */
public class ReferralColorData {

    public String color;
    public String text;

    public String getColor() {
        return color;
    }

    public String getText() {
        return text;
    }
}
