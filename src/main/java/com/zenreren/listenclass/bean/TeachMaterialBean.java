/*
 * Holds a list of materials together with the index of the current one. currentIndex starts at 0
 * and nothing here checks it against the list size; the list stays null until set.
 */
package com.zenreren.listenclass.bean;

import java.util.List;

//教材
public class TeachMaterialBean {
    private int currentIndex;
    private List<MaterialBean> materialBeanList;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public List<MaterialBean> getMaterialBeanList() {
        return materialBeanList;
    }

    public void setMaterialBeanList(List<MaterialBean> materialBeanList) {
        this.materialBeanList = materialBeanList;
    }
}
