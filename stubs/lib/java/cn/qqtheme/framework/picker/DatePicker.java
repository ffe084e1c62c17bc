// Stand-in for AndroidPicker 1.5.x (cn.qqtheme.framework): a year/month/day picker.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePicker extends WheelPicker {

    private int startYear;
    private int endYear;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int labelTextColor = Color.BLACK;
    private OnYearMonthDayPickListener onDatePickListener;
    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;

    /** Starts on today, offering the last fifty years. */
    public DatePicker(Activity activity) {
        super(activity);
        Calendar today = Calendar.getInstance();
        endYear = today.get(Calendar.YEAR);
        startYear = endYear - 50;
        setSelectedItem(endYear, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** Month is 1-based. */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onDatePickListener = listener;
    }

    public void setLabelTextColor(int color) {
        labelTextColor = color;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        String[] years = new String[endYear - startYear + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(startYear + i);
        }
        yearWheel = makeWheel(years, selectedYear - startYear);
        monthWheel = makeWheel(numbers(12), selectedMonth - 1);
        dayWheel = makeWheel(numbers(daysIn(selectedYear, selectedMonth)), selectedDay - 1);
        NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int days = daysIn(startYear + yearWheel.getValue(), monthWheel.getValue() + 1);
                setValues(dayWheel, numbers(days), dayWheel.getValue());
            }
        };
        yearWheel.setOnValueChangedListener(dayUpdater);
        monthWheel.setOnValueChangedListener(dayUpdater);
        row.addView(yearWheel);
        row.addView(label("年"));
        row.addView(monthWheel);
        row.addView(label("月"));
        row.addView(dayWheel);
        row.addView(label("日"));
        return row;
    }

    @Override
    protected void onSubmit() {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(String.valueOf(startYear + yearWheel.getValue()),
                    twoDigits(monthWheel.getValue() + 1), twoDigits(dayWheel.getValue() + 1));
        }
    }

    private TextView label(String text) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(labelTextColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return label;
    }

    private static int daysIn(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static String[] numbers(int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = twoDigits(i + 1);
        }
        return values;
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
