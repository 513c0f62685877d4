/*
 * Expandable list adapter over a list of Muscles groups, each holding a list of Exers children.
 * Counts, items and ids are read straight from that list on every call, so changes to it show once
 * the list redraws. Group rows show an expand/collapse indicator, the muscle name and a picture,
 * while child rows show an image chosen by the exercise's type together with its name. Both row
 * kinds inflate their layout only when no row is recycled and keep their views in a holder stored
 * as the row tag.
 */
package net.bravabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.models.Exers;
import net.bravabex.models.Muscles;

public class ExpandableAdapter extends BaseExpandableListAdapter{
	
	//поля	
	private Context context;
	/**
	 * Kept by reference: group positions index it directly, and child positions index each group's
	 * getListExers() list.
	 */
	private ArrayList<Muscles> list;
				
	//конструктор
	public ExpandableAdapter(Context context, ArrayList<Muscles> list) {
		this.context = context;
		this.list = list;
	}
		
	@Override
	public Exers getChild(int groupPosition, int childPosition) {
		// The element is cast to Exers, so every group's list must hold only Exers objects, and
		// both positions must be in range.
		return (Exers) list.get(groupPosition).getListExers().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids come from the stored getId values rather than from positions.
		return ((Exers) list.get(groupPosition).getListExers().get(childPosition)).getId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
		LinearLayout childView = null;
		ChildHolder h = null;
		if (convertView == null) {
			childView = new LinearLayout(context); 
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        vi.inflate(R.layout.expandable_child, childView);
	        //===============================================================================================//
	        h = new ChildHolder();
	        h.pic = (ImageView) childView.findViewById(R.id.imgExers);
	        h.name = (TextView)childView.findViewById(R.id.nameExers);
	        //===============================================================================================//
	        StaticGB.setFontListItem(context, h.name);
	        //===============================================================================================//
	        childView.setTag(h);
			//===============================================================================================//
	    } else {
	    	// найти существующую ссылку на вспомогательный объект
	    	childView = (LinearLayout) convertView;
	        // The tag must be the ChildHolder set when this child row was built.
	        h = (ChildHolder) childView.getTag();
	    }
		//===============================================================================================//
	    Exers exer = (Exers) list.get(groupPosition).getListExers().get(childPosition);
	    //===============================================================================================//
	    h.pic.setImageResource(exer.getType());
	    //===============================================================================================//
	    h.name.setText(exer.getName());
	    //===============================================================================================//
	    return childView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the group's exercise list; an empty list gives a group
		// with no children.
		return list.get(groupPosition).getListExers().size();
	}

	@Override
	public Muscles getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids come from the stored Muscles ids, not from positions.
		return list.get(groupPosition).getId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		LinearLayout groupView = null;
		GroupHolder h = null;
		if (convertView == null) {
			groupView = new LinearLayout(context); 
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        vi.inflate(R.layout.expandable_group, groupView);
	        //===============================================================================================//
	        h = new GroupHolder();
	        h.indicator = (ImageView) groupView.findViewById(R.id.imgGroupIndicator);
	        h.name = (TextView)groupView.findViewById(R.id.nameMascles);
	        //===============================================================================================//
	        StaticGB.setFontListItem(context, h.name);
	        //===============================================================================================//
	        h.pic = (ImageView)groupView.findViewById(R.id.imgMascles);
	        //===============================================================================================//
	        groupView.setTag(h);
			//===============================================================================================//
	    } else {
	    	// найти существующую ссылку на вспомогательный объект
	    	groupView = (LinearLayout) convertView;
	        // The tag must be the GroupHolder set when this group row was built.
	        h = (GroupHolder) groupView.getTag();
	    }
		//===============================================================================================//
	    Muscles muscle = list.get(groupPosition);
	    //===============================================================================================//
    	boolean isExpand = muscle.getExpand();
    	//===============================================================================================//
    	if(isExpand)
    		h.indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.expandable_collapse_drw));
    	else
    		h.indicator.setImageDrawable(context.getResources().getDrawable(R.drawable.expandable_expand_drw));
    	//===============================================================================================//
    	h.name.setText(muscle.getName());
	    //===============================================================================================//
    	h.pic.setImageResource(muscle.getPicId());
	    //===============================================================================================//
	    return groupView; 
	}

	@Override
	public boolean hasStableIds() {
		// Returning false tells the list that an id need not stay with the same item across data
		// changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so child-click handling on the list receives taps on any
		// exercise row.
		return true;
	}
	//------------------------------------------------------------------------------//
    private static class GroupHolder{
    	/**
    	 * Cached views of one group row: title, expand indicator and muscle picture.
    	 */
    	public TextView name;
    	public ImageView indicator;
    	public ImageView pic;
    }	
	//------------------------------------------------------------------------------//
    private static class ChildHolder{
    	/**
    	 * Cached views of one child row: exercise name and type image.
    	 */
    	public TextView name;
    	public ImageView pic;
    }	
}
