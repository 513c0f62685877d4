/*
 * Renders a list of Programs in a spinner, and both the closed view and the drop-down go through
 * getCustomView. Layouts are inflated into a new LinearLayout once, with the TextView cached in a
 * ViewHolder tag for recycled views. When the closed spinner would show the last entry, the
 * hosting ActivityExercises supplies the position to draw, so the adapter must be built with that
 * activity as its context. The drop-down layout must be stored through setDropDownViewResource
 * before the spinner first opens.
 */
package net.bravabex.adapters;

import android.content.Context;
import android.graphics.Typeface;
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
import net.bravabex.activities.ActivityExercises;
import net.bravabex.models.Programs;

/**
 * ActivityExercises: список программ спинера - адаптер.
 * 
 */

public class ProgramsSpinnerAdapter extends ArrayAdapter<Programs> {

	/**
	 * This is the same list the superclass holds; only its size is read here, to detect the last
	 * entry.
	 */
	private List<Programs> list;
	private int resourceId;
	/**
	 * Stays 0 until setDropDownViewResource is called.
	 */
	private int dropDownResourceId;
	
	public ProgramsSpinnerAdapter(final Context context,final int resId, List<Programs> list) {
		super(context, resId, list);
		this.list = list;
		resourceId = resId;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// With three entries, position 2 is swapped for aExercises.getSpinnerPosition(), while
		// positions 0 and 1 render unchanged. The cast fails with ClassCastException under any
		// other context.
		if (position == list.size() - 1) // последняя запись - текущая программа
    	{	
			ActivityExercises aExercises = (ActivityExercises)getContext();
			position = aExercises.getSpinnerPosition(); // позиция "текущая программа"
    	}
		return getCustomView(position, convertView, resourceId, R.id.nameSpinner, false);
    }  

	@Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, dropDownResourceId, R.id.nameSpinnerListitem, true);		 
    }
    
    /**
     * The dropDownView flag limits the typeface reset below to drop-down rows. Closed-view rows
     * for entries without a program keep their font and are only centred.
     */
    private View getCustomView(int position, View convertView, int resId, int tvId, boolean dropDownView) {
        
    	ViewHolder holder;
		LinearLayout view;		
		if (convertView == null) {
			view = new LinearLayout(getContext());

	        String inflater = Context.LAYOUT_INFLATER_SERVICE;
	        LayoutInflater li = (LayoutInflater)getContext().getSystemService(inflater);
	        li.inflate(resId, view);

            holder = new ViewHolder();
            holder.nameProgramS = (TextView)view.findViewById(tvId);
            StaticGB.setFontListItem(getContext(), holder.nameProgramS);
            view.setTag(holder);
		} else {
			view = (LinearLayout)convertView;
            holder = (ViewHolder)view.getTag();
        }

    	Programs program = getItem(position);
        holder.nameProgramS.setText(program.getName());
        // Gravity is set in both branches so that a recycled row loses the alignment it had for
        // the other kind. Calling setFontListItem again matters for rows whose typeface the other
        // branch reset.
        if (program.isProgram()) { // программа
        	holder.nameProgramS.setGravity(Gravity.CENTER_VERTICAL);
        	StaticGB.setFontListItem(getContext(), holder.nameProgramS);
        } else {  // без программы  
        	holder.nameProgramS.setGravity(Gravity.CENTER); // позиция text по центру      
        	if (dropDownView) holder.nameProgramS.setTypeface(Typeface.DEFAULT); // сброс шрифта
        }
        return view;        
    }
	
    /**
     * Stores the id only for getDropDownView; the superclass is not told about it.
     */
    @Override
    public void setDropDownViewResource(int resId) {
    	dropDownResourceId = resId;
    }
	
    private static class ViewHolder {
        public TextView nameProgramS;
    }
    
}
