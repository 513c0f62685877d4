/*
 * Integer codes naming which kind of list listener an event targets.
 */
package net.bravabex.ui.view.recycler_view;

public interface ListenerType {

    int ITEM = 0;

    int CONTEXT = 1;

    int BANNER = 2;

    int HEADER = 3;

}
