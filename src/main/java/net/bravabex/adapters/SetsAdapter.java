/*
 * Renders one row per Sets entry: its number, a column of "name (unit)" labels built from
 * getListMeasures(), a parallel column of values, and an optional comment. Views from the
 * constructor's layout are inflated into a LinearLayout once, and the four TextViews are cached in
 * a ViewHolder tag. On each bind, the text, colours and comment visibility are set again. Sets
 * whose getDone() is 0 are dimmed through StaticGB.setAlpha.
 */
package net.bravabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.R;
import net.bravabex.StaticGB;
import net.bravabex.models.Measures;
import net.bravabex.models.Sets;

public class SetsAdapter extends ArrayAdapter<Sets> {
	
	private int resourceId;

	public SetsAdapter(final Context context,final int resource, List<Sets> objects) {
		super(context, resource, objects);
		resourceId = resource;
	}
	
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
  	ViewHolder holder;
    LinearLayout view;

    // Fonts are applied only when a row is first made. A recycled row keeps them and is only
    // rebound below.
    if (convertView == null) {
      view = new LinearLayout(getContext())  ;
      //Получаем inflater и извлекаем XML разметку нашего View.
      String inflater = Context.LAYOUT_INFLATER_SERVICE;
      LayoutInflater li = (LayoutInflater)getContext().getSystemService(inflater);
      li.inflate(resourceId, view);

      holder = new ViewHolder();
      holder.numberSets = (TextView)view.findViewById(R.id.numberSets);
      StaticGB.setFontNumberSet(getContext(), holder.numberSets);
      holder.listMeasuresNamesBodymeasures = (TextView)view.findViewById(R.id.listMeasuresNamesBodymeasures);
      StaticGB.setFontListItem(getContext(), holder.listMeasuresNamesBodymeasures);
      holder.listMeasuresValues = (TextView)view.findViewById(R.id.listMeasuresValues);
      StaticGB.setFontListItemValue(getContext(), holder.listMeasuresValues);
      // commentSets gets no font call, so it keeps whatever the layout defines.
      holder.commentSets = (TextView)view.findViewById(R.id.commentSets);
      view.setTag(holder);
    }
    else {
      view = (LinearLayout)convertView;
      holder = (ViewHolder)view.getTag();
    }

    // Номер подхода
    Sets sets = getItem(position);
  	holder.numberSets.setText(String.valueOf(sets.getNumber()));
  		holder.numberSets.setTextColor(getContext().getResources().getColor(R.color.sets_text_number));

    // Объединяем наименования измерений: штанга (кг)
  	ArrayList<Measures> listMeasures = sets.getListMeasures();
  	StringBuilder sListNames = new StringBuilder();
  	StringBuilder sListValues = new StringBuilder();
  	// Builds the two strings line for line, so the i-th name and the i-th value sit on the same
  	// line of their TextViews. Example: measures "Bench" kg 80 and "Reps" x 10 give names "Bench
  	// (kg)\nReps (x)" and values "80\n10". A newline goes only between entries, so there is no
  	// trailing blank line. An empty list leaves both columns empty.
  	for (int i=0; i<listMeasures.size(); i++)
  	{
  		Measures mea = listMeasures.get(i);
  	  sListNames.append(mea.getName() + " (" + mea.getUnit() + ")"); //штанга
  	  sListValues.append(mea.getValue()); //<value>  	  
  	  if (i<listMeasures.size()-1)
  	  {
  	  	sListNames.append("\n"); // перевод строки
  	  	sListValues.append("\n"); // перевод строки
  	  }
  	}
  	holder.listMeasuresNamesBodymeasures.setText(sListNames);
  		holder.listMeasuresNamesBodymeasures.setTextColor(getContext().getResources().getColor(R.color.listview_item_text));
  	holder.listMeasuresValues.setText(sListValues);
  		holder.listMeasuresValues.setTextColor(getContext().getResources().getColor(R.color.bodymeasures_measures_sets_value));
  	  	 	
	  // Коментарий
  	String comment = sets.getComment();
	  // Visibility is set in both branches so a recycled row never shows the previous set's
	  // comment, and an empty comment takes no space at all.
	  if (!StaticGB.isEmpty(comment))
	  {
	    holder.commentSets.setText(comment);
	  		holder.commentSets.setTextColor(getContext().getResources().getColor(R.color.listview_item_text_child));
	    holder.commentSets.setVisibility(TextView.VISIBLE);
  	}
	  else
	  {
		  holder.commentSets.setVisibility(TextView.GONE);
	  }
	  
	  // Прозрачность подхода
	  if (sets.getDone()==0)
	  {
		  StaticGB.setAlpha(holder.numberSets);
		  StaticGB.setAlpha(holder.listMeasuresNamesBodymeasures);
		  StaticGB.setAlpha(holder.listMeasuresValues);
		  if (!StaticGB.isEmpty(comment)) StaticGB.setAlpha(holder.commentSets);
	  }
	  
    return view;
  }
  
  /**
   * Caches the four TextViews found once per inflated row.
   */
  private static class ViewHolder {
    public TextView numberSets;
    public TextView listMeasuresNamesBodymeasures;
    public TextView listMeasuresValues;
    public TextView commentSets;
  }

}
