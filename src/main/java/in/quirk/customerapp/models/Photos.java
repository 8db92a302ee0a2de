/*
 * Plain holder for a photo's id, outlet id and path.
 */
package in.quirk.customerapp.models;

public class Photos {
    public int id;
    public int outlet_id;
    public String path;
}
