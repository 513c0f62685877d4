package net.bravabex.ui.view.recycler_view;

/**
 * One row of a typed recycler adapter: the value to show and its view type (one of
 * {@link AdapterItemType}).
 */
public class AdapterItem<T> {
    private T value;
    private int type;

    /**
     * The type picks the row's view type. It is stored as given.
     */
    public AdapterItem(T value, int type) {
        this.value = value;
        this.type = type;
    }

    public T getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
