// Stand-in for AndroidPicker 1.5.x (cn.qqtheme.framework): a county.
package cn.qqtheme.framework.entity;

public class County {

    private final String areaName;

    public County(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }
}
