/*
 * Holds a response made of an error string and a data object listing the password state, a
 * security email, the security questions and the bound third-party accounts. The nested beans only
 * store values through getters and setters, and each toString prints its whole subtree. The nested
 * classes are non-static inner classes, so each instance is tied to an instance of its enclosing
 * class.
 */
package com.zenreren.useraccount.userinfosetting.netrequest.bean;

import java.util.List;

public class SecInfoBean {

    private String error;
    private DataBean data;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Calls data.toString() directly, so data must be set before this runs; a null error only
     * prints as null.
     */
    @Override
    public String toString() {
        return "SecInfoBean{" +
                "error='" + error + '\'' +
                ", data=" + data.toString() +
                '}';
    }

    /**
     * Because this is a non-static inner class, code that constructs one needs an existing
     * SecInfoBean, as in outer.new DataBean().
     */
    public class DataBean {

        /**
         * Kept as a string; the shown code puts no range or format on it.
         */
        private String PwdState;
        private String SecEmail;
        private List<SecQueBean> SecQue;
        private List<OpenBinderBean> OpenBinder;

        public String getPwdState() {
            return PwdState;
        }

        public void setPwdState(String PwdState) {
            this.PwdState = PwdState;
        }

        public String getSecEmail() {
            return SecEmail;
        }

        public void setSecEmail(String SecEmail) {
            this.SecEmail = SecEmail;
        }

        public List<SecQueBean> getSecQue() {
            return SecQue;
        }

        public void setSecQue(List<SecQueBean> SecQue) {
            this.SecQue = SecQue;
        }

        public List<OpenBinderBean> getOpenBinder() {
            return OpenBinder;
        }

        public void setOpenBinder(List<OpenBinderBean> OpenBinder) {
            this.OpenBinder = OpenBinder;
        }

        @Override
        public String toString() {
            // Both lists are dereferenced here, so SecQue and OpenBinder must be non-null, though
            // they may be empty, before printing; an empty list prints as [].
            return "DataBean{" +
                    "PwdState='" + PwdState + '\'' +
                    ", SecEmail='" + SecEmail + '\'' +
                    ", SecQue=" + SecQue.toString() +
                    ", OpenBinder=" + OpenBinder.toString() +
                    '}';
        }

        /**
         * One element of the OpenBinder list; every field is a plain string with no check on its
         * contents.
         */
        public class OpenBinderBean {

            private String OpenType;
            private String OpenID;
            private String NickName;
            private String PhotoPath;

            public String getOpenType() {
                return OpenType;
            }

            public void setOpenType(String OpenType) {
                this.OpenType = OpenType;
            }

            public String getOpenID() {
                return OpenID;
            }

            public void setOpenID(String OpenID) {
                this.OpenID = OpenID;
            }

            public String getNickName() {
                return NickName;
            }

            public void setNickName(String NickName) {
                this.NickName = NickName;
            }

            public String getPhotoPath() {
                return PhotoPath;
            }

            public void setPhotoPath(String photoPath) {
                // The parameter is lower-case, so the bare name here refers to the field without
                // needing this.
                PhotoPath = photoPath;
            }

            @Override
            public String toString() {
                return "OpenBinderBean{" +
                        "OpenType='" + OpenType + '\'' +
                        ", OpenID='" + OpenID + '\'' +
                        ", NickName='" + NickName + '\'' +
                        ", PhotoPath='" + PhotoPath + '\'' +
                        '}';
            }
        }

        /**
         * One element of the SecQue list.
         */
        public class SecQueBean {
            /**
             * ID : 1
             * Que : xxx
             */

            private String ID;
            private String Que;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getQue() {
                return Que;
            }

            public void setQue(String Que) {
                this.Que = Que;
            }

            @Override
            public String toString() {
                return "SecQueBean{" +
                        "ID='" + ID + '\'' +
                        ", Que='" + Que + '\'' +
                        '}';
            }
        }
    }
}
