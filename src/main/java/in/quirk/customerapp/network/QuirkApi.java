package in.quirk.customerapp.network;

import in.quirk.customerapp.models.Benefit;
import in.quirk.customerapp.models.Benefits;
import in.quirk.customerapp.models.CheckVersionResponse;
import in.quirk.customerapp.models.Cities;
import in.quirk.customerapp.models.DeviceUploadResponse;
import in.quirk.customerapp.models.EditProfile;
import in.quirk.customerapp.models.Faq;
import in.quirk.customerapp.models.Filter;
import in.quirk.customerapp.models.Login;
import in.quirk.customerapp.models.ManageSubscription;
import in.quirk.customerapp.models.Partner;
import in.quirk.customerapp.models.Photos;
import in.quirk.customerapp.models.Profile;
import in.quirk.customerapp.models.Referral;
import in.quirk.customerapp.models.Restaurant;
import in.quirk.customerapp.models.Settings;
import in.quirk.customerapp.models.UpdateProfileResponse;
import in.quirk.customerapp.models.UserConsent;
import in.quirk.customerapp.models.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.b_2;
import retrofit2.b.a_2;
import retrofit2.b.d;
import retrofit2.b.e;
import retrofit2.b.f;
import retrofit2.b.o;
import retrofit2.b.t;

/**
 * Every path is relative to the base URL in RetrofitClient, including the ones starting with
 * "api/".
 */
public interface QuirkApi{

    @o(a = "user_login_api.php")
    b_2<Profile> login(@a_2 Login login);

    @f(a = "restaurant.php")
    b_2<Restaurant> getRestaurant(@t(a = "id") String outletId);

    @f(a = "benefit.php")
    b_2<Benefit> getBenefit(@t(a = "id") String id, @t(a = "public_user_id") String publicUserId);

    // Settings
    @o(a = "api/notification_settings.php")
    b_2<Settings> updateNotificationSettings(@t(a = "public_user_id") String publicUserId,
                                                                   @a_2 HashMap updateNotificationSettings);

    /**
     * The HashMap bodies are raw or loosely typed, so the keys and values sent are whatever
     * callers put in.
     */
    @o(a = "user_password_reset_email.php")
    b_2<UpdateProfileResponse> resetPassword(@a_2 HashMap msgMap);

    @f(a = "_partner.php")
    b_2<ArrayList<Partner>> getPartners();

    @f(a = "_benefit.php")
    b_2<ArrayList<Benefits>> getBenefits();

    @f(a = "_rest_gallery.php")
    b_2<ArrayList<Photos>> getRestaurantGallery(@t(a = "outlet_id") String id);

    /**
     * The mode query is fixed inside the path string, so one PHP script serves several operations.
     */
    @o(a = "user_profile_update.php?mode=basic")
    b_2<UpdateProfileResponse> updateBasicProfile(@a_2 HashMap userProfile);

    @f(a = "_salon.php")
    b_2<ArrayList<Partner>> getSalons();

    /**
     * Both profile.php methods take public_user_id; only the fixed mode in the path tells them
     * apart.
     */
    @f(a = "profile.php?mode=getProfile")
    b_2<EditProfile> getEditProfile(@t(a = "public_user_id") String userId);

    @o(a = "user_profile_update.php?mode=address")
    b_2<UpdateProfileResponse> updateAddress(@a_2 HashMap profileAddressJson);

    @f(a = "how_to_use.php")
    b_2<Faq> getFaq();

    @f(a = "profile.php?mode=userInfo")
    b_2<UserInfo> getUserInfo(@t(a = "public_user_id") String userId);

    @f(a = "cities_api.php")
    b_2<ArrayList<Cities>> getCities();

    @f(a = "api/get_referral_code.php")
    b_2<Referral> getReferralCode(@t(a = "public_user_id") String userId);

    @o(a = "api/check_version.php")
    b_2<CheckVersionResponse> checkVersion(@a_2 HashMap<String, String> versionMap);

    @f(a = "api/mobile_filter_list.php")
    b_2<Filter> getFilters();

    /**
     * This path is also used by updateNotificationSettings, under a different method annotation.
     */
    @f(a = "api/notification_settings.php")
    b_2<Settings> getNotificationSettings(@t(a = "public_user_id") String publicUserId);

    @o(a = "api/user_consent.php")
    b_2<UserConsent> updateUserConsent(@a_2 HashMap<String, String> hashMap);

    /**
     * This is the only endpoint that carries the extra method annotation and the different
     * parameter annotation.
     */
    @o(a = "api/manage_recurring_subscription.php")
    @e
    b_2<ManageSubscription> manageSubscription(@d HashMap<String,String> hashMap);

    @o(a = "api/mobile_device_details.php")
    b_2<DeviceUploadResponse> uploadDeviceDetails(@a_2 HashMap<String,Object> map);
}
