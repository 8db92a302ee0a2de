/*
 * Three on/off flags: special offers, transactions, nearby locations.
 */
package in.quirk.customerapp.models;

public class Settings {
    public boolean specialOffers;
    public boolean transactions;
    public boolean nearbyLocations;
}
