/*
 * Data holder for a restaurant: numeric id and title, header, image, notes, location, a visit
 * count kept as text, cuisine and category lists, its outlets and terms.
 */
package in.quirk.customerapp.models;

import in.quirk.customerapp.annotations.LayoutRef;

import java.util.ArrayList;

public class Restaurant {
    @LayoutRef(layoutName = "RestaurantId")
    public int id;
    @LayoutRef(layoutName = "RestaurantTitle")
    public String title;
    public String sub_header;
    public String img;
    public String notes;
    public String location;
    public String visit_count;
    public ArrayList<String> cuisines;
    public ArrayList<Outlets> outlets;
    public TermsConditions tnc;
    public ArrayList<String> all_categories;
    public ArrayList<String> all_cuisines;
}
