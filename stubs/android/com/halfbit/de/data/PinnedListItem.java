// Stand-in for the pinned-section list library's row item: a row's type (section header or item), text and positions.
package com.halfbit.de.data;

public class PinnedListItem {

    public final int type;
    public final String text;

    /** Index of the section the row belongs to. */
    public int sectionPosition;
    /** Index of the row in the whole list. */
    public int listPosition;

    public PinnedListItem(int type, String text) {
        this.type = type;
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
