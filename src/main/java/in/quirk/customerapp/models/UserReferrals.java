package in.quirk.customerapp.models;

/**
 * A user the current user referred, with the status text and its colour ("#RRGGBB").
 */
public class UserReferrals {

    public String user_name;
    public String card_type;
    public String status;
    public String color;
    public String image;

    public String getUser_name() {
        return user_name;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getStatus() {
        return status;
    }

    public String getColor() {
        return color;
    }

    public String getImage() {
        return image;
    }
}
