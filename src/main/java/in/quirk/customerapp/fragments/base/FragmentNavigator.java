/*
 * Static entry points for moving between the app's screens. Most show methods build a fragment
 * through its builder with the given arguments and hand it to replaceFragmentWithDefaults, which
 * replaces the content of R.id.layoutContent. showGallery and showFilter use addFragment instead
 * and leave the current screen beneath, while the detail-activity methods and openEditProfile
 * start activities. When saveOnBackStack is true the transaction is recorded under the fragment's
 * class name, so Back reverses it.
 */
package in.quirk.customerapp.fragments.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import in.quirk.customerapp.HomeActivity;
import in.quirk.customerapp.R;
import in.quirk.customerapp.activities.BenefitDetailsActivity_;
import in.quirk.customerapp.activities.EditProfileActivity_;
import in.quirk.customerapp.activities.RestaurantDetailActivity_;
import in.quirk.customerapp.activities.SalonDetailsActivity_;
import in.quirk.customerapp.fragments.AboutUsFragment;
import in.quirk.customerapp.fragments.CardDeliveryAddressFragment;
import in.quirk.customerapp.fragments.ConfirmEmailFragment;
import in.quirk.customerapp.fragments.GetInTouchFragment;
import in.quirk.customerapp.fragments.GuaranteeFragment;
import in.quirk.customerapp.fragments.HomeFragment;
import in.quirk.customerapp.fragments.HowToUseFragment;
import in.quirk.customerapp.fragments.PhotoFragment_;
import in.quirk.customerapp.fragments.ReferralMainFragment;
import in.quirk.customerapp.fragments.SettingsScreenFragment;
import in.quirk.customerapp.fragments.YourCardFragmentInjected;
import in.quirk.customerapp.fragments.editprofile.EditProfileFragment;
import in.quirk.customerapp.fragments.faq.FaqTabsHostFragment;
import in.quirk.customerapp.fragments.payment.BuyCardFragment;
import in.quirk.customerapp.fragments.payment.CartFragment;
import in.quirk.customerapp.fragments.payment.ProceedToPaymentFragment;
import in.quirk.customerapp.fragments.login.LoginFragmentBinding;
import in.quirk.customerapp.fragments.partners.BenefitDetailsFragmentBinding;
import in.quirk.customerapp.fragments.partners.SalonDetailsFragment_;
import in.quirk.customerapp.fragments.partners.FilterFragment_;
import in.quirk.customerapp.fragments.partners.PartnersBenefitsFragment;
import in.quirk.customerapp.fragments.partners.RestaurantDetailsFragment;
import in.quirk.customerapp.fragments.partners.SalonListFragmentInjected;
import in.quirk.customerapp.fragments.profile.GalleryFragment;
import in.quirk.customerapp.fragments.profile.ProfileTabsFragment;
import in.quirk.customerapp.models.PaymentDetails;

import java.util.ArrayList;

public class FragmentNavigator {

	/**
	 * The home screen is placed in the content container like the other screens.
	 */
	public static void showLandingFragment(FragmentActivity activity, boolean saveOnBackStack) {
		Fragment fragment = HomeFragment.newBuilder().build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}

