/*
 * Shows and edits the current user's bank card, with one screen for the four card fields: bank
 * name, card number, account holder and opening branch. onCreate loads the user, finds the views,
 * and then setupPage picks a mode: adding when no card is stored, or read-only display when one
 * is. The header button switches between display and editing, and the submit button adds, deletes
 * or saves. Every path ends in uploadBankInfo, which sends the four working fields to the server
 * and, on success, writes them back to the user record and closes the screen. A TextWatcher groups
 * the card number in fours and fills in the bank name from the first digits.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.BankCardUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.CircleImageView;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;
import com.dratalor.key.ddjdcoach.view.keyboard.HexKeyboard;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 我的银行卡
 */

public class MyBankActivity extends BaseActivity implements DialogInterface.OnCancelListener,View.OnClickListener{

    private String bankCardTitle = "我的银行卡";
    private UserBean user;
    /**
     * Screen mode: 1 is adding (no card stored), 2 is showing a stored card, 3 is editing it;
     * onClick and the toast after a successful upload both branch on it.
     */
    private int pageType = -1;
    /**
     * Working copies of the card fields: these are what uploadBankInfo sends, and what it writes
     * back to the user when the server accepts them.
     */
    private String bankName ="",accountName="",accountCard="",openName="";
    private TextView rightHeadText;//右侧文本
    private RelativeLayout rightHeadLayout;//右侧整体



