// Stand-in for the picker-view library (top.defaults.view, not served here): only the members the app calls.
package top.defaults.view;

import java.util.List;

/** One administrative division (province, city, district) in a tree. */
public interface Division {

    String getName();

    /** The sub-divisions, or null/empty for a leaf. */
    List<? extends Division> getChildren();

    /** The enclosing division, or null at the top level. */
    Division getParent();

    /** The text shown for this division in the picker. */
    String getText();
}
