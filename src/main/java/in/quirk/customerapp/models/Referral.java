/*
 * Holds a user's referral data: status, referral code, terms, referred users, progress-bar values
 * and their legend, and share texts for WhatsApp, Facebook and Twitter. Every method is a plain
 * getter or setter with no checks or copying.
 */
package in.quirk.customerapp.models;

import java.util.ArrayList;

public class Referral {

    /**
     * status and referralCode are public and also have accessors; both routes read and write the
     * same field.
     */
    public int status;
    public String referralCode;
    private ArrayList<String> terms, progressBarArray;
    private ArrayList<UserReferrals> referredUsers;
    private ArrayList<ReferralColorData> progressBarLegend;
    private String text, whatsappShareText, facebookShareText, twitterShareText;

    /**
     * Getters return the stored lists themselves, so a caller's changes to a returned list show up
     * in this object, and setters keep the exact list passed in.
     */
    public ArrayList<String> getTerms() {
        return terms;
    }

    public void setTerms(ArrayList<String> terms) {
        this.terms = terms;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getWhatsappShareText() {
        return whatsappShareText;
    }

    public void setWhatsappShareText(String whatsappShareText) {
        this.whatsappShareText = whatsappShareText;
    }

    public String getFacebookShareText() {
        return facebookShareText;
    }

    public void setFacebookShareText(String facebookShareText) {
        this.facebookShareText = facebookShareText;
    }

    public String getTwitterShareText() {
        return twitterShareText;
    }

    public void setTwitterShareText(String twitterShareText) {
        this.twitterShareText = twitterShareText;
    }

    public ArrayList<UserReferrals> getReferredUsers() {
        return referredUsers;
    }

    public void setReferredUsers(ArrayList<UserReferrals> referredUsers) {
        this.referredUsers = referredUsers;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public ArrayList<String> getProgressBarArray() {
        return progressBarArray;
    }

    public void setProgressBarArray(ArrayList<String> progressBarArray) {
        this.progressBarArray = progressBarArray;
    }

    public ArrayList<ReferralColorData> getProgressBarLegend() {
        return progressBarLegend;
    }

    public void setProgressBarLegend(ArrayList<ReferralColorData> progressBarLegend) {
        this.progressBarLegend = progressBarLegend;
    }
}
