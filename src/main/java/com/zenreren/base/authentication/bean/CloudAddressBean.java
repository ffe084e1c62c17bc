/*
 * Holds a list of cloud entries, each with an ID, a name and a URL. The name and the URL are
 * stored as received and percent-decoded only when read. The URL getter also appends a trailing
 * slash, so callers can append a path to it directly.
 */
package com.zenreren.base.authentication.bean;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class CloudAddressBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String KTCloudID;
        private String KTCloudName;
        private String Url;

        public String getKTCloudID() {
            return KTCloudID;
        }

        public void setKTCloudID(String KTCloudID) {
            this.KTCloudID = KTCloudID;
        }

        public String getKTCloudName() {
            return Uri.decode(KTCloudName);
        }

        public void setKTCloudName(String KTCloudName) {
            this.KTCloudName = KTCloudName;
        }

        /**
         * Example: a stored "a%2Fb" decodes to "a/b" and is returned as "a/b/". A null or empty
         * decoded value is returned unchanged, with no slash added.
         */
        public String getUrl() {
            String url = Uri.decode(Url);
            if (!TextUtils.isEmpty(url) && !url.endsWith("/")) {
                url = url + "/";
            }
            return url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }
    }
}
