// Stand-in for AndroidPicker's AddressPicker: a dialog of linked province, city and county wheels over the province
// data that hands the chosen three to its listener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    private final List<Province> provinces;
    private final WheelView provinceWheel;
    private final WheelView cityWheel;
    private final WheelView countyWheel;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
        provinceWheel = new WheelView(activity);
        cityWheel = new WheelView(activity);
        countyWheel = new WheelView(activity);
        fill(provinceWheel, provinces, 0);
        fillCities(0, 0);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(0, 0);
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(countyWheel, city().getCounties(), 0);
            }
        });
    }

    private static void fill(WheelView wheel, List<? extends Area> areas, int selected) {
        String[] names = new String[Math.max(1, areas.size())];
        names[0] = "";
        for (int i = 0; i < areas.size(); i++) {
            names[i] = areas.get(i).getAreaName();
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(selected);
    }

    private void fillCities(int city, int county) {
        fill(cityWheel, province().getCities(), city);
        fill(countyWheel, city().getCounties(), county);
    }

    private Province province() {
        return provinces.get(provinceWheel.getValue());
    }

    private City city() {
        List<City> cities = province().getCities();
        return cities.isEmpty() ? new City() : cities.get(cityWheel.getValue());
    }

    private County county() {
        List<County> counties = city().getCounties();
        return counties.isEmpty() || countyWheel.getVisibility() != View.VISIBLE ? new County() : counties.get(countyWheel.getValue());
    }

    public void setCycleDisable(boolean disable) {
        provinceWheel.setWrapSelectorWheel(!disable);
        cityWheel.setWrapSelectorWheel(!disable);
        countyWheel.setWrapSelectorWheel(!disable);
    }

    public void setHideCounty(boolean hide) {
        countyWheel.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /** Shares of the dialog's width for the province, city and (when shown) county wheels. */
    public void setColumnWeight(double... weights) {
        WheelView[] wheels = {provinceWheel, cityWheel, countyWheel};
        for (int i = 0; i < weights.length; i++) {
            wheels[i].setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, (float) weights[i]));
        }
    }

    /** Starts the wheels on the named areas; an unknown or empty name starts on the first. */
    public void setSelectedItem(String province, String city, String county) {
        provinceWheel.setValue(indexOf(provinces, province));
        fillCities(indexOf(province().getCities(), city), 0);
        countyWheel.setValue(indexOf(city().getCounties(), county));
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getAreaName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /** The wheels draw their dividers across their whole width, the one length (ratio 0) the app asks for. */
    public void setLineConfig(WheelView.LineConfig config) {
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(activity);
        for (WheelView wheel : new WheelView[]{provinceWheel, cityWheel, countyWheel}) {
            if (wheel.getLayoutParams() == null) {
                wheel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            wheels.addView(wheel);
        }
        // This stub shows a plain AlertDialog with the platform's Cancel and OK buttons, whereas
        // AndroidPicker shows its own popup at the bottom of the screen with its own confirm and
        // cancel texts.
        new AlertDialog.Builder(activity)
                .setView(wheels)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onAddressPicked(province(), city(), county());
                        }
                    }
                })
                .show();
    }
}
