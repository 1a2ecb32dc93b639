/*
 * Declares onSelect, a callback that receives one item of type T.
 */
package com.yn.framework.interfaceview;

public interface OnSelectItemListener<T> {
    void onSelect(T item);
}
