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
import net.bravabex.models.Notes;

public class NotesAdapter extends ArrayAdapter<Notes> {

    public NotesAdapter(Context context, List<Notes> listNotes) {
        // Resource id 0 is never used, because getView builds every row itself.
        super(context, 0, listNotes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view;
        ViewHolder viewHolder;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Each row is a new LinearLayout with the item layout inflated into it. The else
            // branch can cast convertView to LinearLayout only because every row is created here.
            view = new LinearLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li = (LayoutInflater) getContext().getSystemService(inflater);
            li.inflate(R.layout.notes_listitem, view);

            viewHolder = new ViewHolder();
            viewHolder.noteNotes = (TextView) view.findViewById(R.id.noteNotes);

            StaticGB.setFontListItem(getContext(), viewHolder.noteNotes);
            // The holder is kept in the tag so that recycled rows skip findViewById and the font
            // setup.
            view.setTag(viewHolder);
        } else {
            view = (LinearLayout) convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Lookup view for data population
        Notes listNote = getItem(position);
        // Populate the data into the template view using the data object
        viewHolder.noteNotes.setText(listNote.getNote());

        // Return the completed view to render on screen
        return view;
    }

    private static class ViewHolder {
        public TextView noteNotes;
    }

}
