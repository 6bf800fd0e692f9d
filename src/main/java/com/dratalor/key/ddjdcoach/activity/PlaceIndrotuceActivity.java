/*
 * Shows where training fields are, with a tab for lesson two and one for lesson three, each backed
 * by a PlaceIntroduceFragment created with its lesson tag. Both tabs run the same two steps:
 * updateTabState disables the selected tab and enables the other, then showLesson hides both
 * fragments and adds or re-shows the selected one in a single transaction. Fragments are looked up
 * by tag, so each is created once and afterwards kept, with its state, for later switches. Lesson
 * two is selected when the screen opens.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.utils.MapNavigator;
import com.dratalor.key.ddjdcoach.fragment.PlaceIntroduceFragment;

public class PlaceIndrotuceActivity extends BaseActivity implements View.OnClickListener{
    private String pageTitle="场地分布";
    private TextView lesson2Tab;
    private TextView lesson3Tab;
    /**
     * These tags name the fragments in the fragment manager and are also the lesson values handed
     * to them; as constants they can serve as switch labels in showLesson.
     */
    private final String lesson2Tag="lesson2";
    private final String lesson3Tag="lesson3";
    private LinearLayout fragmentContainer;
    /**
     * Currently selected lesson tag; set to lesson two in initData12 and changed only by tab taps.
     */
    private String currentLesson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_indrotuce);
        addTitleText(pageTitle, getResources().getColor(R.color.themeColor));
        addLeftBack();
        bindViews();
        initData12();
        bindListeners();
    }

    private void bindViews() {
        lesson2Tab = (TextView) findViewById(R.id.tvLesson2);
        lesson3Tab = (TextView) findViewById(R.id.tvLesson3);
        fragmentContainer= (LinearLayout) findViewById(R.id.llFragmentContainer);
    }

    private void initData12() {
        currentLesson="lesson2";
        updateTabState(currentLesson);
        showLesson(currentLesson);
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {

    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what){
            case 1:
                // Message what 1 clears every pending callback and message on the inherited
                // handler.
                handler.removeCallbacksAndMessages(null);
                break;
        }
    }

    private void bindListeners() {
        lesson2Tab.setOnClickListener(this);
        lesson3Tab.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MapNavigator.release();
    }

    @Override
    public void onClick(View v) {
        if(v==null){
            return;
        }
        // Taps that follow the previous one too quickly are ignored, which also avoids stacking
        // fragment transactions.
        if(ClickUtil.isFastClick()){
            return;
        }
        switch (v.getId()){
            case R.id.tvLesson2://切换到科目二fragment
                currentLesson="lesson2";
                updateTabState(currentLesson);
                showLesson(currentLesson);
                break;
            case R.id.tvLesson3://科目三
                currentLesson="lesson3";
                updateTabState(currentLesson);
                showLesson(currentLesson);
                break;
        }
    }

    /**
     * 设置科目的点击状态
     */
    private void updateTabState(String currentLesson) {
        // The selected tab is disabled so tapping it again does nothing; a lesson matching neither
        // tag leaves both tabs as they are.
        if(lesson2Tag.equals(currentLesson)){
            lesson2Tab.setEnabled(false);
            lesson3Tab.setEnabled(true);
        }else if(lesson3Tag.equals(currentLesson)){
            lesson2Tab.setEnabled(true);
            lesson3Tab.setEnabled(false);
        }
    }

    /**
     * 根据lesson展示fragment
     */
    public void showLesson(String lesson) {
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction transaction=fm.beginTransaction();
        PlaceIntroduceFragment fragment2 = (PlaceIntroduceFragment) fm.findFragmentByTag(lesson2Tag);
        PlaceIntroduceFragment fragment3 = (PlaceIntroduceFragment) fm.findFragmentByTag(lesson3Tag);
        // Both existing fragments are hidden first, so after commit only the selected one is
        // visible.
        if(fragment2!=null){
            transaction.hide(fragment2);
        }
        if(fragment3!=null){
            transaction.hide(fragment3);
        }
        // A switch on a null String throws NullPointerException, so lesson must not be null; any
        // value other than the two tags hides both fragments and adds nothing.
        switch (lesson){
            case lesson2Tag:
                if(fragment2==null){
                    Bundle args=new Bundle();
                    args.putString("lesson",lesson2Tag);
                    fragment2=PlaceIntroduceFragment.newInstance(args);
                    // Added under its tag so findFragmentByTag finds it on the next switch instead
                    // of creating a second copy.
                    transaction.add(R.id.llFragmentContainer, fragment2,lesson2Tag);
                }else{
                    transaction.show(fragment2);
                }
                break;
            case lesson3Tag:
                if(fragment3==null){
                    Bundle args=new Bundle();
                    args.putString("lesson",lesson3Tag);
                    fragment3=PlaceIntroduceFragment.newInstance(args);
                    transaction.add(R.id.llFragmentContainer, fragment3,lesson3Tag);
                }else{
                    transaction.show(fragment3);
                }
                break;
        }
        transaction.commit();
    }
}
