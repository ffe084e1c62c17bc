/*
 * Carries one product's descriptive data: a version string, integer type and usage-range codes, a
 * name, and four URL strings. Every getter and setter is a direct field access with no validation,
 * defaults or decoding. Unlike the cloud address entries, these URLs are returned exactly as
 * stored, so they may lack a trailing slash or be null.
 */
package com.zenreren.base.authentication.bean;

public class ProductInfoBean {

    // 产品版本号
    private String ProVersion;
    // 产品类型
    private int ProductType;

    // 产品名称
    private String ProductName;
    // 使用范围
    private int ProductUseRange;
    // 客户端下载地址
    private String ClinetDownUrl;
    // 请求地址
    private String WebRootUrl;
    // 资源地址
    private String ResHttpRootUrl;
    // 使用地址
    private String WebIndexUrl;

    /**
     * The int fields start at 0 until a setter runs. A type or usage range of 0 therefore cannot
     * be told apart from one that was never set.
     */
    public int getProductType() {
        return ProductType;
    }

    public void setProductType(int productType) {
        ProductType = productType;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public int getProductUseRange() {
        return ProductUseRange;
    }

    public void setProductUseRange(int productUseRange) {
        ProductUseRange = productUseRange;
    }

    public String getClinetDownUrl() {
        return ClinetDownUrl;
    }

    public void setClinetDownUrl(String clinetDownUrl) {
        ClinetDownUrl = clinetDownUrl;
    }

    public String getWebRootUrl() {
        return WebRootUrl;
    }

    public void setWebRootUrl(String webRootUrl) {
        WebRootUrl = webRootUrl;
    }

    public String getResHttpRootUrl() {
        return ResHttpRootUrl;
    }

    public void setResHttpRootUrl(String resHttpRootUrl) {
        ResHttpRootUrl = resHttpRootUrl;
    }

    public String getWebIndexUrl() {
        return WebIndexUrl;
    }

    public void setWebIndexUrl(String webIndexUrl) {
        WebIndexUrl = webIndexUrl;
    }

    public String getProVersion() {
        return ProVersion;
    }

    public void setProVersion(String proVersion) {
        ProVersion = proVersion;
    }
}
