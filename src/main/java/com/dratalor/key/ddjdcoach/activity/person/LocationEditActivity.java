/*
 * Lets the current user add a new address or edit an existing one, then saves it to the coach
 * server. Whether the screen adds or edits is read from an intent extra. In edit mode the form is
 * filled from the address object passed in the intent. Tapping the region row loads a province
 * list from an asset on a background task and opens a picker, which writes the chosen province,
 * city and county into shared fields. Saving checks the form, then sends the form values plus the
 * user's tid and token in one HTTP GET with module "address" and an update or insert action.
 * Result code 1 finishes with result 10033, code 2 opens a re-login dialog, and an event message
 * reloads the user and resends the remembered request.
 */
package com.dratalor.key.ddjdcoach.activity.person;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.widget.WheelView;

import com.alibaba.fastjson.JSON;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.Locations;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.x;

public class LocationEditActivity extends BaseActivity implements View.OnClickListener {


    private TextView chooseTextView;
    private EditText nameEditText;
    private EditText phoneEditText;
    private EditText addressDetailEditText;
    private EditText postcodeEditText;
    private EditText streetEditText;
    /**
     * Region names start as null and are set by the edit-mode prefill or by a picker selection.
     * Saving requires province and city; county may stay null.
     */
    private String province = null;
    private String city = null;
    private String county = null;
    /**
     * Set only in edit mode. When present, its id is added to the request; in add mode no id is
     * sent.
     */
    private Locations.AddressListEntity address;
    /**
     * Module and action of the last request that passed validation, kept so onMessageEvent can
     * resend the same request.
     */
    private String requestModule;
    private String requestAction;
    private Button saveButton;
    /**
     * Trimmed snapshot of the form taken when save is pressed. A resend reuses these values rather
     * than reading the views again.
     */
    private String name;
    private String phone;
    private String addressDetail;
    private String extraText;
    private String street;
    private String postcode;
    private UserBean user;
    private LinearLayout chooseLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_edit);
        // parseIntent must run first because it sets the inherited title that addTitleTextSmall
        // shows and that initData and onClick branch on. initData must follow initViews because it
        // writes into the views.
        parseIntent();
        addTitleTextSmall(title, R.color.themeColor);
        addLeftBack();
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        Intent intent = getIntent();
        if (intent != null) {
            // The mode comes from an exact string match on the extra. A missing or different value
            // logs an error and asks ActivityStack to finish this screen.
            if ("编辑收货地址".equals(intent.getStringExtra("编辑类型"))) {
                title = "编辑收货地址";
                // The address is taken from the extras under this key and cast, so the stored
                // object must be a Locations.AddressListEntity.
                address = (Locations.AddressListEntity) intent.getExtras().get("loactionObj");
            } else if ("新增收货地址".equals(intent.getStringExtra("编辑类型"))) {
                title = "新增收货地址";
            } else {
                LogUtil.e("TAG", "LocationEditActivity  getIntentData:intent中LOCATION_TYPE参数为空");
                ActivityStack.getInstance().finishActivity(this);
            }
            return;
        }
        LogUtil.e("TAG", "LocationEditActivity  getIntentData:intent为空");
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        saveButton = (Button) findViewById(R.id.btn_save);
        addressDetailEditText = (EditText) findViewById(R.id.etAddrDetail);
        postcodeEditText = (EditText) findViewById(R.id.etPostcodes);
        streetEditText = (EditText) findViewById(R.id.etStreet);
        chooseLayout = (LinearLayout) findViewById(R.id.llChoose);
        chooseTextView = (TextView) findViewById(R.id.tvChoose);
        phoneEditText = (EditText) findViewById(R.id.etPhone);
        nameEditText = (EditText) findViewById(R.id.etName);
    }

    @Override
    protected void initData() {
        super.initData();
        // The current user from the local database supplies the tid and token that submitAddress
        // sends.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();

        if ("编辑收货地址".equals(title)) {
            nameEditText.setText(address.getName());
            phoneEditText.setText(address.getTelphoneNum());
            // The label joins the three names with commas, while a picker selection joins them
            // with no separator.
            chooseTextView.setText(address.getProvince() + "," + address.getCity() + "," + address.getCounty());
            streetEditText.setText(address.getStreet());
            postcodeEditText.setText(address.getPostcode());
            addressDetailEditText.setText(address.getAddressDetail());
            // Copying the stored region into the fields lets an edit pass the region check without
            // reopening the picker.
            province = address.getProvince();
            city = address.getCity();
            county = address.getCounty();
        } else if ("新增收货地址".equals(title)) {

        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        chooseLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        // Reload the user and resend the last request
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        submitAddress(requestModule,requestAction);
    }

    @Override
    public void onClick(View v) {
        // Null views and taps that ClickUtil treats as too fast are ignored, so a double tap does
        // not open two pickers or send two saves.
        if (v == null || ClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.llChoose:
                showAreaPicker();
                break;
            case R.id.btn_save:
                name = nameEditText.getText().toString().trim();
                phone = phoneEditText.getText().toString().trim();
                addressDetail = addressDetailEditText.getText().toString().trim();
                street = streetEditText.getText().toString().trim();
                postcode = postcodeEditText.getText().toString().trim();
                // Checks run in order and only the first empty field is reported. For example, if
                // name and phone are both empty, only the name message shows. Street is never
                // checked, so it may be sent empty.
                if (TextUtils.isEmpty(name)) {
                    progressHud.showInfoWithStatus("请填写姓名");
                } else if (TextUtils.isEmpty(phone)) {
                    progressHud.showInfoWithStatus("请填写手机号");
                } else if (TextUtils.isEmpty(addressDetail)) {
                    progressHud.showInfoWithStatus("请填写详细地址");
                } else if (TextUtils.isEmpty(postcode)) {
                    progressHud.showInfoWithStatus("请填写邮编");
                } else if (TextUtils.isEmpty(province)||TextUtils.isEmpty(city)) {
                    progressHud.showInfoWithStatus("请选择地区");
                } else {
                    if ("编辑收货地址".equals(title)) {
                        requestModule = "address";
                        requestAction = "update_address";
                    } else if ("新增收货地址".equals(title)){
                        requestModule = "address";
                        requestAction = "insert_address";
                    }
                    // The dialog is shown before the request. The callbacks hide it on code 0,
                    // code 2, error and cancel; on code 1 the activity finishes instead.
                    handler.sendEmptyMessage(MSG_SHOW_DIALOG);
                    submitAddress(requestModule, requestAction);
                }
                break;
        }
    }


    private void submitAddress(String module, String action) {
        // A new params object is built on every call, including resends, from the current field
        // values.
        httpParams = new MyHttpParams("http://www.coach.example/app/teacher.do", module,action);
        // The tid is sent both as tid and as userId.
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("userId", user.getTid());
        // The address id is sent only in edit mode.
        if (this.address != null) {
            httpParams.addBodyParameter("id", this.address.getId());
        }
            httpParams.addBodyParameter("name", name);
            httpParams.addBodyParameter("telphoneNum", phone);
            httpParams.addBodyParameter("addressDetail", addressDetail);
            httpParams.addBodyParameter("province", province);
            httpParams.addBodyParameter("city", city);
            httpParams.addBodyParameter("county", county);
            httpParams.addBodyParameter("street", street);
            httpParams.addBodyParameter("postcode", postcode);
        x.http().get(httpParams,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "LocationEditActivity  onSuccess:" + result);
                // The reply is parsed into BaseModel and branches on res_code: 1 is success, 0
                // only hides the dialog, and 2 asks the user to log in again. No branch handles
                // any other code.
                BaseModel baseModel = new Gson().fromJson(result, BaseModel.class);
                int res_code = baseModel.getRes_code();
                String res_msg = baseModel.getRes_msg();
                if (1 == res_code) {
                    Toast.makeText(LocationEditActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // The caller receives result code 10033 with an empty intent.
                    setResult(10033,intent);
                    ActivityStack.getInstance().finishActivity(LocationEditActivity.this);
                } else if (res_code == 0){
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                } else if (2 == res_code) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    // The class name is passed along with the re-login dialog request.
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellations only hide the dialog and show no message.
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showAreaPicker() {
        // A new task is created on every tap, because an AsyncTask instance can be executed only
        // once.
        AreaPickerTask task = new AreaPickerTask();
        task.execute();
    }

    /**
     * The constructor shows a progress dialog, so the task must be created on the UI thread.
     * doInBackground loads the province list off the UI thread, and onPostExecute hands it to
     * showPicker on the UI thread.
     */
    class AreaPickerTask extends AsyncTask<String, Object, ArrayList<Province>> {
        private ProgressDialog progressDialog;
        /**
         * Preselection values default to empty strings and are filled only from execute
         * parameters. showAreaPicker passes none, so the picker opens without a preselection.
         */
        private String selectedProvince = "";
        private String selectedCity = "";
        private String selectedCounty = "";
        /**
         * When true, the county column is hidden. Only the no-argument constructor is used here,
         * so it stays false.
         */
        private boolean twoLevel = false;

        @Override
        protected ArrayList<Province> doInBackground(String... params) {
            return loadProvinces(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Province> provinceList) {
            showPicker(provinceList);
        }

        public AreaPickerTask() {
            progressDialog = ProgressDialog.show(LocationEditActivity.this, null, "正在初始化数据...", true, true);
        }

        public AreaPickerTask(boolean twoLevel) {
            this.twoLevel = twoLevel;
            progressDialog = ProgressDialog.show(LocationEditActivity.this, null, "正在初始化数据...", true, true);
        }

        // Reads the area list from the bundled city.json asset
        protected ArrayList<Province> loadProvinces(String... params) {
            // One to three parameters fill province, city and county in that order; any other
            // count is ignored. For example, two parameters set province and city, and county
            // stays empty.
            if (params != null) {
                switch (params.length) {
                    case 1:
                        selectedProvince = params[0];
                        break;
                    case 2:
                        selectedProvince = params[0];
                        selectedCity = params[1];
                        break;
                    case 3:
                        selectedProvince = params[0];
                        selectedCity = params[1];
                        selectedCounty = params[2];
                        break;
                }
            }
            ArrayList<Province> provinceList = new ArrayList<>();
            // Any failure, such as a missing asset or bad JSON, is printed and an empty list is
            // returned. showPicker then shows a failure toast.
            try {
                String provinceListText = ConvertUtils.toString(getAssets().open("city.json"));
                provinceList.addAll(JSON.parseArray(provinceListText, Province.class));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return provinceList;
        }

        protected void showPicker(ArrayList<Province> provinceList) {
            // The progress dialog is dismissed before the list is checked, so it closes even when
            // loading failed.
            progressDialog.dismiss();
            if (provinceList.size() > 0) {
                AddressPicker picker = new AddressPicker(LocationEditActivity.this, provinceList);
                picker.setCycleDisable(true);
                picker.setHideCounty(twoLevel);
                if (twoLevel) {
                    // Column weights add up to one: two columns take 1/3 and 2/3, and three
                    // columns take 1/4, 3/8 and 3/8.
                    picker.setColumnWeight(1.0d / 3, 2.0d / 3);
                } else {
                    picker.setColumnWeight(1.0d / 4, 3.0d / 8, 3.0d / 8);
                }
                picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
                picker.setLineConfig(new WheelView.LineConfig(0f));
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        // The picked names overwrite the activity's region fields. County is null
                        // when the county column is hidden.
                        LocationEditActivity.this.province = province.getAreaName();
                        LocationEditActivity.this.city = city.getAreaName();
                        LocationEditActivity.this.county = county == null ? null : county.getAreaName();
                        if (LocationEditActivity.this.county == null) {
                            // The label joins the names with no separator, unlike the comma-joined
                            // label shown in edit mode.
                            chooseTextView.setText(LocationEditActivity.this.province + LocationEditActivity.this.city);
                        } else {
                            chooseTextView.setText(LocationEditActivity.this.province + LocationEditActivity.this.city
                                    + LocationEditActivity.this.county);
                        }
                    }

                });
                picker.show();
            } else {
                Toast.makeText(LocationEditActivity.this, "数据初始化失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
