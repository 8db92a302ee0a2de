/*
 * Shows a list of FaqElement entries in an expandable list. Each element is one group that shows
 * its title as HTML and has at most one child that shows its description as plain text. Groups
 * with an empty description have no child, are drawn disabled and show no arrow; other groups show
 * an up or down arrow depending on whether they are expanded. Row views are reused through
 * convertView, and the list is held by reference, so changes to it appear on the next refresh.
 */
package in.quirk.customerapp.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import in.quirk.customerapp.R;
import in.quirk.customerapp.models.FaqElement;

import java.util.List;

public class FaqExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<FaqElement> faqs;

    public FaqExpandableAdapter(Context context, List<FaqElement> faqs) {
        this.faqs = faqs;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return this.faqs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty description gives 0 children and any other text gives 1; for example, ""
        // gives 0 and the group cannot expand.
        return TextUtils.isEmpty(this.faqs.get(groupPosition).getDescription()) ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.faqs.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // childPosition is ignored, because a group has at most one child.
        return this.faqs.get(groupPosition).getDescription();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds returns false, so the widget cannot keep expansion
        // tied to an element when the list is reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final String questTitle = (String) getGroup(groupPosition);


        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means layout params declared on the layout's root are
            // not applied.
            convertView = infalInflater.inflate(R.layout.rowitem_faq_quest, null);
        }

        TextView tvFaqQuest = (TextView) convertView
                .findViewById(R.id.tvFaqQuest);
        tvFaqQuest.setTextColor(ContextCompat.getColor(context, R.color.black));

        if (getChildrenCount(groupPosition) == 0) {
            // Both branches set the enabled state and the drawables, because a reused convertView
            // may come from a group of the other kind.
            convertView.setEnabled(false);
            tvFaqQuest.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            tvFaqQuest.setCompoundDrawablesWithIntrinsicBounds(0, 0, isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down, 0);
            convertView.setEnabled(true);
        }

        // Titles are parsed as HTML, while the description in getChildView is set as raw text.
        tvFaqQuest.setText(Html.fromHtml(questTitle));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String questTitle = (String) getGroup(groupPosition);
        final String text = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.rowitem_faq_answ, null);
        }

        TextView tvAnsw = (TextView) convertView
                .findViewById(R.id.tvAnsw);
        // questTitle is not used in this view; only the description text is shown.
        tvAnsw.setText(text);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers cannot be selected, so tapping a child does nothing.
        return false;
    }

}
