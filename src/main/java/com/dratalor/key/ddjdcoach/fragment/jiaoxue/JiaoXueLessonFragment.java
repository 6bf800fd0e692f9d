/*
 * Hosts the four record pages of one subject behind a SegmentTabLayout and MyViewPager that are
 * kept in step both ways. readArguments turns the subject label passed by the parent into the code
 * lesson2 or lesson3. That code is handed to every child page and also chooses the last tab's
 * label. onEventReceived listens for EventMessage objects carrying the same code and, for action
 * "0", returns to the first tab.
 */
package com.dratalor.key.ddjdcoach.fragment.jiaoxue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseInitOnceFragment;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.utils.LessonUtil;
import com.dratalor.key.ddjdcoach.view.MyViewPager;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class JiaoXueLessonFragment extends BaseInitOnceFragment {
    private View rootView;

    //tab下标
    private SegmentTabLayout tabLayout;
    private MyViewPager viewPager;

    private String lesson;

    public static JiaoXueLessonFragment newInstance(String lesson) {
        Bundle args = new Bundle();
        args.putString("lesson", lesson);
        JiaoXueLessonFragment fragment = new JiaoXueLessonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // readArguments runs before inflation so lesson is already normalised when setupViews
        // builds the child pages.
        readArguments();
        rootView = inflater.inflate(R.layout.fragment_jiaoxue_new_lesson, container, false);
        return rootView;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // The local variable shadows the field, so the result is written through this.lesson. For
        // example, "科目二" from JiaoXueFragmentNew is listed in the first group and gives lesson2,
        // while a label in neither group leaves lesson null.
        String lesson = getArguments().getString("lesson");
        if (LessonUtil.matchesAny(lesson, "科目二", "科二", "lesson2")) {
            this.lesson = "lesson2";
        } else if (LessonUtil.matchesAny(lesson, "科目三", "科三", "lesson3")) {
            this.lesson = "lesson3";
        }
    }

    @Override
    protected void initPage() {
        super.initPage();
        findViews();
        setupViews();
        initListeners();
    }

    @Override
    public void onEventReceived(Object obj) {
        super.onEventReceived(obj);
        if (obj instanceof EventMessage) {
            EventMessage msg = (EventMessage) obj;

            // Events for the other subject are ignored, since each JiaoXueLessonFragment compares
            // against its own lesson code.
            if (msg != null && !TextUtils.isEmpty(msg.getLesson()) && msg.getLesson().equals(lesson)) {
                LogUtil.e("TAG", "JiaoXueLessonFragment  customDoMethod:msg.getJiaoXueLessonFragmentActionLesson()=" + msg.getLesson());
                String action = msg.getAction();
                switch (action) {
                    case "0":
                        // Action "0" moves both the tab bar and the pager to the first page, and
                        // does nothing when the pager is already there.
                        if (viewPager.getCurrentItem() != 0) {
                            tabLayout.setCurrentTab(0);
                            viewPager.setCurrentItem(0);
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        tabLayout = rootView.findViewById(R.id.segJXLessonFragmentNew);
        viewPager = rootView.findViewById(R.id.vpJXLessonFragmentNew);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        viewPager.setScrollble(false);
        // Index 3 is the student tab. Its label is replaced per subject, and it keeps the generic
        // label when lesson matched neither code.
        final String[] tabs = {"发布记录", "教学记录", "教学规范", "学员"};
        if ("lesson2".equals(lesson)) {
            tabs[3] = "科二学员";
        } else if ("lesson3".equals(lesson)) {
            tabs[3] = "科三学员";
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        // The switch ties each tab index to its page type, so fragments ends up in the same order
        // as tabs: JiaoXueSendRecordPage, JiaoXueTeachRecordPage, JiaoXueGuiFanPage,
        // JiaoXueStuPage.
        for (int i = 0; i < tabs.length; i++) {
            //设置左右子页
            switch (i) {
                case 0:
                    fragments.add(JiaoXueSendRecordPage.newInstance(lesson));
                    break;
                case 1:
                    fragments.add(JiaoXueTeachRecordPage.newInstance(lesson));
                    break;
                case 2:
                    fragments.add(JiaoXueGuiFanPage.newInstance(lesson));
                    break;
                case 3:
                    fragments.add(JiaoXueStuPage.newInstance(lesson));
                    break;
            }
        }

        // The child fragment manager is used because the pages are nested in this fragment. The
        // adapter serves the list as built, one page per tab.
        LessonPagerAdapter pagerAdapter = new LessonPagerAdapter(getChildFragmentManager(), fragments);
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
                // Keeps the highlighted tab matching the pager when the page is changed from code,
                // including by onEventReceived.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    class LessonPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public LessonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Page order comes entirely from the list passed here.
         */
        public LessonPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
