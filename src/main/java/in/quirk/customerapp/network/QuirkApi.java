/*
 * Retrofit service interface that declares the app's HTTP endpoints, which resolve against the
 * base URL set in RetrofitClient. Each method returns an unstarted Call whose body Gson converts
 * into the named model type. GET methods pass their inputs as query parameters. Every POST method
 * except manageSubscription sends a Login object or a HashMap as a JSON body.
 */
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface QuirkApi{

    /**
     * The Login object travels as the JSON body, so the username and password never appear in the
     * URL.
     */
    @POST("user_login_api.php")
    Call<Profile> login(@Body Login login);

    @GET("restaurant.php")
    Call<Restaurant> getRestaurant(@Query("id") String outletId);

    @GET("benefit.php")
    Call<Benefit> getBenefit(@Query("id") String id, @Query("public_user_id") String publicUserId);

    // Settings
    @POST("api/notification_settings.php")
    Call<Settings> updateNotificationSettings(@Query("public_user_id") String publicUserId,
                                                                   @Body HashMap updateNotificationSettings);

    @POST("user_password_reset_email.php")
    Call<UpdateProfileResponse> resetPassword(@Body HashMap msgMap);

    /**
     * Both this endpoint and getSalons decode their response into a list of Partner.
     */
    @GET("_partner.php")
    Call<ArrayList<Partner>> getPartners();

    @GET("_benefit.php")
    Call<ArrayList<Benefits>> getBenefits();

    @GET("_rest_gallery.php")
    Call<ArrayList<Photos>> getRestaurantGallery(@Query("outlet_id") String id);

    /**
     * The fixed mode=basic query stays part of the path, and updateAddress calls the same script
     * with mode=address.
     */
    @POST("user_profile_update.php?mode=basic")
    Call<UpdateProfileResponse> updateBasicProfile(@Body HashMap userProfile);

    @GET("_salon.php")
    Call<ArrayList<Partner>> getSalons();

    /**
     * Sends the fixed mode=getProfile together with public_user_id, and getUserInfo uses the same
     * script with mode=userInfo.
     */
    @GET("profile.php?mode=getProfile")
    Call<EditProfile> getEditProfile(@Query("public_user_id") String userId);

    @POST("user_profile_update.php?mode=address")
    Call<UpdateProfileResponse> updateAddress(@Body HashMap profileAddressJson);

    @GET("how_to_use.php")
    Call<Faq> getFaq();

    @GET("profile.php?mode=userInfo")
    Call<UserInfo> getUserInfo(@Query("public_user_id") String userId);

    @GET("cities_api.php")
    Call<ArrayList<Cities>> getCities();

    @GET("api/get_referral_code.php")
    Call<Referral> getReferralCode(@Query("public_user_id") String userId);

    @POST("api/check_version.php")
    Call<CheckVersionResponse> checkVersion(@Body HashMap<String, String> versionMap);

    @GET("api/mobile_filter_list.php")
    Call<Filter> getFilters();

    /**
     * Reads the settings that updateNotificationSettings writes to the same path by POST.
     */
    @GET("api/notification_settings.php")
    Call<Settings> getNotificationSettings(@Query("public_user_id") String publicUserId);

    @POST("api/user_consent.php")
    Call<UserConsent> updateUserConsent(@Body HashMap<String, String> hashMap);

    /**
     * FormUrlEncoded sends the map entries as form fields instead of JSON, and this is the only
     * method here that does so.
     */
    @POST("api/manage_recurring_subscription.php")
    @FormUrlEncoded
    Call<ManageSubscription> manageSubscription(@FieldMap HashMap<String,String> hashMap);

    /**
     * Map values are typed as Object, so entries of mixed types can go into one JSON body.
     */
    @POST("api/mobile_device_details.php")
    Call<DeviceUploadResponse> uploadDeviceDetails(@Body HashMap<String,Object> map);
}
