// Stand-in for the LRecyclerView library (com.github.jdsjlzx, not served here): only the members the app calls.
package com.github.jdsjlzx.interfaces;

/** Called when the list asks for a refresh (pull-down, or LRecyclerView.refresh()). */
public interface OnRefreshListener {
    void onRefresh();
}
