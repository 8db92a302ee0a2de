/*
 * Holds terms text plus how-to-redeem body and footer strings.
 */
package in.quirk.customerapp.models;

public class TermsConditions {
    public String terms_and_conditions;
    public String how_to_redeem_offer;
    public String how_to_redeem_offer_footer;
}
