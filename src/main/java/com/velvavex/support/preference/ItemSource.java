package com.velvavex.support.preference;

/**
 * An indexed list of items that can be turned into labels.
 */
public interface ItemSource {

    public int size();

    public int indexOf(Object item);

    public Object getItem(int index);

    /**
     * Returns label for specified item
     */
    public String toLabel(Object item);
}
