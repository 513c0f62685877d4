/*
 * Spinner adapter for Exercises in which both the closed view and the drop-down rows come from
 * getCustomView. That method inflates the given layout only when no row is recycled, stores the
 * looked-up text views in a ViewHolder tag and writes the exercise name. When the layout is the
 * drop-down one and flag is negative, the row also shows the exercise's set-number badge and two
 * counters over its Sets list. One counter covers sets whose done value is 0 and the other covers
 * all remaining sets, with " | " between them only when both counts are positive.
 */
package net.bravabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.models.Exercises;
import net.bravabex.models.Sets;

public class ExercisesSpinnerAdapter extends ArrayAdapter<Exercises> {
	
	private int resourceId;
	/**
	 * Drop-down layout id, 0 until setDropDownViewResource stores one; getCustomView compares the
	 * resource against it to decide whether the extra set views exist.
	 */
	private int dropDownResourceId;
	/**
	 * Negative values turn on the set badge and counters in drop-down rows; other values show only
	 * the name.
	 */
	private int flag;

	public ExercisesSpinnerAdapter(Context context, int textViewResourceId, List<Exercises> objects,
			int flag) {
	    super(context,textViewResourceId, objects);
	    resourceId = textViewResourceId;
	    this.flag = flag;
	}//end ExercisesSpinnerAdapter

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    return getCustomView(position, convertView, resourceId, R.id.nameSpinner);
	}//end getView

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
	    return getCustomView(position, convertView, dropDownResourceId, R.id.nameSpinnerListitem);
	}//end getDropDownView

	private View getCustomView(int position, View cV, int resource, int nameS) {
		LinearLayout exercisesView = null;
		ViewHolder h = null;
		if(cV==null){
			exercisesView = new LinearLayout(getContext());
			LayoutInflater vi=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(resource,exercisesView);
			//------------------------------------------------------------------------//
	        h = new ViewHolder();
			//------------------------------------------------------------------------//
	        h.nameExercisesS = (TextView)exercisesView.findViewById(nameS);
	        //------------------------------------------------------------------------//
	        StaticGB.setFontListItem(getContext(), h.nameExercisesS);
	        //------------------------------------------------------------------------//
	        if(resource == dropDownResourceId && flag < 0){
	        	h.setExercisesS = (TextView)exercisesView.findViewById(R.id.setSpinnerListitem);
		        //--------------------------------------------------------------------//
		        h.numberPlanSetS = (TextView)exercisesView.findViewById(R.id.numberPlanSetSpinnerListitem);
		        StaticGB.setFontSetCount(getContext(), h.numberPlanSetS);
		        StaticGB.setAlpha(h.numberPlanSetS);
		        //--------------------------------------------------------------------//
		        h.separatorNumbersS = (TextView)exercisesView.findViewById(R.id.separatorNumbersSpinnerListitem);
		        h.separatorNumbersS.setText(" | ");
		        StaticGB.setFontSetCount(getContext(), h.separatorNumbersS);
		        //--------------------------------------------------------------------//
		        h.numberSetS = (TextView)exercisesView.findViewById(R.id.numberSetSpinnerListitem);
		        StaticGB.setFontSetCount(getContext(), h.numberSetS);
	        }//end if
	        //------------------------------------------------------------------------//
	        exercisesView.setTag(h);	
		}//end if
		else{
			exercisesView = (LinearLayout) cV;
            h = (ViewHolder) exercisesView.getTag();
		}//end else
		//------------------------------------------------------------------------//
		Exercises e = getItem(position);
		//------------------------------------------------------------------------//
		h.nameExercisesS.setText(e.getName());
		//------------------------------------------------------------------------//
		if(resource == dropDownResourceId && flag < 0){
    		// set
    		int setInt = e.getSet();
    		if(setInt > 0){
    			h.setExercisesS.setText(String.valueOf(setInt));
    			StaticGB.setCombiSetColor(h.setExercisesS, getContext(), setInt);
    			//--------------------------------------------------------------//
    			h.setExercisesS.setVisibility(View.VISIBLE);
				//--------------------------------------------------------------//
    		}//end if
    		else
    			h.setExercisesS.setVisibility(View.GONE);
    		//--------------------------------------------------------------------//
    		ArrayList<Sets> listSets = e.getListSets();
    		//--------------------------------------------------------------------//
    		Sets set;
    		// plan counts sets whose getDone() is 0 and mach counts every other set; for example,
    		// done values 0, 1, 0 give plan 2 and mach 1.
    		int plan = 0;
    		int mach = 0;
    		//--------------------------------------------------------------------//
    		for(int y=0;y<listSets.size();y++){
    			set = listSets.get(y);
    			if(set.getDone() == 0)
    				plan++;
    			else
    				mach++;
    		}//end for y
    		//--------------------------------------------------------------------//
    		initNumber(plan,h.numberPlanSetS);
    		// With no done sets, the planned count is the last visible number and gets right
    		// padding from padding_dropdown; otherwise the padding is removed because the
    		// separator and the done count follow it.
    		if (mach > 0)
    			h.numberPlanSetS.setPadding(0, 0, 0, 0);
    		else
    			h.numberPlanSetS.setPadding(0, 0, (int)getContext().getResources().getDimension(R.dimen.padding_dropdown), 0);
    		//--------------------------------------------------------------------//
    		if (mach > 0 && plan > 0)
    			h.separatorNumbersS.setVisibility(View.VISIBLE);
    		else
    			h.separatorNumbersS.setVisibility(View.GONE);
    		//--------------------------------------------------------------------//
    		initNumber(mach,h.numberSetS);
    		//--------------------------------------------------------------------//
		}//end if
		//-----------------------------------------------------//
        return exercisesView;
	}//end getCustomView

	@Override
	public void setDropDownViewResource(int resource) {
	    // Stores the id only for this adapter's getCustomView and the comparisons in it; the base
	    // class is not told about it.
	    this.dropDownResourceId = resource;
	}//end setDropDownViewResource
	//------------------------------------------------------------------------------//
    private static class ViewHolder{
    	public TextView nameExercisesS;
    	public TextView setExercisesS;
    	public TextView numberPlanSetS, separatorNumbersS, numberSetS;
    }//end view holder
    //------------------------------------------------------------------------------//
    private void initNumber(int n, TextView tv){
    	// Zero or a negative count hides the view rather than showing "0".
    	if(n > 0){
    		tv.setVisibility(View.VISIBLE);
    		tv.setText(String.valueOf(n));
    	}//end if
    	else
    		tv.setVisibility(View.GONE);
    }//end initNumber
}//end ExercisesSpinnerAdapter
