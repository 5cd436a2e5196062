// Stand-in for the LRecyclerView library (com.github.jdsjlzx, not served here): only the members the app calls.
package com.github.jdsjlzx.interfaces;

/** Called when the list has been scrolled to its last item and more data may be loaded. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
