/*
 * Groups a user's numeric id with subscription, transaction and benefit-code data.
 */
package in.quirk.customerapp.models;

import in.quirk.customerapp.annotations.LayoutRef;

import java.util.ArrayList;

public class UserInfo {
    @LayoutRef(layoutName = "UserInfoId")
    public int id;
    public Subscription subscriptions;
    public Transaction transactions;
    public ArrayList<AddOnCodes> benefits;
}
