/*
 * Binds Bodymeasures items to list rows that show "name (unit)" and the measured value. When
 * nothing is recycled, a row is inflated from the constructor's layout into a fresh LinearLayout,
 * and its two text views get their fonts and are cached in a ViewHolder kept as the row tag. Each
 * call then rewrites both texts from the item at the position.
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

public class BodymeasuresAdapter extends ArrayAdapter<Bodymeasures> {
	
	/**
	 * Layout inflated for new rows; also passed to the ArrayAdapter base class.
	 */
	private int resourceId;

	public BodymeasuresAdapter(Context context, int textViewResourceId, List<Bodymeasures> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout bmv= null;
		ViewHolder h = null;
		if(convertView==null){
			bmv = new LinearLayout(getContext());
			LayoutInflater vi=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(resourceId,bmv);
			//-----------------------------------------------------//
	        h = new ViewHolder();
			//-----------------------------------------------------//
	        h.nameUnitBodymeasures = (TextView)bmv.findViewById(R.id.nameUnitBodymeasures);
	        //-----------------------------------------------------//
	        StaticGB.setFontListItem(getContext(), h.nameUnitBodymeasures);
	        //-----------------------------------------------------//
	        h.valueBodymeasures = (TextView)bmv.findViewById(R.id.valueBodymeasures);
	        //-----------------------------------------------------//
	        StaticGB.setFontListItemValue(getContext(), h.valueBodymeasures);
	        //-----------------------------------------------------//
	        bmv.setTag(h);	
		}//end if
		else{
			// The tag holds the ViewHolder set when this row was first built, so convertView must
			// come from this adapter.
			bmv = (LinearLayout) convertView;
            h = (ViewHolder) bmv.getTag();
		}//end else
		//-----------------------------------------------------//
		Bodymeasures bodymeasure = getItem(position);
		//-----------------------------------------------------//
		String valueS = bodymeasure.getValue();
		//-----------------------------------------------------//
		h.nameUnitBodymeasures.setText(bodymeasure.getName()+" ("+bodymeasure.getUnit()+")");
		//-----------------------------------------------------//
		if(!StaticGB.isEmpty(valueS))
			h.valueBodymeasures.setText(valueS);
		else
			h.valueBodymeasures.setText("...");
		//-----------------------------------------------------//
        return bmv;
	}
	//------------------------------------------------------------------------------//
    private static class ViewHolder{
    	public TextView nameUnitBodymeasures;
    	public TextView valueBodymeasures;
    }
}
