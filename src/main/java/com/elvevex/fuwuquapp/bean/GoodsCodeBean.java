/*
 * Response holding a result code, a message and a list of HnjtappEtaBiMasterBean item rows. Each
 * row is a flat set of string fields plus one int, ftransid, exposed through getters and setters
 * with no validation or conversion. The outer setter stores the list reference as given.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

public class GoodsCodeBean {

    /**
     * resCode and resMsg are both kept as strings; nothing in this class interprets the code.
     */
    private String resCode;
    private String resMsg;
    private List<HnjtappEtaBiMasterBean> hnjtappEtaBiMaster;

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public List<HnjtappEtaBiMasterBean> getHnjtappEtaBiMaster() {
        return hnjtappEtaBiMaster;
    }

    public void setHnjtappEtaBiMaster(List<HnjtappEtaBiMasterBean> hnjtappEtaBiMaster) {
        this.hnjtappEtaBiMaster = hnjtappEtaBiMaster;
    }

    /**
     * Static nested class, so rows can be created without an outer GoodsCodeBean instance.
     */
    public static class HnjtappEtaBiMasterBean {

        /**
         * Times, sizes and numbers are kept as raw text; callers parse them if needed.
         */
        private String fsendTime;
        private String ftransFlag;
        private String fitemClsname;
        private String fitemSize;
        private String fitemNo;
        /**
         * The only int field: if never set it reads 0, which can't be told apart from a real id of
         * 0, while the string fields read null when unset.
         */
        private int ftransid;
        private String fitemClsno;
        private String fbrhNo;
        private String fitemName;
        private String fitemSubno;

        public String getFsendTime() {
            return fsendTime;
        }

        public void setFsendTime(String fsendTime) {
            this.fsendTime = fsendTime;
        }

        public String getFtransFlag() {
            return ftransFlag;
        }

        public void setFtransFlag(String ftransFlag) {
            this.ftransFlag = ftransFlag;
        }

        public String getFitemClsname() {
            return fitemClsname;
        }

        public void setFitemClsname(String fitemClsname) {
            this.fitemClsname = fitemClsname;
        }

        public String getFitemSize() {
            return fitemSize;
        }

        public void setFitemSize(String fitemSize) {
            this.fitemSize = fitemSize;
        }

        public String getFitemNo() {
            return fitemNo;
        }

        public void setFitemNo(String fitemNo) {
            this.fitemNo = fitemNo;
        }

        public int getFtransid() {
            return ftransid;
        }

        public void setFtransid(int ftransid) {
            this.ftransid = ftransid;
        }

        public String getFitemClsno() {
            return fitemClsno;
        }

        public void setFitemClsno(String fitemClsno) {
            this.fitemClsno = fitemClsno;
        }

        public String getFbrhNo() {
            return fbrhNo;
        }

        public void setFbrhNo(String fbrhNo) {
            this.fbrhNo = fbrhNo;
        }

        public String getFitemName() {
            return fitemName;
        }

        public void setFitemName(String fitemName) {
            this.fitemName = fitemName;
        }

        public String getFitemSubno() {
            return fitemSubno;
        }

        public void setFitemSubno(String fitemSubno) {
            this.fitemSubno = fitemSubno;
        }
    }
}
