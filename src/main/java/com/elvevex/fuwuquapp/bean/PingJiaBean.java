package com.elvevex.fuwuquapp.bean;

import java.util.List;

/**
 * Goods evaluations response: count is the total number, list one page of evaluations.
 */
public class PingJiaBean {
    private String success;
    private List<PJBean> list;
    //评价总数
    public String count;

    public String getSuccess() {
        return success;
    }

    public List<PJBean> getList() {
        return list;
    }

    /**
     * 一条评价
     */
    public static class PJBean {
        public String userName;
        public String userShortImg;
        //星级, e.g. "4.5"
        public String evaluateScore;
        //yyyy-MM-dd ...
        public String evaluateTime;
        public String evaluateDescribe;
    }
}
