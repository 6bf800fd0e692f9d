/*
 * Shows income details in three tabs: a segment tab bar above a pager holding one `InComeFragment`
 * per title and type pair. The constructor fills the inherited title and both arrays before
 * `onCreate` runs. `onCreate` calls `initViews`, `initData` and `initListeners` in that order,
 * because the later two use the views found first. Two listeners keep the tab bar and the pager on
 * the same index whichever one the user moves.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.fragment.InComeFragment;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class InComeMsgActivity extends BaseActivity   {

    private SegmentTabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles;
    /**
     * Parallel to `titles` by index. `initData` reads `types[i]` for every index of `titles`, so
     * `types` must be at least as long, or it throws `ArrayIndexOutOfBoundsException`.
     */
    private String[] types;

    /**
     * Fields are set here because `onCreate` reads `title` right after `super.onCreate`.
     */
    public InComeMsgActivity(){
        title="收益明细";
        titles= new String[]{"教学收益","招生收益","积分收益",};
        types=new String[]{"1","2","3"};
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_come_msg);
        addTitleTextSmall(title,R.color.themeColor);
        setHeaderBackgroundRes(R.color.head_color);
        addLeftBack();
        initViews();
        initData();
        initListeners();

    }

    @Override
    protected void initViews() {
        super.initViews();
        tabLayout = (SegmentTabLayout) findViewById(R.id.tlIncomeAct);
        viewPager = (ViewPager) findViewById(R.id.vpInComAct);
    }

    @Override
    protected void initData() {
        super.initData();
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i=0;i<titles.length;i++){
            // For i = 1 this creates `InComeFragment.newInstance("招生收益", "2")`, so tab position
            // and fragment position match.
            fragmentList.add(InComeFragment.newInstance(titles[i],types[i]));
        }
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(),fragmentList));
        tabLayout.setTabData(titles);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab moves the pager to the same index.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping the pager highlights the matching tab, the reverse of the tab listener
                // above.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onMessageEvent(EventMessage msg) {
        // Any event re-applies the same tab titles to the bar.
        tabLayout.setTabData(titles);
    }

    class FragmentListAdapter extends FragmentPagerAdapter{

        private List<Fragment> fragments;

        public FragmentListAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Only this constructor sets `fragments`, which `getItem` and `getCount` read.
         */
        public FragmentListAdapter(FragmentManager fm, List<Fragment> fragmentList){
           super(fm);
            fragments=fragmentList;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * The body is empty and `super` is not called, so the base adapter never removes fragments
         * whose pages scroll out of range and they stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
           // 不销毁已创建的页面
        }
    }
}
