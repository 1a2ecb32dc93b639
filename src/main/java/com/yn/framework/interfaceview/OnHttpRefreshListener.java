/*
 * Declares onHttpRefresh, a single callback with no arguments or result.
 */
package com.yn.framework.interfaceview;

public interface OnHttpRefreshListener {
    void onHttpRefresh();
}
