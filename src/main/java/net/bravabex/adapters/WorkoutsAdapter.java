/*
 * Renders a mixed list in which each Workouts entry shows its date and, when it has one, a
 * non-empty name. Every other entry is cast to Separators and shows its title. Each call inflates
 * a new view with the layout chosen for that entry and ignores convertView. Workouts whose
 * getFinished() is 2 have their date and name dimmed through setAlpha.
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
import net.bravabex.models.Separators;
import net.bravabex.models.Workouts;

public class WorkoutsAdapter extends ArrayAdapter<Object> {

	public WorkoutsAdapter(final Context context, List<Object> list) 
	{
		super(context, 0, list);
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {  
    	Object data = getItem(position);
    	
    	int resLayout = 0;
    	// Anything that is not Workouts is treated as a separator, and the later cast throws
    	// ClassCastException for any object that is not Separators.
    	if (data instanceof Workouts)
    	{
    		resLayout = R.layout.workouts_listitem;
    	}
    	else
    	{
    		resLayout = R.layout.separator_lists;
    	}
    		
    	LinearLayout view = new LinearLayout(getContext());
			
        String inflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(inflater);
        li.inflate(resLayout, view);			

        if (data instanceof Workouts)
        { 		
        	TextView tvDate = (TextView)view.findViewById(R.id.dateWorkouts);
        	StaticGB.setFontListItem(getContext(), tvDate);
        	tvDate.setText(StaticGB.dateToString(((Workouts)data).getDate(),getContext()));
        	setAlpha(data, tvDate); // прозрачность даты тренировки

        	TextView tvName = (TextView)view.findViewById(R.id.nameWorkouts);
        	String nameWo = ((Workouts)data).getName();
        	// The name view is made visible only for a non-empty name; otherwise it keeps the
        	// visibility the layout gives it.
        	if (!StaticGB.isEmpty(nameWo))
        	{
        		tvName.setText(nameWo);
        		setAlpha(data, tvName); // прозрачность названия тренировки
        		tvName.setVisibility(TextView.VISIBLE);
        	}
        }
        else
        {        	
            TextView separator = (TextView)view.findViewById(R.id.separatorLists);
            StaticGB.setFontListItemSeparator(getContext(), separator);
            // A clickable separator handles taps itself, so item-click handling does not fire for
            // it.
            view.setClickable(true);
            separator.setText(((Separators)data).getTitle());
        }
        return view;      
    }
    
    /**
     * Casts object to Workouts, so it must only be called for Workouts entries. It dims tv only
     * when getFinished() returns 2, and any other value leaves tv as it is.
     */
    private void setAlpha(Object object, TextView tv)
    {
    	if (((Workouts)object).getFinished()==2) // не активная
			{
				StaticGB.setAlpha(tv);
			}
    }
    
}
