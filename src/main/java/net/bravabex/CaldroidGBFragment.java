/*
 * Supplies Caldroid with grid adapters that draw the shared Cells list, and keeps the adapters it
 * creates so callers can reach them through getListAdapters. setListCells has to be called before
 * adapters are built, because each new adapter gets the field's current reference.
 */
package net.bravabex;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import java.util.ArrayList;

import net.bravabex.models.Cells;

public class CaldroidGBFragment extends CaldroidFragment {

    private ArrayList<Cells> listCells;
    private ArrayList<CaldroidGBAdapter> listAdapters = new ArrayList<CaldroidGBAdapter>();
    private int index = 0;
    private final int COUNT_OF_CALDROID_ADAPTERS = 4;

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {

        // After four adapters the list is cleared and the counter restarts. On the fifth call, for
        // example, the list is emptied and then holds only the new adapter, so it never holds more
        // than four.
        if (this.index >= this.COUNT_OF_CALDROID_ADAPTERS) {
            this.index = 0;
            this.listAdapters.clear();
        }

        this.index++;

        CaldroidGBAdapter adapter = new CaldroidGBAdapter(getActivity(), month, year,
                getCaldroidData(), extraData, this.listCells);
        this.listAdapters.add(adapter);
        return adapter;
    }

    public void setListCells(ArrayList<Cells> listCells) {
        this.listCells = listCells;
    }

    public ArrayList<CaldroidGBAdapter> getListAdapters() {
        return this.listAdapters;
    }
}
