/*
 * Shows a mixed list of Exercises rows and Separators headers, building a new row on every call
 * without reusing convertView. flag chooses the row form. Negative values use the sort view ids
 * and show a set-number badge when the exercise's set is positive. Zero or positive values use the
 * plain name view, and positive values also show a checkbox mirroring the item's check state.
 * Separator rows show their title, or a fallback string when it is empty.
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
import net.bravabex.models.Exercises;
import net.bravabex.models.Separators;

public class ExercisesAdapter extends ArrayAdapter<Object> {
	
	private int resourceId;
	/**
	 * Row mode: below 0 the sort form, 0 the plain name, above 0 the plain name plus a checkbox.
	 */
	private int flag;

	public ExercisesAdapter(Context context, int textViewResourceId, List<Object> objects, int flag) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		this.flag = flag;
	}//end ExercisesAdapter

	public View getView(int position, View convertView, ViewGroup parent) {
		Object object = getItem(position);
		//------------------------------------------------//
		int resource;
		// Only Exercises use the constructor's layout; any other item uses the separator layout
		// and is cast to Separators further down.
		if(object instanceof Exercises)
			resource = resourceId;
		else
			resource = R.layout.separator_lists;
		//------------------------------------------------//
		LinearLayout view = new LinearLayout(getContext());
		LayoutInflater vi=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(resource, view);
		//------------------------------------------------//
		if(object instanceof Exercises){
			TextView name;
			//--------------------------------------------------------------//
			if(flag >=0)
				name = (TextView) view.findViewById(R.id.nameExercises);
			else{
				name = (TextView) view.findViewById(R.id.nameExercisesSort);
				TextView set = (TextView) view.findViewById(R.id.setExercisesSort);
				int s = ((Exercises) object).getSet();
				// For example, set 2 shows "2" with the colour StaticGB.setCombiSetColor picks for
				// 2, while set 0 or below hides the badge entirely.
				if(s > 0){
					set.setText(String.valueOf(s));
					StaticGB.setCombiSetColor(set, getContext(), s);
					set.setVisibility(View.VISIBLE);
				}
				else
					set.setVisibility(View.GONE);
			}//end else
			//--------------------------------------------------------------//
			StaticGB.setFontListItem(getContext(), name);
			name.setText(((Exercises) object).getName());
			//--------------------------------------------------------------//
			if(flag > 0){
				CheckBox checkBoxExercises = (CheckBox) view.findViewById(R.id.checkBoxExercises);
				checkBoxExercises.setVisibility(View.VISIBLE);
				checkBoxExercises.setChecked(((Exercises) object).getCheck());
			}//end if
			//--------------------------------------------------------------//
		}//end if
		else{
			// name
			TextView name = (TextView) view.findViewById(R.id.separatorLists);
			StaticGB.setFontListItemSeparator(getContext(), name);
			//------------------------------------------------//
			view.setClickable(true);
			//------------------------------------------------//
			String s = ((Separators) object).getTitle();
			// An empty title is replaced by the without_group string; the title must be non-null
			// since equals is called on it.
			if(s.equals(""))
				s = getContext().getString(R.string.without_group);
			//------------------------------------------------//
			name.setText(s);
			//------------------------------------------------//
		}//end else
        return view;
	}//end getView
}//end ExercisesAdapter
