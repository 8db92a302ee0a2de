/*
 * Plain holder for a card purchase result, where dateOfDelivery is package-private, unlike the
 * public fields.
 */
package in.quirk.customerapp.models;

import java.util.Date;

public class BuyCardResponseModel {
    public String name;
    public String transactionId;
    public String addOn;
    public boolean twelveMonthsFlag;
    public float amount;
    public float addOnAmount;
    public String addOnName;
    Date dateOfDelivery;

}
