/*
 * Builds the form-field maps sent by the profile and address update requests, putting each
 * argument under the key name the server reads.
 */
package in.quirk.customerapp.fragments.editprofile;

import java.util.HashMap;

public class RequestBodies {
    /**
     * Returns a raw HashMap of String to String; a null argument is stored as a null value under
     * its key.
     */
    public static HashMap buildProfileBody(String publicUserId, String firstName, String lastName, String email, String phone, String dob, String age, String occupation, String maritalStatus, String gender) {
        HashMap<String, String> body = new HashMap<>();
        body.put("public_user_id", publicUserId);
        body.put("firstname", firstName);
        body.put("lastname", lastName);
        body.put("email", email);
        body.put("phone", phone);
        body.put("date_of_birth", dob);
        body.put("age", age);
        body.put("occupation", occupation);
        body.put("marital_status", maritalStatus);
        body.put("gender", gender);

        return body;
    }

    /**
     * city and state are ids, as AddressFormFragment passes selectedCity.id and
     * selectedCity.state_id.
     */
    public static HashMap buildAddressBody(String address, String pincode, String city, String state, String publicUserId) {
        HashMap<String, String> body = new HashMap<>();
        body.put("address", address);
        body.put("postal_code", pincode);
        body.put("city_id", city);
        body.put("state_id", state);
        body.put("public_user_id", publicUserId);

        return body;
    }
}
