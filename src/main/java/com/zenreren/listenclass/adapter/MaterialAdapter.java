/*
 * Binds material file rows. Each row shows the file name and an icon picked from the numeric file
 * type that FileUtils derives from that name, and the row whose position equals the stored focus
 * index gets blue text. The focus starts at 0, so the first row is highlighted until updateFocus
 * is called.
 */
package com.zenreren.listenclass.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.MaterialBean;
import com.zenreren.listenclass.util.FileUtils;

import java.util.List;

public class MaterialAdapter extends BaseRecyclerAdapter<MaterialBean> {
    private List<MaterialBean> materialBeanList;
    private int mfocus;
    public MaterialAdapter(List<MaterialBean> materialBeanList) {
        super(R.layout.item_material, materialBeanList);
        this.materialBeanList=materialBeanList;
    }

    /**
     * Stores the index only; rows recolor when the adapter next rebinds them.
     */
    public void updateFocus(int pos){
        this.mfocus=pos;
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, MaterialBean item, int posotion) {
        super.convert(helper, item, posotion);
        TextView tvMaterialName = helper.getView(R.id.tv_material_name);
        ImageView ivFlag =  helper.getView(R.id.iv_material_flag);
        tvMaterialName.setText(item.getFileName());
        ivFlag.setImageResource(getResIcon(FileUtils.getFileType(item.getFileName())));
        // Both branches set a color because a recycled row may still carry the highlight from an
        // earlier position.
        if(mfocus==posotion){
            tvMaterialName.setTextColor(Color.parseColor("#48BFFF"));
        }else {
            tvMaterialName.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Maps type codes 0 to 7 to their icons, e.g. 3 gives res_type_pdf; any other code, negatives
     * included, falls back to the html icon.
     */
    private int getResIcon(int resType) {
        if (resType == 0) {
            return R.drawable.res_type_word;
        } else if (resType == 1) {
            return R.drawable.res_type_excel;
        } else if (resType == 2) {
            return R.drawable.res_type_ppt;
        } else if (resType == 3) {
            return R.drawable.res_type_pdf;
        } else if (resType == 4) {
            return R.drawable.res_type_txt;
        } else if (resType == 5) {
            return R.drawable.res_type_img;
        } else if (resType == 6) {
            return R.drawable.res_type_video;
        } else if (resType == 7) {
            return R.drawable.res_type_music;
        } else return R.drawable.res_type_html;

    }

}
