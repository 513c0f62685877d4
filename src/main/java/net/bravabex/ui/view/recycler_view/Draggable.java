/*
 * A contract for reordering list content by moving an item between positions.
 */
package net.bravabex.ui.view.recycler_view;

public interface Draggable {

    void move(int from, int to);

}
