/*
 * Holds the login-settings response: an error code plus a data object. As the samples show, data
 * has two flags and a list of OpenSetInfo entries, each an OpenType number paired with a SetInfo
 * string. The field names match the sample JSON keys exactly, including case.
 */
package com.zenreren.base.authentication.base;

import java.util.List;

/** 
* @ClassName: LoginSetResult 
* @Description: 老师学生端登录设置数据
*/
public class LoginSetResult {

    /**
     * error : 0
     * data : {"OpenSetInfo":[{"OpenType":2,"SetInfo":"2,4,5"},{"OpenType":1,"SetInfo":"3,4,5,6"},{"OpenType":1,"SetInfo":"1"}],"ShowStuSignPower":true,"ShowGetPwdBack":true}
     */

    private int error;
    private DataBean data;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload of the response. Both flags default to false and the list stays null until they are
     * set.
     */
    public static class DataBean {
        /**
         * OpenSetInfo : [{"OpenType":2,"SetInfo":"2,4,5"},{"OpenType":1,"SetInfo":"3,4,5,6"},{"OpenType":1,"SetInfo":"1"}]
         * ShowStuSignPower : true
         * ShowGetPwdBack : true
         */

        private boolean ShowStuSignPower;
        private boolean ShowGetPwdBack;
        private List<OpenSetInfoBean> OpenSetInfo;

        public boolean isShowStuSignPower() {
            return ShowStuSignPower;
        }

        public void setShowStuSignPower(boolean ShowStuSignPower) {
            this.ShowStuSignPower = ShowStuSignPower;
        }

        public boolean isShowGetPwdBack() {
            return ShowGetPwdBack;
        }

        public void setShowGetPwdBack(boolean ShowGetPwdBack) {
            this.ShowGetPwdBack = ShowGetPwdBack;
        }

        public List<OpenSetInfoBean> getOpenSetInfo() {
            return OpenSetInfo;
        }

        public void setOpenSetInfo(List<OpenSetInfoBean> OpenSetInfo) {
            this.OpenSetInfo = OpenSetInfo;
        }

        /**
         * One entry of the OpenSetInfo list. The same OpenType may occur more than once, as the
         * sample shows.
         */
        public static class OpenSetInfoBean {
            /**
             * OpenType : 2
             * SetInfo : 2,4,5
             */

            private int OpenType;
            /**
             * Kept as one comma-separated string, such as "2,4,5"; nothing here splits it.
             */
            private String SetInfo;

            public int getOpenType() {
                return OpenType;
            }

            public void setOpenType(int OpenType) {
                this.OpenType = OpenType;
            }

            public String getSetInfo() {
                return SetInfo;
            }

            public void setSetInfo(String SetInfo) {
                this.SetInfo = SetInfo;
            }
        }
    }
}
