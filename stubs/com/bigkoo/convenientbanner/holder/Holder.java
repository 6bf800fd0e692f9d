// Stand-in for Bigkoo ConvenientBanner's Holder: makes a banner page's view and shows one datum in it.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
