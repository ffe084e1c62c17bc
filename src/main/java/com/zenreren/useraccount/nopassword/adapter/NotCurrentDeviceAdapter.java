/*
 * Binds each Device's name to a row and exposes an unbind action per row.
 */
package com.zenreren.useraccount.nopassword.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenreren.useraccount.R;
import com.zenreren.useraccount.nopassword.bean.Device;

import java.util.List;

/**
 * 本机以外绑定的设备, 每项可解除绑定
 */
public class NotCurrentDeviceAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public NotCurrentDeviceAdapter(int layoutResId, List<Device> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Device item) {
        helper.setText(R.id.tv_device_name, item.getDeviceName());
        // Registers the unbind view with the adapter, so taps reach the adapter's item-child click
        // listener along with the row position.
        helper.addOnClickListener(R.id.tv_unbind_device);
    }
}
