/*
 * Integer view-type codes that tell recycler adapters which kind of row to bind.
 */
package net.bravabex.ui.view.recycler_view;

public interface AdapterItemType {

    int SEPARATOR = 0;

    int ITEM = 1;

    int ITEM_PARAMETER = 2;

    int EMPTY_FAB = 3;

    int ITEM_BOTH_MEASURES = 4;

    int BANNER = 5;

    int HEADER = 6;

    int FOOTER = 7;

}