    //界面布局
    private EditText bankNameEdit,accountCardEdit,accountNameEdit,openNameEdit;
    private TextView bankNameText,accountCardText,accountNameText,openNameText;
    private Button submitButton;
    private CircleImageView clearButton;
    private ArrayList<View> inputViews,labelViews;
    private HexKeyboard keyboard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank);
        addTitleText(bankCardTitle,getResources().getColor(R.color.themeColor));
        addLeftBack();
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        View view_head_right = View.inflate(this,R.layout.layout_right_tv,null);
        rightHeadText = (TextView) view_head_right.findViewById(R.id.tvRight_head_right);
        rightHeadText.setText("编辑");
        //整体点击区域
        rightHeadLayout = (RelativeLayout) view_head_right.findViewById(R.id.rlRight_head_right);
        setRight(view_head_right);

        // The order matters: setupPage reads the user and the views, so loadUser and initViews
        // must run first, and listeners are bound only once the views exist.
        initData();
        loadUser();
        initViews();

        setupPage();

        bindListeners();
    }

    private void loadUser() {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
    }

    /**
     * 接收消息事件：重新读取用户并上传银行卡信息
     *
     * @param event 消息事件
     */
    @Override
    public void onMessageEvent(EventMessage event){
        // Re-reads the user from the database so the upload uses the latest tid and token, but
        // sends whatever the four working fields hold now.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        //通知性的，更新银行卡信息
        uploadBankInfo();
    }

    protected void initViews() {
        inputViews = new ArrayList<>();
        labelViews = new ArrayList<>();
        bankNameEdit = (EditText) findViewById(R.id.etBankName_act_myBank);
        accountCardEdit = (EditText) findViewById(R.id.etBankAccountCard_act_myBank);
        accountNameEdit = (EditText) findViewById(R.id.etBankAccountName_act_myBank);
        openNameEdit = (EditText) findViewById(R.id.etbankOpenName_act_myBank);

        inputViews.add(bankNameEdit);
        inputViews.add(accountCardEdit);
        inputViews.add(accountNameEdit);
        inputViews.add(openNameEdit);

        bankNameText = (TextView) findViewById(R.id.tvBankName_act_myBank);
        accountCardText = (TextView) findViewById(R.id.tvBankAccountCard_act_myBank);
        accountNameText = (TextView) findViewById(R.id.tvBankAccountName_act_myBank);
        openNameText = (TextView) findViewById(R.id.tvbankOpenName_act_myBank);

        labelViews.add(bankNameText);
        labelViews.add(accountCardText);
        labelViews.add(accountNameText);
        labelViews.add(openNameText);

        submitButton = (Button) findViewById(R.id.btn_act_myBank);
        clearButton = (CircleImageView) findViewById(R.id.civDel_act_myBank);

        // Card-number keypad bound to the keyboardview layout element.
        keyboard = new HexKeyboard(this, R.id.keyboardview, R.xml.hexkbd);
    }




    /**
     * 根据用户是否添加银行卡，来决定界面显示
     */
    private void setupPage() {
        // Add mode applies only when all four stored fields are empty; if any one is set, the
        // stored values are copied into the working fields and shown as labels.
        if(TextUtils.isEmpty(user.getBankName()) && TextUtils.isEmpty(user.getBankAccountCard())
                &&TextUtils.isEmpty(user.getBankAccountName()) &&TextUtils.isEmpty(user.getBankOpenName())){
            //没有添加银行卡
            rightHeadLayout.setVisibility(View.GONE);
            pageType = 1;
            submitButton.setText("保存");
            setGroupVisibility(View.VISIBLE,inputViews);
        }else{
            //已经添加银行卡
            bankName = user.getBankName();
            accountCard = user.getBankAccountCard();
            accountName = user.getBankAccountName();
            openName = user.getBankOpenName();
            pageType = 2;
            bankNameText.setText(bankName);
            accountCardText.setText(accountCard);
            accountNameText.setText(accountName);
            openNameText.setText(openName);
            submitButton.setText("删除银行卡");
            rightHeadLayout.setVisibility(View.VISIBLE);
            setGroupVisibility(View.VISIBLE,labelViews);
        }
    }

    private void bindListeners() {
        rightHeadLayout.setOnClickListener(this);
        accountCardEdit.addTextChangedListener(cardNumberWatcher);
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // loadingDialog is inherited; cancelling it goes to onCancel.
        loadingDialog.setOnCancelListener(this);
    }




    private void setGroupVisibility(int visibility,ArrayList<View> views){
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }


    //上传银行卡信息
    private void uploadBankInfo() {
        // httpParams and handler are inherited fields; the dialog shown before this call is hidden
        // through handler on every result path except onFinished.
        httpParams = new MyHttpParams("http://www.coachapp.example/app_coach/teacher.do",
                "client_user", "update_userInfo");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("bankName", bankName);
        httpParams.addBodyParameter("bankOpenName", openName);
        httpParams.addBodyParameter("bankAccountName", accountName);
        // The card number is sent without spaces; the formatted copy in accountCard is what gets
        // stored locally on success.
        httpParams.addBodyParameter("bankAccountCard",accountCard.replace(" ",""));
        x.http().get(httpParams, new Callback.CommonCallback() {

            @Override
            public void onSuccess(Object object) {
                handleResponse((String) object);
            }
            public void handleResponse(String object) {
                try {
                    JSONObject jo = new JSONObject(object);
                    int res_code = jo.getInt("res_code");
                    String res_msg = jo.getString("res_msg");
                    // Codes handled: 1 saves the fields to the user and database, returns result
                    // 10018 with ADD_BANKMSG_RESULT=YES, and finishes the screen; 0 shows the
                    // server message; 2 opens the re-login dialog. Any other code does nothing, so
                    // the loading dialog stays up.
                    if (1 == res_code) {//成功
                        user.setBankName(bankName);
                        user.setBankAccountCard(accountCard);
                        user.setBankAccountName(accountName);
                        user.setBankOpenName(openName);
                        UserDbUtil.getUserDbUtil().saveUser2Db(user);
                        Intent intent = new Intent();
                        intent.putExtra("ADD_BANKMSG_RESULT", "YES");
                        setResult(10018, intent);
                        String toastMsg = "";
                        // After a delete the working fields are empty, and pageType is still 2,
                        // which picks the delete-success text.
                        if(pageType == 1){
                            toastMsg = "添加银行卡成功";
                        }else  if(pageType == 2){
                            toastMsg = "删除成功";
                        }else  if(pageType == 3){
                            toastMsg = "修改成功";
                        }
                        Toast.makeText(MyBankActivity.this, toastMsg,Toast.LENGTH_SHORT).show();
                        ActivityStack.getInstance().finishActivity(MyBankActivity.this);
                        handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    } else if (res_code == 0) {
                        handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                        Toast.makeText(MyBankActivity.this, res_msg,
                                Toast.LENGTH_SHORT).show();
                    } else if (2 == res_code) {
                        handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                        DialogUtil.showReLoginDialog(true, getClassName());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    Toast.makeText(MyBankActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within ClickUtil's interval are ignored, so one tap sends only one upload.
        if (v == null || ClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.rlRight_head_right:
                //切换编辑状态
                LogUtil.e("TAG", "MyBankActivity  onClick:pageType= " +pageType );
                // Cancelling an edit puts the label texts back from the working fields and hides
                // the inputs, so typed text is not shown.
                if (pageType == 3){
                    //编辑状态，取消编辑
                    pageType = 2;
                    rightHeadText.setText("编辑");
                    //恢复原状态数据
                    bankNameText.setText(bankName);
                    accountCardText.setText(accountCard);
                    accountNameText.setText(accountName);
                    openNameText.setText(openName);
                    clearButton.setVisibility(View.GONE);
                    submitButton.setText("删除银行卡");
                    setGroupVisibility(View.VISIBLE,labelViews);
                    setGroupVisibility(View.GONE,inputViews);
                }else{
                    // Entering edit mode fills the inputs from the working fields; setting the
                    // card text also runs cardNumberWatcher, which formats it.
                    pageType = 3;
                    rightHeadText.setText("取消");
                    setGroupVisibility(View.GONE,labelViews);
                    setGroupVisibility(View.VISIBLE,inputViews);
                    //加载默认值
                    bankNameEdit.setText(bankName);
                    accountCardEdit.setText(accountCard);
                    accountNameEdit.setText(accountName);
                    openNameEdit.setText(openName);
                    submitButton.setText("保存");
                }
                break;
            case R.id.btn_act_myBank:
                //提交保存
                LogUtil.e("TAG", "MyBankActivity  onClick:pageType= " +pageType );
                // In add mode the card number, holder name and branch are required and the bank
                // name is not; each check stops at the first empty field with a toast. Edit mode
                // (3) sends its values without these checks.
                if (pageType == 1) {
                    bankName = bankNameEdit.getText().toString().trim();
                    // Spaces from the formatter are removed before the empty check, so input made
                    // only of spaces counts as empty.
                    accountCard = accountCardEdit.getText().toString().trim().replace(" ","");
                    accountName = accountNameEdit.getText().toString().trim();
                    openName = openNameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(accountCard)) {
                        Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(accountName)) {
                        Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(openName)) {
                        Toast.makeText(this, "请输入开户行", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                    uploadBankInfo();
                } else if (pageType == 2) {
                    //删除银行卡
                    showDeleteDialog();
                } else if (pageType == 3){
                    //编辑完毕提交保存
                    bankName = bankNameEdit.getText().toString().trim();
                    accountCard = accountCardEdit.getText().toString().trim().replace(" ","");
                    accountName = accountNameEdit.getText().toString().trim();
                    openName = openNameEdit.getText().toString().trim();
                    handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                    uploadBankInfo();
                }
                break;
            //删除键时，同时清空卡号和银行名称
            case R.id.civDel_act_myBank:
                // Clearing the card number also clears the bank name, because the watcher derived
                // the name from those digits.
                accountCardEdit.setText("");
                bankNameEdit.setText("");
                clearButton.setVisibility(View.GONE);
                break;
        }
    }

    private void showDeleteDialog() {
        // Cancelable is off, so the dialog closes only through its buttons; only the confirm
        // button has a listener set here.
        ConfirmDialog exitDialog = new ConfirmDialog(this, "", "取消", "确定", "确认删除?");
        exitDialog.setCancelable(false);
        //设置确定事件
        exitDialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting means uploading four empty strings; on success they replace the stored
                // values, so setupPage would show add mode next time.
                bankName = "";
                accountCard = "";
                accountName = "";
                openName = "";
                handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                uploadBankInfo();
            }
        });
        exitDialog.show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Sends MSG_DISMISS_DIALOG to handler when the loading dialog is cancelled.
        handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
    }

    protected void initData() {

    }



    //银行卡号输入格式化，每4位加一个空格
    TextWatcher cardNumberWatcher = new TextWatcher() {
        // prevLength and spaceCount describe the text before the change; the watcher compares them
        // with the new text to decide whether to reformat and how far to move the cursor.
        int prevLength = 0;
        int currentLength = 0;
        // A toggle that stops recursion: afterTextChanged calls setText, which runs this watcher
        // again, and the nested onTextChanged flips formatting back to false, so the nested pass
        // skips formatting.
        boolean formatting = false;
        int cursorPos = 0;
        private StringBuffer digitsBuffer = new StringBuffer();
        private char[] charBuffer;
        private CharSequence lastText;
        int spaceCount = 0;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            lastText = s;
            prevLength = s.length();
            // Cleared at the start of each change; onTextChanged then fills it with the full new
            // text, not just the inserted part.
            if(digitsBuffer.length() > 0){
                digitsBuffer.delete(0,digitsBuffer.length());
            }
            //空格个数
            spaceCount = 0;
            for (int i = 0; i < s.length();i++){
                // 32 is the space character.
                if(s.charAt(i) == 32){
                    spaceCount ++;
                }
            }

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            currentLength = s.length();
            digitsBuffer.append(s.toString());
            // Only changes in length on text longer than 3 characters can start a reformat;
            // shorter input never has a group separator.
            if (currentLength != prevLength && currentLength > 3) {
                if(!formatting){
                    formatting = true;
                }else {
                    formatting = false;
                }
            } else {
                formatting = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            //清除按钮是否显示
            if(lastText.length() == 0){
                clearButton.setVisibility(View.GONE);
            }else {
                clearButton.setVisibility(View.VISIBLE);
            }

            if (formatting) {
                // Taken before setText replaces the text, so the caret can be put back at its
                // place relative to the digits.
                cursorPos = accountCardEdit.getSelectionEnd();
                //删除空格
                int i = 0;
                // Removes every space; continue skips i++ after a deletion because the next
                // character has moved into index i.
                while (i < digitsBuffer.length()){
                    if(digitsBuffer.charAt(i) == 32){
                        digitsBuffer.deleteCharAt(i);
                        continue;
                    }
                    i++;
                }
                //添加空格
                int spaceAddCount = 0;
                for(int j = 0;j < digitsBuffer.length();j++){
                    // The buffer grows as spaces go in, so positions 4, 9, 14 and 19 each fall
                    // after four more digits. For example, "123456789" becomes "1234 56789" at j=4
                    // and then "1234 5678 9" at j=9.
                    if (j == 4 || j == 9 || j == 14 || j== 19){
                        digitsBuffer.insert(j,' ');
                        spaceAddCount ++;
                    }
                }
                // If formatting added more spaces than the old text had, the caret moves right by
                // the difference so it stays after the digit just typed. Going from "1234" (0
                // spaces) to "1234 5" adds 1.
                if (spaceAddCount > spaceCount ){
                    cursorPos = cursorPos + (spaceAddCount - spaceCount);
                }
                charBuffer = new char[digitsBuffer.length()];
                digitsBuffer.getChars(0, digitsBuffer.length(), charBuffer, 0);
                String newstr = digitsBuffer.toString();
                int max = newstr.length();
                // Keeps the caret within [0, length of the new text] so setSelection gets a valid
                // index.
                if (cursorPos > max) {
                    cursorPos = max;
                } else if(cursorPos < 0){
                    cursorPos = 0;
                }
                accountCardEdit.setText(newstr);
                Selection.setSelection(accountCardEdit.getText(), cursorPos);
                formatting = false;
            }
            //卡号少于7位时清空银行名称，等于7位时查询银行名称

            if(lastText.length() < 7){
                if(!TextUtils.isEmpty(bankNameEdit.getText().toString().trim())){
                    bankNameEdit.setText("");
                }
            }else if(lastText.length() == 7){

                // The lookup gets only the digits. Any answer other than the not-found message is
                // cut at its first "." and the part before it becomes the bank name.
                String bankCardInfo = BankCardUtil.queryBankInfo(lastText.toString().trim().replace(" ","").toCharArray(),0);
                if(!"未查询到银行卡信息".equals(bankCardInfo)){
                    bankNameEdit.setText(bankCardInfo.substring(0,bankCardInfo.indexOf(".")));
                }
            }

        }
    };

}
