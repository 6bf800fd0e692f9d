/*
 * Builds the top-level teaching screen. It hides the location and message parts of the shared
 * header, sets the title to "教学", and fills a pager with one JiaoXueLessonFragment per subject
 * label in tabs. The SegmentTabLayout and MyViewPager are wired to each other, so choosing a tab
 * moves the pager and a page change highlights the matching tab. initPage runs findViews before
 * setupViews because setupViews uses every view that findViews looks up from rootView.
 */
package com.dratalor.key.ddjdcoach.fragment.jiaoxue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseInitOnceFragment;
import com.dratalor.key.ddjdcoach.view.MyViewPager;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class JiaoXueFragmentNew extends BaseInitOnceFragment {
    private View rootView;

    private LinearLayout headerLayout;
    private TextView titleView;
    private RelativeLayout messageLayout;
    private SegmentTabLayout tabLayout;
    private MyViewPager viewPager;

    public JiaoXueFragmentNew() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the initialized flag inherited from BaseInitOnceFragment each time the view is
        // inflated.
        initialized = false;
        // rootView is kept so findViews can look views up after inflation. attachToRoot is false
        // because the fragment framework adds the returned view to container itself.
        rootView = inflater.inflate(R.layout.fragment_jiaoxue_new, container, false);
        return rootView;
    }

    @Override
    protected void initPage() {
        super.initPage();
        findViews();
        setupViews();
        initListeners();
    }

    @Override
    protected void findViews() {
        super.findViews();
        headerLayout = rootView.findViewById(R.id.llLocation_layoutAppHead);
        titleView = rootView.findViewById(R.id.tvTitle_layoutAppHead);
        messageLayout = rootView.findViewById(R.id.rlMessage_layoutAppHead);
        tabLayout = rootView.findViewById(R.id.segJXFragmentNew);
        viewPager = rootView.findViewById(R.id.mVpJXFragmentNew);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        viewPager.setScrollble(false);
        headerLayout.setVisibility(View.GONE);
        messageLayout.setVisibility(View.GONE);
        titleView.setText("教学");

        // The same array feeds both the child fragments and the tab bar, so tab index i and pager
        // page i always refer to the same subject.
        final String[] tabs = {"科目二", "科目三"};

        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < tabs.length; i++) {
            //设置左右子页
            fragments.add(JiaoXueLessonFragment.newInstance(tabs[i]));
        }

        // getChildFragmentManager is used because the subject pages are nested inside this
        // fragment rather than in the activity.
        SubjectPagerAdapter pagerAdapter = new SubjectPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        //设置下面的导航栏
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        //设置viewpager的滑动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step when the page changes from code, such as the
                // setCurrentItem(0) call below, and not only when a tab is tapped.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    class SubjectPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public SubjectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * fragments is used as given, and its order decides which page sits at each position.
         * JiaoXueFragmentNew passes exactly one entry per tab.
         */
        public SubjectPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //保留页面，不销毁
        }
    }
}
