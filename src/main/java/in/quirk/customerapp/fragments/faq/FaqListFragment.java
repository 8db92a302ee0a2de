/*
 * Shows the FAQ entries of a Faq in an expandable list and rebuilds the list when a city is
 * chosen. A subclass assigns the package-private faqList, emptyView and faq before refresh is
 * called.
 */
package in.quirk.customerapp.fragments.faq;

import android.widget.ExpandableListView;

import in.quirk.customerapp.adapters.FaqExpandableAdapter;
import in.quirk.customerapp.annotations.LayoutRef;
import in.quirk.customerapp.fragments.base.BaseFragment;
import in.quirk.customerapp.models.Faq;
import in.quirk.customerapp.models.FaqElement;
import in.quirk.customerapp.utils.LocationDialogUtils;
import in.quirk.customerapp.widgets.EmptyView;

import java.util.ArrayList;

@LayoutRef(layoutName = "faqs")
public class FaqListFragment extends BaseFragment implements LocationDialogUtils.LocationSelectedListener {

    ExpandableListView faqList;

    EmptyView emptyView;

    Faq faq;

    private FaqExpandableAdapter adapter;
    private ArrayList<FaqElement> faqElements;

    /**
     * faq stays null until an argument supplies one; in that case nothing is built.
     */
    public void refresh() {
        if(faq!=null){
            populateList();
        }
    }

    @Override
    public void onCitySelected(int cityId) {
        // cityId is not used; the list is rebuilt from the same faq.
        populateList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the location dialog on every resume, with this fragment as the listener that
        // onCitySelected answers.
        LocationDialogUtils.showLocationDialog(getActivity(), this);
    }

    private void populateList() {
        // Each call makes a fresh copy of faq.faqs and a new adapter, so repeated calls replace
        // the list rather than add to it.
        faqElements = new ArrayList<>();
        faqElements.addAll(faq.faqs);
        adapter = new FaqExpandableAdapter(getActivity(), faqElements);
        faqList.setGroupIndicator(null);
        faqList.setAdapter(adapter);
        // Bounds come from the list's current position and size: right 1080 and width 1080 give
        // 1010 to 1050, while before layout both are 0, giving -70 to -30.
        faqList.setIndicatorBounds(faqList.getRight() - 70, faqList.getWidth() - 30);
    }
}
