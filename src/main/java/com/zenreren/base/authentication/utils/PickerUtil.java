/*
 * Shows pre-styled pickers from the cn.qqtheme picker library: a single list, a three-level
 * address picker and a year-month-day picker. Each method builds its picker on the given Activity
 * and connects the caller's listener. It then applies the same colours, line spacing, hidden
 * dividers, cancel and confirm labels and text size, and shows the picker straight away. Colours
 * are read from the Activity's resources, so the referenced R.color entries must exist.
 */
package com.zenreren.base.authentication.utils;

import android.app.Activity;
import android.util.Log;

import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.picker.SinglePicker;

import com.zenreren.base.authentication.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选取器工具类
 *
 */

public class PickerUtil {

    public static void showPicker(final Activity context, final List<String> list, final int index,final OnItemPickListener listener) {
        final SinglePicker picker = new SinglePicker<>(context, list);

        // index is the position in list that starts out selected.
        picker.setSelectedIndex(index);
        // Wraps the library callback so the caller also receives the picker instance along with
        // the chosen position and text.
        picker.setOnItemPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                listener.onOptionPicked(picker, index,item);
            }
        });
        picker.setTopLineColor(context.getResources().getColor(R.color.cpauthen_top_line_color));
        picker.setCancelTextColor(context.getResources().getColor(R.color.cpauthen_cancel_text_color));
        picker.setSubmitTextColor(context.getResources().getColor(R.color.cpauthen_submit_text_color));
        // Row spacing is set to twice the line height; the same value is used in the other two
        // pickers.
        picker.setLineSpaceMultiplier(2);
        picker.setDividerVisible(false);
        picker.setCancelText("取消");
        picker.setSubmitText("确定");
        picker.setBackgroundColor(context.getResources().getColor(R.color.cpauthen_picker_bg_color));
        picker.setTopBackgroundColor(context.getResources().getColor(R.color.cpauthen_picker_bg_color));
        picker.setTextColor(context.getResources().getColor(R.color.cpauthen_text_color));
        picker.setTextSize(20);
        picker.setShadowColor(context.getResources().getColor(R.color.cpauthen_picker_shade_color));
        picker.show();
    }

    /**
     * Callback for showPicker. It receives the picker together with the chosen position and text.
     */
    public interface OnItemPickListener {
        void onOptionPicked(SinglePicker picker, int index, String item);
    }

    public static void showThreePicker(final Activity context, ArrayList<Province> data, AddressPicker.OnAddressPickListener listener) {
        // data supplies the province tree the picker's levels are built from. The caller's
        // listener receives the chosen result directly.
        AddressPicker picker = new AddressPicker(context, data);
        picker.setOnAddressPickListener(listener);

        picker.setTopLineColor(context.getResources().getColor(R.color.cpauthen_top_line_color));
        picker.setCancelTextColor(context.getResources().getColor(R.color.cpauthen_cancel_text_color));
        picker.setSubmitTextColor(context.getResources().getColor(R.color.cpauthen_submit_text_color));
        picker.setLineSpaceMultiplier(2);
        picker.setDividerVisible(false);
        picker.setCancelText("取消");
        picker.setSubmitText("确定");
        picker.setBackgroundColor(context.getResources().getColor(R.color.cpauthen_picker_bg_color));
        picker.setTopBackgroundColor(context.getResources().getColor(R.color.cpauthen_picker_bg_color));
        picker.setTextColor(context.getResources().getColor(R.color.cpauthen_text_color));
        picker.setTextSize(20);
        picker.setShadowColor(context.getResources().getColor(R.color.cpauthen_picker_shade_color));

        picker.show();
    }

    public static void showDatePicker(final Activity context,DatePicker.OnYearMonthDayPickListener listener){
        DatePicker picker = new DatePicker(context);
        Calendar instance = Calendar.getInstance();
        int selectedYear = instance.get(Calendar.YEAR);
        // Calendar months count from 0, so one is added to give 1 to 12 for the picker.
        int selectedMonth = instance.get(Calendar.MONTH)+1;
        int selectedDay = instance.get(Calendar.DAY_OF_MONTH);
        Log.i("TAG","年"+selectedYear+"月"+selectedMonth+"日"+selectedDay);
        // Offered years run from the current year to ten years later: for a current year Y, the
        // range is Y through Y+10. Today's date is preselected.
        picker.setRange(selectedYear, selectedYear + 10);
        picker.setSelectedItem(selectedYear, selectedMonth, selectedDay);
        picker.setOnDatePickListener(listener);
        picker.setLabelTextColor(context.getResources().getColor(R.color.cpauthen_text_color));
        picker.setTopLineColor(context.getResources().getColor(R.color.cpauthen_top_line_color));
        picker.setCancelTextColor(context.getResources().getColor(R.color.cpauthen_cancel_text_color));
        picker.setSubmitTextColor(context.getResources().getColor(R.color.cpauthen_submit_text_color));
        picker.setLineSpaceMultiplier(2);
        picker.setDividerVisible(false);
        picker.setCancelText("取消");
        picker.setSubmitText("确定");
        picker.setBackgroundColor(context.getResources().getColor(R.color.cpauthen_picker_bg_color));
        picker.setTopBackgroundColor(context.getResources().getColor(R.color.cpauthen_picker_bg_color));
        picker.setTextColor(context.getResources().getColor(R.color.cpauthen_text_color));
        picker.setTextSize(20);
        picker.setShadowColor(context.getResources().getColor(R.color.cpauthen_picker_shade_color));
        picker.show();
    }

}
