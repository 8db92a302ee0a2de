/*
 * Shows the perks entries of a Faq in an expandable list and rebuilds the list when a city is
 * chosen. It asks for a location each time its view is created, and a subclass assigns perksList,
 * emptyView and perks before refresh is called.
 */
package in.quirk.customerapp.fragments.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import in.quirk.customerapp.adapters.FaqExpandableAdapter;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.models.Faq;
import in.quirk.customerapp.models.FaqElement;
import in.quirk.customerapp.utils.LocationDialogUtils;
import in.quirk.customerapp.widgets.EmptyView;

import java.util.ArrayList;

public class PerksFragment  extends BaseFragment implements LocationDialogUtils.LocationSelectedListener {

    ExpandableListView perksList;

    EmptyView emptyView;

    Faq perks;

    private FaqExpandableAdapter adapter;
    private ArrayList<FaqElement> perkElements;

    /**
     * Builds at once, so perks and perksList must both be set by now.
     */
    public void refresh() {
        populatePerks();
    }

    @Override
    public void onCitySelected(int cityId) {
        // cityId is not used; the same perks data is shown again.
        populatePerks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog is shown before the view is returned, on every view creation rather than on
        // resume.
        LocationDialogUtils.showLocationDialog(getActivity(), this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void populatePerks() {
        perkElements = new ArrayList<>();
        // A fresh copy of perks.perks and a new adapter replace the previous list on each call.
        perkElements.addAll(perks.perks);
        adapter = new FaqExpandableAdapter(getActivity(), perkElements);
        perksList.setGroupIndicator(null);
        perksList.setAdapter(adapter);
        // Same bounds as the FAQ list, 70 and 30 in from the list's right edge and width: right
        // 720 and width 720 give 650 to 690.
        perksList.setIndicatorBounds(perksList.getRight() - 70, perksList.getWidth() - 30);
    }
}
