// Small stand-in for ConvenientBanner 2.0.x's Holder (com.bigkoo.convenientbanner), written from this project's callers.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Makes one page's view and fills it with that page's data. */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
