/*
 * Makes Caldroid build its month grids with AdapterCaldroidGB, giving every new adapter the Cell
 * list set through setListCells. It keeps the created adapters in a list that callers can read.
 * After four adapters the list is cleared and counting starts again. Each adapter captures the
 * list reference when it is built, so setListCells must come before grids are created.
 */
package net.bravabex.ui.view.caldroid;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import java.util.ArrayList;
import java.util.List;

import net.bravabex.view_models.Cell;

public class CaldroidFragmentGB extends CaldroidFragment {

    private static final int countOfCaldroidAdapters = 4;
    private List<AdapterCaldroidGB> listAdapters = new ArrayList<>();
    private List<Cell> listCells;
    private int index = 0;

    public CaldroidFragmentGB() {
    }

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        // index counts adapters since the last clear; on the fifth request index is 4, so the list
        // empties and the new adapter becomes its only entry, with index 1.
        if (index >= countOfCaldroidAdapters) {
            index = 0;
            listAdapters.clear();
        }
        index++;

        AdapterCaldroidGB newAdapter = new AdapterCaldroidGB(getActivity(), month, year,
            getCaldroidData(), extraData, listCells);
        listAdapters.add(newAdapter);
        return newAdapter;
    }

    /**
     * Replacing the list affects only adapters created afterwards; existing ones keep the old
     * reference.
     */
    public void setListCells(List<Cell> listCells) {
        this.listCells = listCells;
    }

    public List<AdapterCaldroidGB> getListAdapters() {
        return listAdapters;
    }

    /**
     * setYear and setMonth only assign the inherited fields and do not redraw the grid themselves.
     */
    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
