/*
 * Shows a mixed list in which Complexes items become named rows and any other item is treated as a
 * Separators header. Every call inflates a fresh row for the item's kind, so convertView is never
 * reused and the two row layouts cannot be mixed up. Complexes rows get a name and, when flag is
 * 1, a visible radio button showing the item's check state. Separator rows get a title, or a
 * fallback string when the title is empty.
 */
package net.bravabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.models.Complexes;
import net.bravabex.models.Separators;

public class ComplexesAdapter extends ArrayAdapter<Object> {
	
	/**
	 * Display mode; only the value 1 shows the radio buttons.
	 */
	private int flag;

	public ComplexesAdapter(Context context, List<Object> objects, int flag) {
		// The base class gets resource 0; getView chooses the layout for each item itself.
		super(context, 0, objects);
		this.flag = flag;
	}//end ComplexesAdapter

	public View getView(int position, View convertView, ViewGroup parent) {
		Object object = getItem(position);
		//------------------------------------------------//
		int resource;
		if(object instanceof Complexes)
			resource = R.layout.complexes_listitem;
		else
			resource = R.layout.separator_lists;
		//------------------------------------------------//
		LinearLayout view = new LinearLayout(getContext());
		LayoutInflater vi=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(resource, view);
		//------------------------------------------------//
		if(object instanceof Complexes){
			// name
			TextView name = (TextView) view.findViewById(R.id.nameComplexes);
			StaticGB.setFontListItem(getContext(), name);
			name.setText(((Complexes) object).getName());
			// radio button
			if(flag == 1){
				RadioButton radioButtonComplexes = (RadioButton) view.findViewById(R.id.radioButtonComplexes);
				radioButtonComplexes.setVisibility(View.VISIBLE);
				radioButtonComplexes.setChecked(((Complexes) object).getCheck());
			}//end if
		}//end if
		else{
			// name
			TextView name = (TextView) view.findViewById(R.id.separatorLists);
			StaticGB.setFontListItemSeparator(getContext(), name);
			//------------------------------------------------//
			view.setClickable(true);
			//------------------------------------------------//
			String s = ((Separators) object).getTitle();
			if(s.equals(""))
				s = getContext().getString(R.string.without_program);
			//------------------------------------------------//
			name.setText(s);
			//------------------------------------------------//
		}//end else
        return view;
	}//end getView
}//end ComplexesAdapter
