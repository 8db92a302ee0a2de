/*
 * Describes a partner that owns outlets. It combines ORMLite columns (id, title, location, img)
 * with in-memory fields that have no column, such as cost, priority and the cuisine lists.
 * Partners sort by list_priority through compareTo. getFilteredList narrows a list to the partners
 * whose text matches a search query by calling compare on each one. The outlets collection is
 * linked through the partner foreign field on Outlets, and getOutlets gives callers a plain list
 * copy of it.
 */
package in.quirk.customerapp.models;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import in.quirk.customerapp.annotations.LayoutRef;

import java.util.ArrayList;
import java.util.Collection;

public class Partner implements Comparable<Partner> {

    @DatabaseField(id = true)
    @LayoutRef(layoutName = "PartnerId")
    public int id;

    public Location loc;

    @DatabaseField
    @LayoutRef(layoutName = "PartnerTitle")
    public String title;

    public int popularity;
    public double stars_count;
    @DatabaseField
    public String location;
    @DatabaseField
    public String img;

    /**
     * ORMLite fills this with the Outlets rows whose partner column refers to this partner's id.
     */
    @ForeignCollectionField
    public Collection<Outlets> outlets;
    public String cost;
    public double actual_cost;
    public String list_priority;

    public ArrayList<Cuisines> cuisines;
    public ArrayList<Cuisines> all_merchant_cuisines;
    public ArrayList<Cuisines> services;
    public ArrayList<Cuisines> categories;

    @Override
    public String toString() {
        return "Partner{" +
                "title='" + title + '\'' +
                ", location='" + location + '\'' +
                '}';
    }

    public Partner() {
    }

    public Partner(String image, String title, String location) {
        this.img = image;
        this.title = title;
        this.location = location;
    }

    /**
     * Orders by list_priority parsed as a number, so "2" sorts before "10". Partners without one
     * come after those with one. A non-numeric value throws NumberFormatException.
     */
    @Override
    public int compareTo(Partner another) {
        // Starting at -1 makes a partner with a priority sort ahead of one without: "3" against
        // null returns -1. "5" against "5.0" returns 0 because both parse to the same double.
        int i = -1;
        if (this.list_priority != null && another.list_priority != null) {
            if (Double.parseDouble(this.list_priority) > Double.parseDouble(another.list_priority)) {
                i = 1;
            } else if (Double.parseDouble(this.list_priority) < Double.parseDouble(another.list_priority)) {
                i = -1;
            } else {
                i = 0;
            }
        } else if (this.list_priority == null) {
            i = another.list_priority == null ? 0 : 1;
        }
        return i;
    }

    /**
     * Keeps the input order and returns a new list. An empty query matches any partner with a
     * non-empty title or location, since every string contains the empty string.
     */
    public static ArrayList<Partner> getFilteredList(ArrayList<Partner> partnerList, String request) {
        ArrayList<Partner> resultList = new ArrayList();
        for (Partner model : partnerList) {
            if (compare(model, request))
                resultList.add(model);
        }
        return resultList;
    }

    // Case-insensitive match of the query against title, location, cuisines and categories
    private static boolean compare(Partner model, String request) {
        boolean isSuccess = false;
        try {
            if (!TextUtils.isEmpty(model.title)) {
                if (model.title.toLowerCase().contains(request.toLowerCase())) isSuccess = true;
            }

            if (!TextUtils.isEmpty(model.location)) {
                if (model.location.toLowerCase().contains(request.toLowerCase())) isSuccess = true;
            }

            // A null all_merchant_cuisines list is skipped. A null categories list throws inside the
            // try; the exception is swallowed and any match already found is kept.
            for (int i = 0; model.all_merchant_cuisines != null && i < model.all_merchant_cuisines.size(); i++) {
                if (model.all_merchant_cuisines.get(i).title.toLowerCase().contains(request.toLowerCase())) {
                    isSuccess = true;
                    break;
                }
            }
            for (int i = 0; i < model.categories.size(); i++) {
                if (model.categories.get(i).title.toLowerCase().contains(request.toLowerCase())) {
                    isSuccess = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Copies the collection into a fresh list on each call, so changing the result leaves outlets
     * untouched. A null collection gives an empty list.
     */
    public ArrayList<Outlets> getOutlets() {
        return outlets != null ? new ArrayList<>(outlets) : new ArrayList<>();
    }
}
