// Stand-in for ConvenientBanner's CBViewHolderCreator (com.bigkoo:convenientbanner, not served): makes one holder per page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<T> {
    T createHolder();
}
