/*
 * Shows a full-screen pager of three guide images with the header hidden and no wrap-around
 * paging. `onCreate` fills the image and transition-name lists first, then builds the banner from
 * them. The page transition is created by reflection from the first entry of the name list.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.ToxicBakery.viewpager.transforms.BackgroundToForegroundTransformer;
import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.CubeOutTransformer;
import com.ToxicBakery.viewpager.transforms.DefaultTransformer;
import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.ToxicBakery.viewpager.transforms.FlipHorizontalTransformer;
import com.ToxicBakery.viewpager.transforms.FlipVerticalTransformer;
import com.ToxicBakery.viewpager.transforms.ForegroundToBackgroundTransformer;
import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.ToxicBakery.viewpager.transforms.StackTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomInTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomOutTranformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.holder.PageViewHolder;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {
    //引导页

    private ArrayList guideImages;

    //转场动画效果动画
    private ArrayList<String> transformerNames;

    private ConvenientBanner banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentFromResource(R.layout.activity_guide, false);
        setHeaderVisibility(View.GONE);

        // `initData` must run before `initBanner`, which reads both lists; swapping the calls
        // would throw a `NullPointerException` on `guideImages`.
        initData();
        initBanner();
        initPlaceholder();
    }

    protected void initData() {
        transformerNames = new ArrayList<>();
        transformerNames.add(DefaultTransformer.class.getSimpleName());
        transformerNames.add(AccordionTransformer.class.getSimpleName());
        transformerNames.add(BackgroundToForegroundTransformer.class.getSimpleName());
        transformerNames.add(CubeInTransformer.class.getSimpleName());
        transformerNames.add(CubeOutTransformer.class.getSimpleName());
        transformerNames.add(DepthPageTransformer.class.getSimpleName());
        transformerNames.add(FlipHorizontalTransformer.class.getSimpleName());
        transformerNames.add(FlipVerticalTransformer.class.getSimpleName());
        transformerNames.add(ForegroundToBackgroundTransformer.class.getSimpleName());
        transformerNames.add(RotateDownTransformer.class.getSimpleName());
        transformerNames.add(RotateUpTransformer.class.getSimpleName());
        transformerNames.add(StackTransformer.class.getSimpleName());
        transformerNames.add(ZoomInTransformer.class.getSimpleName());
        transformerNames.add(ZoomOutTranformer.class.getSimpleName());

        guideImages = new ArrayList();
        guideImages.add(R.mipmap.guide1);
        guideImages.add(R.mipmap.guide2);
        guideImages.add(R.mipmap.guide3);

    }

    private void initBanner() {
        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        banner.setPages(new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return newHolder();
                    }

                    public PageViewHolder newHolder() {
                        // Each holder gets the total page count, 3 with the images listed in
                        // `initData`.
                        return new PageViewHolder(guideImages.size());
                    }
                }, guideImages).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
                .setCanLoop(false);
        banner.setcurrentitem(0);


        // 按类名反射创建第一个切换动画
        try {
            // With index 0 this loads `com.ToxicBakery.viewpager.transforms.DefaultTransformer`
            // and calls its public no-argument constructor. A missing class, an inaccessible
            // constructor or a failed cast is caught below and only printed, and the banner then
            // keeps whatever transformer it already had.
            ABaseTransformer abase = (ABaseTransformer) Class.forName("com.ToxicBakery.viewpager.transforms." + transformerNames.get(0)).newInstance();
            banner.setPageTransformer(abase);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageEvent(EventMessage msg) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Logs when the garbage collector finalizes this activity object, which shows whether the
        // activity was released after closing.
        Log.e("TAG", "GuideActivity  finalize:");
    }

    private void initPlaceholder() {

    }
}
