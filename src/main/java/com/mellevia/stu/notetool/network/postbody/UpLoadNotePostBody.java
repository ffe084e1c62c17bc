/*
 * Describes a courseware file to upload for note taking. It holds the resource and courseware IDs
 * and names, download links for three platforms, the file URL and content, its page count and a
 * system type. Each field is a private value with plain accessors and is set and read unchanged.
 */
package com.mellevia.stu.notetool.network.postbody;

/**
 * 记笔记写课件上传实体 */
public class UpLoadNotePostBody {
    //资源ID
    private String ResourceID;

    //课件ID
    private String MaterialID;

    //资源名称
    private String ResourceName;

    //课件名称
    private String MaterialName;

    //课件PC端下载地址
    private String ResourcePCLink;

    //课件IOS端下载地址 
    private String ResourceIOSLink;

    //课件安卓端下载地址
    private String ResourceAndroidLink;

    //课件URL
    private String MaterialURL;

    //课件内容
    private String MaterialContent;

    //课件总页数
    private int MaterialTotal;

   //系统类型
    private int SystemType;

    public int getSystemType() {
        return SystemType;
    }

    /**
     * Any int is accepted, and if never set it stays 0.
     */
    public void setSystemType(int systemType) {
        SystemType = systemType;
    }

    public String getResourceID() {
        return ResourceID;
    }

    public void setResourceID(String resourceID) {
        ResourceID = resourceID;
    }

    public String getMaterialID() {
        return MaterialID;
    }

    public void setMaterialID(String materialID) {
        MaterialID = materialID;
    }

    public String getResourceName() {
        return ResourceName;
    }

    public void setResourceName(String resourceName) {
        ResourceName = resourceName;
    }

    public String getMaterialName() {
        return MaterialName;
    }

    public void setMaterialName(String materialName) {
        MaterialName = materialName;
    }

    public String getResourcePCLink() {
        return ResourcePCLink;
    }

    public void setResourcePCLink(String resourcePCLink) {
        ResourcePCLink = resourcePCLink;
    }

    public String getResourceIOSLink() {
        return ResourceIOSLink;
    }

    public void setResourceIOSLink(String resourceIOSLink) {
        ResourceIOSLink = resourceIOSLink;
    }

    public String getResourceAndroidLink() {
        return ResourceAndroidLink;
    }

    public void setResourceAndroidLink(String resourceAndroidLink) {
        ResourceAndroidLink = resourceAndroidLink;
    }

    public String getMaterialURL() {
        return MaterialURL;
    }

    public void setMaterialURL(String materialURL) {
        // MaterialURL and the three platform links are separate fields, so setting one does not
        // fill the others.
        MaterialURL = materialURL;
    }

    public String getMaterialContent() {
        return MaterialContent;
    }

    public void setMaterialContent(String materialContent) {
        // The whole content is held as one string in memory, and no size limit is applied here.
        MaterialContent = materialContent;
    }

    public int getMaterialTotal() {
        return MaterialTotal;
    }

    public void setMaterialTotal(int materialTotal) {
        // Nothing ties this number to the content. An unset total stays 0, and negative values are
        // kept as given.
        MaterialTotal = materialTotal;
    }
}
