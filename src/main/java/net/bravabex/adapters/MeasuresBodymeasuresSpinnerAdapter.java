/*
 * Spinner adapter over a list that mixes Measures and Bodymeasures, with both kinds shown as "name
 * (unit)". The closed view and the drop-down share getCustomView but pass different layout and
 * TextView ids. The drop-down pair depends on setDropDownViewResource having stored its layout
 * first. Each view is inflated into a new LinearLayout once, and its TextView is kept in a
 * ViewHolder tag for reuse.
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
import net.bravabex.models.Bodymeasures;
import net.bravabex.models.Measures;

/**
 * Список единиц измерений + замеров тела (спинер).
 * 
 */

public class MeasuresBodymeasuresSpinnerAdapter extends ArrayAdapter<Object> {

	private int resourceId;
	/**
	 * Stays 0 until setDropDownViewResource is called; a drop-down rendered before then passes 0
	 * to the inflater.
	 */
	private int dropDownResourceId;
	
	public MeasuresBodymeasuresSpinnerAdapter(final Context context,final int resId, List<Object> list) {
		super(context, resId, list);
		this.resourceId = resId;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, resourceId, R.id.nameSpinner);
    }  
	
	@Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, dropDownResourceId, R.id.nameSpinnerListitem);		 
    }
    
    /**
     * Inflates resId only for a new view. A recycled view keeps the TextView that was found by
     * tvId at creation, so only its text is replaced.
     */
    private View getCustomView(int position, View convertView, int resId, int tvId) 
    {      
    	ViewHolder holder;
		LinearLayout view;		
		if (convertView == null)
		{
			view = new LinearLayout(getContext());
	        String inflater = Context.LAYOUT_INFLATER_SERVICE;
	        LayoutInflater li = (LayoutInflater)getContext().getSystemService(inflater);
	        li.inflate(resId, view);
            holder = new ViewHolder();
            holder.nameMeasuresBodymeasuresS = (TextView)view.findViewById(tvId);
            StaticGB.setFontListItem(getContext(), holder.nameMeasuresBodymeasuresS);
            view.setTag(holder);
		}
		else
		{
			view = (LinearLayout)convertView;
            holder = (ViewHolder)view.getTag();
        }

    	Object object = getItem(position);
    	// Every item that is not Measures is cast to Bodymeasures, so any other type in the list
    	// throws ClassCastException here. Example: a Bodymeasures named "Waist" with unit "cm"
    	// shows "Waist (cm)".
    	if (object instanceof Measures)
    	{
            holder.nameMeasuresBodymeasuresS.setText(((Measures)object).getName() + 
            	" (" + ((Measures)object).getUnit() + ")");
    	}
    	else
    	{
    		holder.nameMeasuresBodymeasuresS.setText(((Bodymeasures)object).getName() + 
            	" (" + ((Bodymeasures)object).getUnit() + ")");
    	}
    	return view;        
    }
	
    /**
     * Only stores the id for getDropDownView; super is not called, so ArrayAdapter's own drop-down
     * resource is left unset.
     */
    @Override
    public void setDropDownViewResource(int resId) {
    	dropDownResourceId = resId;
    }
	
    private static class ViewHolder {
        public TextView nameMeasuresBodymeasuresS;
    }
}
