/*
 * Builds rows for a list of notes. View type 1 gets an inflated note row whose body tap uses
 * listener 0 and whose context icon uses listener 1. Binding sets only the note text.
 */
package net.bravabex.adapters.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.bravabex.R;
import net.bravabex.ui.view.recycler_view.AdapterItem;
import net.bravabex.view_models.Note;

public class AdapterNoteEvent extends AdapterEventBase {

    public AdapterNoteEvent(List<AdapterItem> data) {
        super(data);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int type) {
        ViewHolder holder = null;
        // Other view types get no holder, and null is returned.
        if (type == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, parent, false);
            itemView.setOnClickListener(onItemClickListeners.get(0));
            holder = new ItemViewHolder(itemView, onItemClickListeners.get(1));
        }
        return holder;
    }

    public class ItemViewHolder extends ViewHolder<Note> {

        private TextView itemNote;
        private ImageView itemContext;
        private View.OnClickListener contextListener;

        public ItemViewHolder(View itemView, View.OnClickListener contextListener) {
            super(itemView);

            setAdditionalPadding(itemView);

            itemNote = (TextView) itemView.findViewById(R.id.item_name);
            itemContext = (ImageView) itemView.findViewById(R.id.item_context);
            // The row view is stored as the context icon's tag, so a listener given only the icon
            // can reach the whole row.
            itemContext.setTag(itemView);
            this.contextListener = contextListener;
        }

        @Override
        public void fillData(Note note) {
            itemNote.setText(note.getNote());
            // Binding re-attaches the same context listener on every call.
            itemContext.setOnClickListener(contextListener);
        }

    }
}
