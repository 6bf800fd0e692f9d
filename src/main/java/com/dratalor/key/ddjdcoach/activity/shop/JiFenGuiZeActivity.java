/*
 * Shows the points rules screen: after setting up the title bar it looks up two views and fetches
 * the rules once over HTTP through xUtils. A response whose res_code parses to 1 fills the
 * declaration text and, when the rule list has entries, rebuilds the container with one
 * three-column row per rule. A network error only logs the exception and shows a short toast; any
 * other response code leaves the screen unchanged.
 */
package com.dratalor.key.ddjdcoach.activity.shop;

import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.JiFenRule;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class JiFenGuiZeActivity extends BaseActivity {

    private LinearLayout container;
    private TextView ruleText;

    /**
     * Sets the inherited title field, which onCreate reads when it builds the title bar, so the
     * value must exist before onCreate runs.
     */
    public JiFenGuiZeActivity(){

        title = "积分规则";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fen_gui_ze);

        addTitleTextSmall(title, R.color.themeColor);
        addLeftBack();
        setHeaderBackgroundRes(R.color.head_color);

        // initViews has to run before initData, because the request started by loadRules fills
        // ruleText and container in its callback.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();

        container = (LinearLayout) this.findViewById(R.id.llContainer);
        ruleText = (TextView) this.findViewById(R.id.tvGuiZe);
    }

    @Override
    protected void initData() {
        super.initData();
        loadRules();
    }

    private void loadRules() {

        httpParams = new MyHttpParams("http://www.coach-server.example/app/teacher.do", "interal_shop", "get_interal_rule");

        x.http().get(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "JiFenGuiZeActivity" + "  onSuccess:" + result);
                JiFenRule guiZe = new Gson().fromJson(result, JiFenRule.class);

                // res_code arrives as a string and is parsed here; only the value 1 updates the
                // views, and any other code leaves the screen as it was.
                int resCode = Integer.valueOf(guiZe.getRes_code());
                String resMsg = guiZe.getRes_msg();
                if (1 == resCode) {
                    ruleText.setText(guiZe.getRule_declare());

                    // A null or empty rule list skips showRuleList, so the container keeps
                    // whatever the layout defines.
                    if (guiZe.getRule_list() != null && !guiZe.getRule_list().isEmpty()) {
                        showRuleList(guiZe.getRule_list());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("TAG", "JiFenGuiZeActivity" + "  onError:" + ex);
                Toast.makeText(JiFenGuiZeActivity.this, "积分规则加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

    }

    private void showRuleList(List<JiFenRule.RuleListEntity> ruleList) {

        // Emptying the container first means a repeated call replaces the rows instead of
        // appending a second copy.
        container.removeAllViews();

        for (int i = 0; i < ruleList.size(); i++) {
            // Each rule gets its own inflated row, so the three TextViews below belong to that row
            // only: left holds the name, right the points gained, right2 the rule text.
            View itemView = View.inflate(this, R.layout.item_table_report, null);

            TextView tvLeft = (TextView) itemView.findViewById(R.id.tabText_left);
            TextView tvRight = (TextView) itemView.findViewById(R.id.tabText_right);
            TextView tvRight2 = (TextView) itemView.findViewById(R.id.tabText_right2);

            CommenUtils.setTextForTV(tvLeft, ruleList.get(i).getName());
            CommenUtils.setTextForTV(tvRight, ruleList.get(i).getGetIntegral());
            CommenUtils.setTextForTV(tvRight2, ruleList.get(i).getRule());

            container.addView(itemView);
        }
    }

    /**
     * Event bus messages are accepted but ignored on this screen.
     */
    @Override
    public void onMessageEvent(EventMessage message) {

    }
}
