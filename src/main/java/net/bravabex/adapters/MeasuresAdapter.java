/*
 * Shows each Measures as "name (unit)" with a CheckBox set from getCheck(). It uses the layout id
 * given to the constructor, which must contain the nameUnitMeasures and checkBoxMeasures views.
 * New rows are inflated into a LinearLayout and their two views cached in a ViewHolder tag.
 * Recycled rows reuse that holder and are only rebound.
 */
package net.bravabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.models.Measures;

/**
 * Помощник списка замеров.
 * Список единиц измерения.
 * 
 */

public class MeasuresAdapter extends ArrayAdapter<Measures>{

	private int resourceId;

	public MeasuresAdapter(final Context context,final int resId, List<Measures> list) {
		super(context, resId, list);
		resourceId = resId;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
	{
        ViewHolder holder;
        LinearLayout view;
  
        // A recycled view is assumed to have been made by this method, since its tag is cast to
        // ViewHolder without a check.
        if (convertView == null)
        {
            view = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li = (LayoutInflater)getContext().getSystemService(inflater);
            li.inflate(resourceId, view);
            
            holder = new ViewHolder();
            holder.nameUnitMeasures = (TextView)view.findViewById(R.id.nameUnitMeasures);
            StaticGB.setFontListItem(getContext(), holder.nameUnitMeasures);
            holder.checkBoxMeasures = (CheckBox)view.findViewById(R.id.checkBoxMeasures);
            view.setTag(holder);
        }
        else
        {
            view = (LinearLayout)convertView;
            holder = (ViewHolder)view.getTag();
        }
        Measures measures = getItem(position);
        // Name "Bench" and unit "kg" give "Bench (kg)". A null unit would appear as "null",
        // because string concatenation is used.
        holder.nameUnitMeasures.setText(measures.getName() + " (" + measures.getUnit() + ")");
        // Set on every bind so a recycled row does not keep the previous item's tick. The box only
        // mirrors the model, and nothing here writes a user's change back.
        holder.checkBoxMeasures.setChecked(measures.getCheck());
        return view;
    }
	
	/**
	 * Caches the two views found once per inflated row.
	 */
	private static class ViewHolder {
        public TextView nameUnitMeasures;
        public CheckBox checkBoxMeasures;
    }
	
}
