/*
 * Feeds an ExpandableListView with help topics: each HelpHeader is a group, and its list of
 * HelpDescription entries are that group's children. Rows are built by inflating a layout into a
 * new FrameLayout or LinearLayout wrapper. A small holder object stored in the wrapper's tag lets
 * recycled rows skip view lookups. The group chevron follows the header's own expand flag rather
 * than the isExpanded argument, so whoever expands or collapses groups must keep that flag in
 * step. Ids come straight from the models and are declared stable.
 */
package net.bravabex.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.view_models.HelpDescription;
import net.bravabex.view_models.HelpHeader;

public class AdapterHelp extends BaseExpandableListAdapter {
    private Context context;
    private List<HelpHeader> list;

    public AdapterHelp(Context context, List<HelpHeader> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        FrameLayout layout;

        // A fresh row is built only when there is no recycled view. inflate(resId, layout)
        // attaches the inflated layout to the wrapper, and the holder is saved in the wrapper's
        // tag. The cast in the else branch relies on convertView having been made by this method.
        if (convertView == null) {
            layout = new FrameLayout(context);
            String layoutInflaterService = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(layoutInflaterService);
            int resId = R.layout.item_help_header;
            inflater.inflate(resId, layout);
            holder = new GroupHolder();
            holder.indicator = (ImageView) layout.findViewById(R.id.item_icon);
            holder.header = (TextView) layout.findViewById(R.id.item_name);
            layout.setTag(holder);
        } else {
            layout = (FrameLayout) convertView;
            holder = (GroupHolder) layout.getTag();
        }

        HelpHeader helpHeader = list.get(groupPosition);
        // A true flag shows the up chevron and false shows the down chevron. The isExpanded
        // parameter is not consulted, so the icon changes only when the model flag changes.
        boolean expand = helpHeader.getExpand();
        if (expand) {
            int drawableResId = R.drawable.ic_chevron_up_grey600_24dp;
            holder.indicator.setImageDrawable(ContextCompat.getDrawable(context, drawableResId));
        } else {
            int drawableResId = R.drawable.ic_chevron_down_grey600_24dp;
            holder.indicator.setImageDrawable(ContextCompat.getDrawable(context, drawableResId));
        }

        String header = helpHeader.getHeader();
        holder.header.setText(header);

        return layout;
    }

    @Override
    public HelpHeader getGroup(int groupPosition) {
        HelpHeader helpHeader = list.get(groupPosition);
        return helpHeader;
    }

    @Override
    public long getGroupId(int groupPosition) {
        HelpHeader helpHeader = list.get(groupPosition);
        int id = helpHeader.getId();
        return id;
    }

    @Override
    public int getGroupCount() {
        int size = list.size();
        return size;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildHolder holder;
        LinearLayout layout;
        // Builds child rows the same way as group rows, using a LinearLayout wrapper and a
        // ChildHolder in its tag.
        if (convertView == null) {
            layout = new LinearLayout(context);
            String layoutInflaterService = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(layoutInflaterService);
            int resId = R.layout.item_help_description;
            inflater.inflate(resId, layout);
            holder = new ChildHolder();
            holder.description = (TextView) layout.findViewById(R.id.help_description);
            layout.setTag(holder);
        } else {
            layout = (LinearLayout) convertView;
            holder = (ChildHolder) layout.getTag();
        }

        // Both positions index directly into the lists. They stay in range because the list asks
        // for at most getChildrenCount(groupPosition) children.
        HelpHeader helpHeader = list.get(groupPosition);
        List<HelpDescription> helpDescriptions = helpHeader.getListDescriptions();
        HelpDescription description = helpDescriptions.get(childPosition);
        String descriptionText = description.getDescription();
        holder.description.setText(descriptionText);

        return layout;
    }

    @Override
    public HelpDescription getChild(int groupPosition, int childPosition) {
        HelpHeader helpHeader = list.get(groupPosition);
        List<HelpDescription> helpDescriptions = helpHeader.getListDescriptions();
        HelpDescription description = helpDescriptions.get(childPosition);
        return description;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        HelpHeader helpHeader = list.get(groupPosition);
        List<HelpDescription> helpDescriptions = helpHeader.getListDescriptions();
        HelpDescription description = helpDescriptions.get(childPosition);
        int id = description.getId();
        return id;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        HelpHeader helpHeader = list.get(groupPosition);
        List<HelpDescription> helpDescriptions = helpHeader.getListDescriptions();
        int size = helpDescriptions.size();
        return size;
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids let the list match groups and children by id across data changes. That only
        // holds if the model ids meet the rules above.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means taps on description rows are not reported as child clicks.
        return false;
    }

    /**
     * Caches the chevron and title views of one group row. It is stored in that row's tag.
     */
    private static class GroupHolder {
        public ImageView indicator;
        public TextView header;
    }

    /**
     * Caches the description text view of one child row. It is stored in that row's tag.
     */
    private static class ChildHolder {
        public TextView description;
    }
}
