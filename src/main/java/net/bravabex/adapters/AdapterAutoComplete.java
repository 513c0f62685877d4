package net.bravabex.adapters;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions for an AutoCompleteTextView: the names that contain the typed text anywhere,
 * ignoring case, in the order of the given list.
 */
public class AdapterAutoComplete extends ArrayAdapter<String> {

    /**
     * Never changed after construction, so the filter's worker thread only reads it.
     */
    private final List<String> allItems;
    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<String> found = new ArrayList<>();
            // Without typed text every name is offered.
            if (constraint == null || constraint.length() == 0) {
                found.addAll(allItems);
            } else {
                // Both sides are lower-cased with the same locale, so "Sq" matches "Squat" and
                // "back squat".
                String text = constraint.toString().toLowerCase(Locale.getDefault());
                for (String item : allItems) {
                    if (item.toLowerCase(Locale.getDefault()).contains(text)) {
                        found.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        // The cast holds because performFiltering always stores a List<String> in values.
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            clear();
            addAll((List<String>) results.values);
            notifyDataSetChanged();
        }
    };

    /**
     * The layout must be a TextView, as ArrayAdapter requires for a layout without a text view id.
     */
    public AdapterAutoComplete(Activity activity, int layout, ArrayList<String> items) {
        // The adapter gets its own copy because publishResults clears and refills it. allItems
        // keeps a separate full copy, so each new filter starts from every name.
        super(activity, layout, new ArrayList<>(items));
        allItems = new ArrayList<>(items);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
