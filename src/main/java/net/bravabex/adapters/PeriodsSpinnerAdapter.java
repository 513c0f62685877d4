/*
 * Shows plain strings in a spinner. The closed view uses the constructor's layout with
 * R.id.nameSpinner, and the drop-down uses the layout stored by setDropDownViewResource with
 * R.id.nameSpinnerListitem. Rows are inflated into a new LinearLayout once, and the TextView is
 * kept in a ViewHolder tag so that recycled rows only get new text.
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

/**
 * Список периодов (спинер).
 * 
 */

public class PeriodsSpinnerAdapter extends ArrayAdapter<String> {

	private int resourceId;
	/**
	 * Stays 0 until setDropDownViewResource is called, which must happen before the spinner opens
	 * its drop-down.
	 */
	private int dropDownResourceId;
	
	public PeriodsSpinnerAdapter(final Context context,final int resId, List<String> list) {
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
     * Inflation and font setup happen only for a new view. A recycled view's tag is cast to
     * ViewHolder without a check, so it must have come from this method.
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
            holder.namePeriodsS = (TextView)view.findViewById(tvId);
            StaticGB.setFontListItem(getContext(), holder.namePeriodsS);
            view.setTag(holder);
		}
		else
		{
			view = (LinearLayout)convertView;
      holder = (ViewHolder)view.getTag();
    }

    String period = getItem(position);
    holder.namePeriodsS.setText(period);
    return view;        
  }
	
  /**
   * Keeps the id for getCustomView without calling super.
   */
  @Override
  public void setDropDownViewResource(int resId) {
  	dropDownResourceId = resId;
  }
	
  /**
   * Holds the single TextView found once per inflated row.
   */
  private static class ViewHolder {
    public TextView namePeriodsS;
  }
	
}
