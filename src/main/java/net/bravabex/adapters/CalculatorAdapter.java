/*
 * Fills rows for a list of Reps with four text columns taken from the number, weight, percentage
 * and weight-percentage getters. New rows are inflated from the constructor's layout into a
 * LinearLayout. Their four text views are looked up once, given the list-item font and stored in a
 * ViewHolder as the row's tag, and recycled rows reuse that holder. Each call then copies the
 * item's four values into the columns and marks the row clickable.
 */
package net.bravabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.models.Reps;

public class CalculatorAdapter extends ArrayAdapter<Reps> {
	
	/**
	 * Layout inflated for new rows; the same id goes to the ArrayAdapter base class.
	 */
	private int resourceId;

	public CalculatorAdapter(Context context, int textViewResourceId, List<Reps> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout repsView = null;
		ViewHolder h = null;
		if(convertView==null){
			repsView = new LinearLayout(getContext());
			LayoutInflater vi=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(resourceId,repsView);
			//---------------------------------------------------------//
	        h = new ViewHolder();
			//---------------------------------------------------------//
	        h.numberReps = (TextView)repsView.findViewById(R.id.numberReps);
	        //---------------------------------------------------------//
	        StaticGB.setFontListItem(getContext(), h.numberReps);
	        //---------------------------------------------------------//
	        h.weightReps = (TextView)repsView.findViewById(R.id.weightReps);
	        //---------------------------------------------------------//
	        StaticGB.setFontListItem(getContext(), h.weightReps);
	        //---------------------------------------------------------//
	        h.percentageReps = (TextView)repsView.findViewById(R.id.percentageReps);
	        //---------------------------------------------------------//
	        StaticGB.setFontListItem(getContext(), h.percentageReps);
	        //---------------------------------------------------------//
	        h.weightPercentageReps = (TextView)repsView.findViewById(R.id.weightPercentageReps);
	        //---------------------------------------------------------//
	        StaticGB.setFontListItem(getContext(), h.weightPercentageReps);
	        //---------------------------------------------------------//
	        repsView.setTag(h);	
		}//end if
		else{
			repsView = (LinearLayout) convertView;
            // The tag is cast to ViewHolder, so convertView must be a row this adapter created.
            h = (ViewHolder) repsView.getTag();
		}
		//-----------------------------------------------------//
		Reps reps = getItem(position);
		//-----------------------------------------------------//
		h.numberReps.setText(reps.getNumber());
		h.weightReps.setText(reps.getWeight());
		h.percentageReps.setText(reps.getPercentage());
		h.weightPercentageReps.setText(reps.getWeightPercentage());
		//-----------------------------------------------------//
		repsView.setClickable(true);
		//-----------------------------------------------------//
        return repsView;
	}
	//------------------------------------------------------------------------------//
    private static class ViewHolder{
    	/**
    	 * Cached lookups for one row, filled once when the row is created and reused while it is
    	 * recycled.
    	 */
    	public TextView numberReps;
    	public TextView weightReps;
    	public TextView percentageReps;
    	public TextView weightPercentageReps;
    }//end view holder
}//end CalculatorAdapter
