// Stand-in for AndroidPicker 1.5.x (cn.qqtheme.framework): a province/city/county picker.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker extends WheelPicker {

    private final ArrayList<Province> provinces;
    private OnAddressPickListener onAddressPickListener;
    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;
    private NumberPicker countyWheel;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        onAddressPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout row = new LinearLayout(activity);
        // Unlike the library's picker, which can preselect a province, city and county by name
        // through setSelectedItem, these wheels always start at index 0, and each change to a
        // higher wheel resets the lower ones to 0.
        provinceWheel = makeWheel(names(provinces), 0);
        cityWheel = makeWheel(new String[0], 0);
        countyWheel = makeWheel(new String[0], 0);
        fillCities();
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities();
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties();
            }
        });
        row.addView(provinceWheel);
        row.addView(cityWheel);
        row.addView(countyWheel);
        return row;
    }

    private void fillCities() {
        setValues(cityWheel, names(cities()), 0);
        fillCounties();
    }

    private void fillCounties() {
        City city = pick(cities(), cityWheel);
        setValues(countyWheel, names(city == null ? new ArrayList<County>() : city.getCounties()), 0);
    }

    private List<City> cities() {
        Province province = pick(provinces, provinceWheel);
        return province == null ? new ArrayList<City>() : province.getCities();
    }

    @Override
    protected void onSubmit() {
        if (onAddressPickListener != null) {
            Province province = pick(provinces, provinceWheel);
            City city = pick(cities(), cityWheel);
            County county = city == null ? null : pick(city.getCounties(), countyWheel);
            onAddressPickListener.onAddressPicked(province, city, county);
        }
    }

    private static <T> T pick(List<T> list, NumberPicker wheel) {
        return wheel.getValue() < list.size() ? list.get(wheel.getValue()) : null;
    }

    private static String[] names(List<?> areas) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            Object area = areas.get(i);
            names[i] = area instanceof Province ? ((Province) area).getAreaName()
                    : area instanceof City ? ((City) area).getAreaName() : ((County) area).getAreaName();
        }
        return names;
    }

    /** City and county are null when the chosen province (or city) has none. */
    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
