/*
 * Renders a list of Groups in a spinner. Each layout is inflated into a new LinearLayout, and its
 * TextView is cached in a ViewHolder tag so that recycled views skip inflation. The closed spinner
 * and the drop-down both go through getCustomView, but each passes its own layout and TextView
 * ids. The drop-down layout is known only after setDropDownViewResource stores it, so that call
 * must come before the first drop-down render. When the closed spinner would show the last entry,
 * the hosting ActivityExercisesAddEdit supplies the position to draw instead, so the context must
 * be that activity.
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
import net.bravabex.activities.ActivityExercisesAddEdit;
import net.bravabex.models.Groups;

/**
 * ActivityExercisesAddEdit: список групп упражнений спинера - адаптер.
 * 
 */

public class GroupsSpinnerAdapter extends ArrayAdapter<Groups> {

	/**
	 * This is the same list passed to the superclass; only its size is read here, to detect the
	 * last entry.
	 */
	private List<Groups> list;
	private int resourceId;
	/**
	 * Stays 0 until setDropDownViewResource is called, and getDropDownView passes it straight to
	 * the inflater.
	 */
	private int dropDownResourceId;
	
	public GroupsSpinnerAdapter(final Context context,final int resId, List<Groups> list) {
		super(context, resId, list);
		this.list = list;
		resourceId = resId;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// With five entries, position 4 is replaced by the activity's getSpinnerPosition(), while
		// positions 0 to 3 render as they are. The cast throws ClassCastException if the adapter
		// was built with any other context.
		if (position == list.size() - 1) // последняя запись - текущая группа
    	{	
			ActivityExercisesAddEdit aExercisesAddEdit = (ActivityExercisesAddEdit)getContext();
			position = aExercisesAddEdit.getSpinnerPosition(); // позиция "текущая группа"
    	}
		return getCustomView(position, convertView, resourceId, R.id.nameSpinner, false);
    }  

	@Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, dropDownResourceId, R.id.nameSpinnerListitem, true);		 
    }
    
    /**
     * Inflates resId only when no view is recycled, then binds the item at position. A recycled
     * view's holder keeps the TextView that was found by tvId when the view was first made.
     */
    private View getCustomView(int position, View convertView, int resId, int tvId, boolean dropDownView) {
        
    	ViewHolder holder;
		LinearLayout view;		
		if (convertView == null) 
		{
			view = new LinearLayout(getContext());

	        String inflater = Context.LAYOUT_INFLATER_SERVICE;
	        LayoutInflater li = (LayoutInflater)getContext().getSystemService(inflater);
	        li.inflate(resId, view);

            holder = new ViewHolder();
            holder.nameGroupS = (TextView)view.findViewById(tvId);
            StaticGB.setFontListItem(getContext(), holder.nameGroupS);
            view.setTag(holder);
		} 
		else 
		{
			view = (LinearLayout)convertView;
            holder = (ViewHolder)view.getTag();
        }

    	Groups group = getItem(position);
        holder.nameGroupS.setText(group.getName());
        // Gravity is set in both branches so that a recycled row never keeps the other kind's
        // alignment. StaticGB.setFontListItem is called again here for rows whose typeface the
        // other branch reset to Typeface.DEFAULT.
        if (group.isGroup()==true) // группа
        {
        	holder.nameGroupS.setGravity(Gravity.CENTER_VERTICAL);
        	StaticGB.setFontListItem(getContext(), holder.nameGroupS);
        }
        else // без группы
        {
        	holder.nameGroupS.setGravity(Gravity.CENTER); //позиция text по центру
        	if (dropDownView==true) holder.nameGroupS.setTypeface(Typeface.DEFAULT); // сброс шрифта
        }
        return view;        
    }
	
    /**
     * Does not call super, so only getCustomView sees this id; ArrayAdapter's own drop-down
     * resource is left unset.
     */
    @Override
    public void setDropDownViewResource(int resId) {
    	dropDownResourceId = resId;
    }
	
    private static class ViewHolder {
        public TextView  nameGroupS;
    }
    
}
