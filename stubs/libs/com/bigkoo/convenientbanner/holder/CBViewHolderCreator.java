// Small stand-in for ConvenientBanner 2.0.x's CBViewHolderCreator (com.bigkoo.convenientbanner), written from this project's callers.
package com.bigkoo.convenientbanner.holder;

/** Makes a new page holder; the banner asks once per page. */
public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
