/*
 * Shows the current user's invited users across three levels, with a count and earnings for each
 * level and lists of the users themselves. onCreate binds the views, then loadUser reads the
 * stored user and calls requestSubordinates; a code-1 reply goes to showSubordinates. When the
 * first-level list has more than five users, it starts collapsed to five rows. Clicks on the arrow
 * or the first row toggle between five rows and all rows, and arrowContainer's tag holds the shown
 * arrow drawable as the toggle state.
 */
package com.dratalor.key.ddjdcoach.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.LevelUserAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.model.SubPeople;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.NoScrollListView;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/*我邀请的人：三级下级用户的人数、收益和列表*/
public class MySubordinatePeopleNumActivity extends BaseActivity implements View.OnClickListener {

    private TextView lineView, firstCount, firstMoney;
    private TextView secondCount, thirdCount, secondMoney, thirdMoney;
    private NoScrollListView levelOneList, level2List, level3List;
    private RelativeLayout arrowContainer, firstRow;
    private ImageView arrowIcon;
    /**
     * firstLevelUsers holds the full first-level list from the reply; displayedUsers is either
     * that list or a five-element subList view of it.
     */
    private List<SubPeople.OneListUserEntity> firstLevelUsers, displayedUsers;
    private LevelUserAdapter levelOneAdapter;
    private UserBean currentUser;
    private String inviteTitle = "我邀请的人";
    /**
     * Type and action names passed to MyHttpParams for the subordinate request.
     */
    private String userType = "client_user";
    private String apiAction = "get_userSubordinates";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subordinate_people_num);
        addTitleText(inviteTitle, getResources().getColor(R.color.themeColor));
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();

        bindViews();
        loadUser();
        bindClicks();
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        // The stored user is re-read for every event, but only events whose target equals this
        // class name start a new request.
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (!getClassName().equals(event.getTarget())) {
            return;
        }
        requestSubordinates();
    }

    private void bindViews() {
        firstCount = (TextView) findViewById(R.id.tv_act_sub_first_num);
        firstMoney = (TextView) findViewById(R.id.tv_act_sub_first_money);
        secondCount = (TextView) findViewById(R.id.tv_act_sub_second_num);
        secondMoney = (TextView) findViewById(R.id.tv_act_sub_second_money);
        thirdCount = (TextView) findViewById(R.id.tv_act_sub_third_num);
        thirdMoney = (TextView) findViewById(R.id.tv_act_sub_third_money);
        lineView = (TextView) findViewById(R.id.tv_act_sub_line);
        levelOneList = (NoScrollListView) findViewById(R.id.lv_act_sub);
        arrowContainer = (RelativeLayout) findViewById(R.id.rl_act_sub_arrow);
        arrowIcon = (ImageView) findViewById(R.id.iv_act_sub_arrow);
        firstRow = (RelativeLayout) findViewById(R.id.rl_act_sub_first);
        level2List = (NoScrollListView) findViewById(R.id.llContainerLevel2);
        level3List = (NoScrollListView) findViewById(R.id.llContainerLevel3);
    }

    private void loadUser() {
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
        requestSubordinates();
    }

    private void bindClicks() {
        // Registered here and again in showSubordinates, which also registers firstRow when there
        // are more than five users.
        arrowContainer.setOnClickListener(this);
    }

    private void requestSubordinates() {
        MyHttpParams params = new MyHttpParams("https://api.example/app_coach/teacher.do", userType, apiAction);
        params.addBodyParameter("tid", currentUser.getTid());
        params.addBodyParameter("token", currentUser.getToken());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                SubPeople subPeople = gson.fromJson(result, SubPeople.class);
                // Code 1 fills the page, 0 leaves it unchanged, and every other code asks the user
                // to log in again. Network errors and cancels are ignored without any message.
                int res_code = subPeople.getRes_code();
                String res_msg = subPeople.getRes_msg();
                if (res_code == 1) {
                    showSubordinates(subPeople);
                } else if (res_code == 0) {

                } else {
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showSubordinates(SubPeople subPeople) {
        int oneCount = subPeople.getOneCount();
        double oneMoney = subPeople.getOneMoney();
        int twoCount = subPeople.getTwoCount();
        double twoMoney = subPeople.getTwoMoney();
        int threeCount = subPeople.getThreeCount();
        double threeMoney = subPeople.getThreeMoney();
        // Counts are shown in parentheses and earnings as "¥" followed by the double's Java
        // string, so 12.5 shows as "¥12.5" and 10 as "¥10.0".
        firstCount.setText("(" + oneCount + ")");
        secondCount.setText("(" + twoCount + ")");
        thirdCount.setText("(" + threeCount + ")");
        firstMoney.setText("¥" + oneMoney);
        secondMoney.setText("¥" + twoMoney);
        thirdMoney.setText("¥" + threeMoney);
        firstLevelUsers = subPeople.getOneListUser();
        // With no first-level users, the divider and arrow are hidden and the level two and three
        // lists are left untouched, even if the reply contains users for them.
        if (firstLevelUsers == null || firstLevelUsers.size() == 0) {
            lineView.setVisibility(View.GONE);
            arrowContainer.setVisibility(View.GONE);
            firstRow.setClickable(false);
        } else {
            // For example, 3 users are all shown with no arrow. 8 users show the first 5, reveal
            // the arrow and tag it lower_level_arrow to mark the collapsed state.
            if (firstLevelUsers.size() <= 5 && firstLevelUsers.size() > 0) {
                lineView.setVisibility(View.VISIBLE);
                arrowContainer.setVisibility(View.GONE);
                firstRow.setClickable(false);
                displayedUsers = firstLevelUsers;
                levelOneAdapter = new LevelUserAdapter(this, displayedUsers, "第一级");
                levelOneList.setAdapter(levelOneAdapter);
            } else if (firstLevelUsers.size() > 5) {
                lineView.setVisibility(View.VISIBLE);
                arrowContainer.setVisibility(View.VISIBLE);
                firstRow.setClickable(true);
                displayedUsers = firstLevelUsers.subList(0, 5);
                levelOneAdapter = new LevelUserAdapter(this, displayedUsers, "第一级");
                levelOneList.setAdapter(levelOneAdapter);
                arrowContainer.setTag(R.mipmap.lower_level_arrow);
                arrowIcon.setImageResource(R.mipmap.lower_level_arrow);
                arrowContainer.setOnClickListener(this);
                firstRow.setOnClickListener(this);
            }

            // The level two and three adapters are replaced only when the reply has users for that
            // level; an empty or missing list keeps whatever adapter was set before.
            if (subPeople.getTwoListUser() != null && !subPeople.getTwoListUser().isEmpty()) {
                LevelUserAdapter adapter = new LevelUserAdapter(this, subPeople.getTwoListUser(), "第二级");
                level2List.setAdapter(adapter);
            }
            if (subPeople.getThreeListUser() != null && !subPeople.getThreeListUser().isEmpty()) {
                LevelUserAdapter adapter = new LevelUserAdapter(this, subPeople.getThreeListUser(), "第三级");
                level3List.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.rl_act_sub_arrow:
            case R.id.rl_act_sub_first:
                // The tag acts as the expand state. lower_level_arrow means collapsed, so a click
                // shows all rows and switches to lower_level_arrow1; the next click returns to the
                // first five rows and the first arrow.
                Integer tagInteger = (Integer) arrowContainer.getTag();
                if (tagInteger == R.mipmap.lower_level_arrow) {
                    displayedUsers = firstLevelUsers;
                    levelOneAdapter.updateData(displayedUsers);
                    arrowContainer.setTag(R.mipmap.lower_level_arrow1);
                    arrowIcon.setImageResource(R.mipmap.lower_level_arrow1);
                } else if (tagInteger == R.mipmap.lower_level_arrow1) {
                    displayedUsers = firstLevelUsers.subList(0, 5);
                    levelOneAdapter.updateData(displayedUsers);
                    arrowContainer.setTag(R.mipmap.lower_level_arrow);
                    arrowIcon.setImageResource(R.mipmap.lower_level_arrow);
                }
                break;
            // Closes this page through ActivityStack rather than calling finish directly.
            case R.id.rl_header_left:
                ActivityStack.getInstance().finishActivity(this);
                break;
        }
    }
}
