// Stand-in for Bigkoo ConvenientBanner's CBViewHolderCreator: makes one page holder for each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
