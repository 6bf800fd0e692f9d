/*
 * Community tab screen: a tab strip over a pager of four post pages, plus a search box and a
 * publish button. createContentView inflates the layout, finds the views, builds parallel lists of
 * tab titles and page fragments, then wires the adapter, the tabs and the click listeners. The
 * titles list also feeds publishing, because the publish click maps the pager's current index back
 * to a title and passes it to the post editor. Search sends the trimmed query to the results
 * screen.
 */
package com.dratalor.key.ddjdcoach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.SelectPostResultActivity;
import com.dratalor.key.ddjdcoach.activity.community.WritePostActivity2;
import com.dratalor.key.ddjdcoach.adapter.CommunityFragmentPagerAdapter;
import com.dratalor.key.ddjdcoach.base.BaseFragment;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.fragment.community_page.HotTopicPage;
import com.dratalor.key.ddjdcoach.fragment.community_page.MasterAnswerPage;
import com.dratalor.key.ddjdcoach.fragment.community_page.SameCityCommunityPage;
import com.dratalor.key.ddjdcoach.fragment.community_page.TogetherPracticePage;
import com.dratalor.key.ddjdcoach.view.CircleImageView;
import com.dratalor.key.ddjdcoach.view.MyViewPager;

import java.util.ArrayList;

public class CommunityFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private EditText searchEdit;
    private ImageView searchButton;
    private CircleImageView publishButton;

    /**
     * Kept index-aligned with titles: entry i is the page labelled by titles.get(i).
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_community,container,false);

        // Views must be found before setupPager uses viewPager, tabLayout and the two buttons, and
        // initData must fill the lists before the adapter gets them; reordering these calls would
        // hit null fields.
        initViews();

        initData();

        setupPager();

        return rootView;
    }

    private void initViews(){

        tabLayout = (TabLayout) rootView.findViewById(R.id.tbl_fragment_community);
        viewPager = (MyViewPager) rootView.findViewById(R.id.mvp_fragment_community);
        viewPager.setScrollble(false);
        searchEdit = (EditText) rootView.findViewById(R.id.et_fragment_community_search);
        searchButton = (ImageView) rootView.findViewById(R.id.iv_fragment_community_search);
        publishButton = (CircleImageView) rootView.findViewById(R.id.civ_fragment_community_publish);
    }

    private void initData() {

        titles = new ArrayList<>();
        fragments = new ArrayList<>();

        // Both lists must keep the same length and order, because onClick reads titles at the
        // pager index; for example, the third tab, index 2, sends "热门话题".
        titles.add("同城交流");
        titles.add("高人解答");
        titles.add("热门话题");
        titles.add("约伴练车");
        fragments.add(new SameCityCommunityPage());
        fragments.add(new MasterAnswerPage());
        fragments.add(new HotTopicPage());
        fragments.add(new TogetherPracticePage());

    }

    private void setupPager() {

        CommunityFragmentPagerAdapter pagerAdapter = new CommunityFragmentPagerAdapter(getFragmentManager(),fragments,titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);

        // setupWithViewPager builds the tabs from the pager's adapter, so the adapter has to be
        // set first.
        tabLayout.setupWithViewPager(viewPager);

        searchButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Null views and clicks that ClickUtil.isFastClick flags are ignored before any screen is
        // opened.
        if (v==null || ClickUtil.isFastClick()){
            return;
        }

        switch (v.getId()){
            case R.id.civ_fragment_community_publish:   //发布帖子
                int currentItem = viewPager.getCurrentItem();
                String communityPageTitle = titles.get(currentItem);
                Intent intent1 = new Intent(getActivity(), WritePostActivity2.class);
                intent1.putExtra("CommunityPageTitle",communityPageTitle);
                startActivity(intent1);
                break;
            case R.id.iv_fragment_community_search:     //搜索帖子
                Log.e("TAG", "CommunityFragment  onClick: "+searchEdit.getText());
                // Trimming first makes input of only spaces count as empty, so the prompt is shown
                // instead of a search.
                String search = searchEdit.getText().toString().trim();     //搜索关键字
                if (TextUtils.isEmpty(search)){
                    Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(getActivity(), SelectPostResultActivity.class);
                    // Reads and trims the field again, which gives the same text as search, and
                    // passes it under the key "SelectStr".
                    intent.putExtra("SelectStr",searchEdit.getText().toString().trim());
                    startActivity(intent);
                }
                break;
        }
    }


}
