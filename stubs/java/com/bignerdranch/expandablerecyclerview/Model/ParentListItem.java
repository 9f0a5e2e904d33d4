// Stand-in for bignerdranch expandable-recyclerview 2.1.1 (AndroidX): an item shown as a parent row with its child items beneath it.
package com.bignerdranch.expandablerecyclerview.Model;

import java.util.List;

public interface ParentListItem {

    /** The child items shown under this parent when it is expanded. */
    List<?> getChildItemList();

    /** Whether the parent starts expanded. */
    boolean isInitiallyExpanded();
}
