/*
 * A RadioGroup whose checked IMGColorRadio child supplies the pen color. getCheckColor looks up
 * the checked id among its children, and setCheckColor scans the children in order for an equal
 * color.
 */
package com.mellevia.stu.notetool.ImageEdit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 画笔颜色选择：子项为 IMGColorRadio，选中项的颜色即画笔颜色
 */
public class IMGColorGroup extends RadioGroup {

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 选中项的颜色，未选中时为白色 */
    public int getCheckColor() {
        // When nothing is checked the id is -1, the lookup finds no view and white is returned.
        IMGColorRadio radio = findViewById(getCheckedRadioButtonId());
        return radio != null ? radio.getColor() : Color.WHITE;
    }

    /** 选中颜色相同的子项 */
    public void setCheckColor(int color) {
        // The first child with an equal color wins; if none matches, the current check is left as
        // it is.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof IMGColorRadio && ((IMGColorRadio) getChildAt(i)).getColor() == color) {
                check(getChildAt(i).getId());
                return;
            }
        }
    }
}
