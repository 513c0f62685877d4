/*
 * Spinner adapter for plain strings that centers the text both in the closed spinner and in its
 * drop-down list. getView and getDropDownView each call getCustomView with their own layout and
 * text-view id. getCustomView inflates a row only when nothing is recycled, caches the text view
 * in a ViewHolder tag and sets the item string. Each caller then adjusts gravity, and the
 * drop-down also gives its text view a fixed height from a dimension resource.
 */
package net.bravabex.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.StaticGB;

public class CenterSpinnerAdapter extends ArrayAdapter<String> {
	
	private int resourceId;
	/**
	 * Layout for drop-down rows; it stays 0 until setDropDownViewResource stores one, and
	 * getDropDownView inflates it, so that call has to come before the drop-down is shown.
	 */
	private int dropDownResourceId;

	public CenterSpinnerAdapter(Context context, int textViewResourceId, List<String> objects) {
	    super(context,textViewResourceId, objects);
	    resourceId = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View view = getCustomView(position, convertView, resourceId, R.id.nameSpinner);
		((TextView)view.findViewById(R.id.nameSpinner)).setGravity(Gravity.CENTER);
	    return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = getCustomView(position, convertView, dropDownResourceId, R.id.nameSpinnerListitem);
		TextView tv = (TextView)view.findViewById(R.id.nameSpinnerListitem);
		// Width matches the parent and height comes from the dimension resource; the float pixel
		// value is truncated to an int.
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int)getContext().getResources().getDimension(R.dimen.dropdown_listitem_child_calculator_height)));
		tv.setGravity(Gravity.CENTER);
	    return view;
	}

	/**
	 * resource is the layout to inflate for a new row and name is the id of its text view; a
	 * recycled cV is expected to carry a ViewHolder from an earlier call.
	 */
	private View getCustomView(int position, View cV, int resource, int name) {
		LinearLayout repsView = null;
		ViewHolder h = null;
		if(cV==null){
			repsView = new LinearLayout(getContext());
			LayoutInflater vi=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(resource,repsView);
			//---------------------------------------------------------//
	        h = new ViewHolder();
			//---------------------------------------------------------//
	        h.nameS = (TextView)repsView.findViewById(name);
	        //---------------------------------------------------------//
	        StaticGB.setFontListItem(getContext(), h.nameS);
	        //---------------------------------------------------------//
	        repsView.setTag(h);	
		}//end if
		else{
			repsView = (LinearLayout) cV;
            h = (ViewHolder) repsView.getTag();
		}
		//-----------------------------------------------------//
		String s = getItem(position);
		//-----------------------------------------------------//
		h.nameS.setText(s);
		//-----------------------------------------------------//
        return repsView;
	}

	/**
	 * Only records the id for getCustomView to inflate; it does not call the base class, so
	 * ArrayAdapter's own drop-down resource is left unchanged.
	 */
	@Override
	public void setDropDownViewResource(int resource) {
	    this.dropDownResourceId = resource;
	}
	//------------------------------------------------------------------------------//
    private static class ViewHolder{
    	public TextView nameS;
    }//end view holder
}