	/**
	 * A null name with POP_BACK_STACK_INCLUSIVE removes every back stack entry, returning to
	 * whatever was committed without one; saveOnBackStack is not read. The pop is queued and runs
	 * asynchronously.
	 */
	public static void popBackStack(FragmentActivity activity,boolean saveOnBackStack)
	{
		activity.getSupportFragmentManager()
		.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);   
	}
	public static void showPartnerTabs(FragmentActivity activity,int tab,boolean saveOnBackStack) {
		// The tab index goes to the builder; the fragment itself decides how to use it.
		Fragment fragment = PartnersBenefitsFragment.builder().withTab(tab).build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}

	public static void showRestaurantDetailFragment(FragmentActivity activity,int restaurantId,boolean saveOnBackStack) {
		// Shows restaurant details inside this activity, whereas showRestaurantDetail opens
		// RestaurantDetailActivity_.
		Fragment fragment = RestaurantDetailsFragment.builder().setRestaurantId(restaurantId).build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}

	public static void showSalonDetailFragment(FragmentActivity activity,int salonId,boolean saveOnBackStack) {
		Fragment fragment = SalonDetailsFragment_.builder().withSalonId(salonId).build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}

	public static void showSalonList(FragmentActivity activity, boolean saveOnBackStack)
	{	
		Fragment fragment = SalonListFragmentInjected.builder().build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}

	public static void showRestaurantDetail(FragmentActivity activity,int partnerId) {
		// Starts a separate activity instead of swapping fragments, so there is no saveOnBackStack
		// choice; Back returns through the activity stack.
		RestaurantDetailActivity_.intent(activity).setPartnerId(partnerId).start();  
	}
	public static void showSalonDetail(FragmentActivity activity,int partnerId) {
		SalonDetailsActivity_.createBuilder(activity).setPartnerId(partnerId).start();  
	}

	public static void showBenefitDetailFragment(FragmentActivity activity,int benefitId,boolean saveOnBackStack) {
		// Fragment counterpart of showBenefitDetail, which starts BenefitDetailsActivity_ instead.
		Fragment fragment = BenefitDetailsFragmentBinding.builder().benefitId(benefitId).build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}
	public static void showBenefitDetail(FragmentActivity activity,int benefitId) {
		BenefitDetailsActivity_.intent(activity).setBenefitId(benefitId).start();
	}
	public static void showHowToUse(FragmentActivity activity, boolean saveOnBackStack)
	{	
		Fragment fragment = HowToUseFragment.newBuilder().build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}
	public static void showProfileTabs(FragmentActivity activity, boolean saveOnBackStack,int position)
	{
		// The position is passed as the defaultTab argument.
		Fragment fragment = ProfileTabsFragment.newBuilder().arg("defaultTab", position).build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}

	public static void openEditProfile(FragmentActivity activity)
	{
		EditProfileActivity_.intent(activity).start();
	}

	public static void showEditProfileTabs(FragmentActivity activity, boolean saveOnBackStack,int position)
	{
		// Uses the same defaultTab key as showProfileTabs.
		Fragment fragment = EditProfileFragment.newBuilder().arg("defaultTab", position).build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}

	public static void showGetInTouch(FragmentActivity activity, boolean saveOnBackStack) 
	{
		Fragment fragment = GetInTouchFragment.builder().build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}
	public static void showFaq(FragmentActivity activity, boolean saveOnBackStack) 
	{	
		Fragment fragment = FaqTabsHostFragment.builder().build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}
	public static void showAboutUs(FragmentActivity activity, boolean saveOnBackStack) 
	{	
		Fragment fragment = AboutUsFragment.builder().build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}

	public static void showGuarantee(FragmentActivity activity, boolean saveOnBackStack) 
	{	
		Fragment fragment = GuaranteeFragment.newBuilder().build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}
	public static void showReferral(FragmentActivity activity, boolean saveOnBackStack) 
	{	
		Fragment fragment = ReferralMainFragment.builder().build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}

	public static void showBuyCard(FragmentActivity activity,PaymentDetails paymentDetailsModal, boolean saveOnBackStack) 
	{	
		// BuyCardFragment, CartFragment, ProceedToPaymentFragment and CardDeliveryAddressFragment
		// each receive the PaymentDetails given by the caller.
		Fragment fragment = BuyCardFragment.builder().withPaymentDetails(paymentDetailsModal).build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}
	public static void showCart(FragmentActivity activity,PaymentDetails paymentDetailsModal, boolean saveOnBackStack) 
	{	
		Fragment fragment = CartFragment.builder().withPaymentDetails(paymentDetailsModal).build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}

	public static void showProceedToPayment(FragmentActivity activity,PaymentDetails paymentDetailsModal, boolean saveOnBackStack) 
	{	
		Fragment fragment = ProceedToPaymentFragment .builder().withPaymentDetails(paymentDetailsModal).build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}

	// addAnimation is not consulted: the open transition is always applied
	public static void replaceFragment(FragmentActivity activity, Fragment fragment, int id,boolean saveOnBackStack,boolean addAnimation) {
		// replace removes every fragment currently in container id and adds the new one; without
		// saveOnBackStack the removed fragments cannot be brought back with Back. commit()
		// schedules the transaction asynchronously and throws IllegalStateException if the
		// activity has already saved its state.
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(id, fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		
		if(saveOnBackStack) {
			// The class name becomes the entry name, so a name-based popBackStack can return to
			// this screen.
			transaction.addToBackStack(fragment.getClass().getName());
		}
		transaction.commit();
	}
	public static void replaceFragmentWithDefaults(FragmentActivity activity, Fragment fragment, int id,boolean saveOnBackStack) {
		// Passes true for addAnimation.
		replaceFragment(activity, fragment, id, saveOnBackStack, true); 
	}

	/**
	 * add keeps the fragments already in the container and draws the new one over them, with no
	 * transition set. With saveOnBackStack, Back removes only the added fragment.
	 */
	public static void addFragment(FragmentActivity activity, Fragment fragment, int id,boolean saveOnBackStack) {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();  
		transaction.add(id, fragment);
		if(saveOnBackStack) {
			transaction.addToBackStack(fragment.getClass().getName()); 
		}
		transaction.commit();
	}

	public static void showCardDeliveryAddress(FragmentActivity activity,PaymentDetails paymentDetailsModal, boolean saveOnBackStack) 
	{
		Fragment fragment = CardDeliveryAddressFragment.builder().withPaymentDetails(paymentDetailsModal).build();  
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	} 

	public static void showYourCard(FragmentActivity activity, boolean saveOnBackStack) 
	{	
		// YourCardFragmentInjected is the type whose onViewChanged(finder) assigns the card views and loads
		// the card.
		Fragment fragment = YourCardFragmentInjected.builder().build();

		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}
	public static void showConfirmEmail(FragmentActivity activity, boolean saveOnBackStack) 
	{	
		Fragment fragment = ConfirmEmailFragment.builder().build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}


	public static void showGallery(FragmentActivity activity, ArrayList<String> photos, int position,boolean saveOnBackStack) {
		Fragment fragment = GalleryFragment.newBuilder().withPhotos(photos).withPosition(position).build();
		// Added rather than replaced, so the screen under the gallery keeps its state.
		addFragment(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}
	
	public static Fragment createPhotoFragment(FragmentActivity activity, String photoUrl, boolean saveOnBackStack) {
		// Only builds the fragment: nothing is committed and activity and saveOnBackStack are
		// unused, so the caller must place it.
		return PhotoFragment_.builder().setPhotoUrl(photoUrl).build();
	}

	public static void showLogin(FragmentActivity activity, boolean saveOnBackStack) {
		Fragment fragment = LoginFragmentBinding.builder().build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}
	public static void showFilter(FragmentActivity activity, ArrayList<String> locations,ArrayList<String> cuisines,ArrayList<String> categories,ArrayList<Double> ratings,ArrayList<Double> costs,boolean saveOnBackStack) {
		// The five lists map in order to locations, cuisines, categories, ratings and costs.
		Fragment fragment = FilterFragment_.builder().setLocations(locations).setCuisines(cuisines).setCategories(categories).setRatings(ratings).setCosts(costs).build();
		// Added on top like the gallery, leaving the current screen in place underneath.
		addFragment(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}

	/**
	 * Takes a HomeActivity rather than any FragmentActivity, so only that activity can open
	 * settings this way.
	 */
	public static void showSettings(HomeActivity activity, boolean saveOnBackStack) {
		Fragment fragment = SettingsScreenFragment.builder().build();
		replaceFragmentWithDefaults(activity, fragment, R.id.layoutContent, saveOnBackStack);
	}
}
