/*
 * Renders a mixed list in which each Measurements entry shows its date, formatted by
 * StaticGB.dateToString, and every other entry is cast to Separators and shows its title. Every
 * call inflates a new view and ignores convertView, so a row never reuses the layout of the other
 * kind. The 0 resource passed to the superclass is never used, because getView picks the layout
 * itself.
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
import net.bravabex.models.Measurements;
import net.bravabex.models.Separators;

public class MeasurementsAdapter extends ArrayAdapter<Object> {

	public MeasurementsAdapter(final Context context, List<Object> list) 
	{
		super(context, 0, list);
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {  
    	Object data = getItem(position);
    	
    	int resLayout = 0;
    	// Anything that is not Measurements gets the separator layout, and the cast further down
    	// then throws ClassCastException for any object that is not Separators.
    	if (data instanceof Measurements)
    	{
    		resLayout = R.layout.measurements_listitem;
    	}
    	else
    	{
    		resLayout = R.layout.separator_lists;
    	}
    		
    	LinearLayout view = new LinearLayout(getContext());
			
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(inflater);
        li.inflate(resLayout, view);			

        if (data instanceof Measurements)
        { 		
        	TextView tvDate = (TextView)view.findViewById(R.id.dateMeasurements);
        	StaticGB.setFontListItem(getContext(), tvDate);
        	tvDate.setText(StaticGB.dateToString(((Measurements)data).getDate(),getContext()));
        }
        else
        {        	
            TextView separator = (TextView)view.findViewById(R.id.separatorLists);
            StaticGB.setFontListItemSeparator(getContext(), separator);
            // A clickable separator takes the tap itself, so the list's item-click handling does
            // not fire for it.
            view.setClickable(true);
            separator.setText(((Separators)data).getTitle());
        }
        return view;      
    }
    
}
