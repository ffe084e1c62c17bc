package com.zenreren.listenclass.ui;

import com.zenreren.listenclass.R;

/**
 * Classroom screen for the server versions outside 5400-6299 and 6400 up: the V6 classroom on
 * the same layout. Its generated binding leaves iv_switch_material out, so that button is bound
 * here.
 */
public class MaterialShowActivity extends MaterialShowActivityV6 {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ivSwitchMaterial = findViewById(R.id.iv_switch_material);
        ivSwitchMaterial.setOnClickListener(this::onViewClicked);
    }
}
