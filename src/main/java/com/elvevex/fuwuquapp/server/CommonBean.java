/*
 * Parses the shared response shape: the status fields first, then whichever payload the call
 * returns. Payloads include addresses, news, branches, brands, goods categories, goods, a
 * questionnaire, or statistics in MapBean. The private fields have getters only, so their values
 * come from deserialization. The version, update link and praise count are public fields and are
 * read directly.
 */
package com.elvevex.fuwuquapp.server;

import com.elvevex.fuwuquapp.bean.CategoryBean;
import com.elvevex.fuwuquapp.bean.EtcBean;
import com.elvevex.fuwuquapp.bean.NewsBean;
import com.elvevex.fuwuquapp.bean.PinPaiBean;
import com.elvevex.fuwuquapp.bean.Questionnaire;
import com.elvevex.fuwuquapp.bean.UserAddressBean;
import com.elvevex.fuwuquapp.shopcar.bean.GoodsBean;

import java.util.List;

/**
 * The common response of many calls: success "true" + result, or code "1" + return_msg, plus the
 * data of the call.
 */
public class CommonBean {
    /**
     * The outcome fields are strings, so checks compare text such as "true" or "1", not booleans.
     */
    private String success;
    private String result;
    private String code;
    private String return_msg;
    //版本更新
    public String appVersion;
    public String updateUrl;
    //点赞数
    public String praiseNum;
    private List<UserAddressBean> userAddressList;
    private List<NewsBean> new_list;
    private NewsBean news;
    private List<EtcBean> branch_list;
    /**
     * The generic name list carries PinPaiBean brand entries, returned by getList.
     */
    private List<PinPaiBean> list;
    private List<CategoryBean> goodsCategoryList;
    private List<GoodsBean> goodsDetailsList;
    private Questionnaire questionnaire_map;
    private MapBean map;

    public String getSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public List<UserAddressBean> getUserAddressList() {
        return userAddressList;
    }

    public List<NewsBean> getNew_list() {
        return new_list;
    }

    public NewsBean getNews() {
        return news;
    }

    public List<EtcBean> getBranch_list() {
        return branch_list;
    }

    public List<PinPaiBean> getList() {
        return list;
    }

    public List<CategoryBean> getGoodsCategoryList() {
        return goodsCategoryList;
    }

    public List<GoodsBean> getGoodsDetailsList() {
        return goodsDetailsList;
    }

    public Questionnaire getQuestionnaire_map() {
        return questionnaire_map;
    }

    public MapBean getMap() {
        return map;
    }

    /**
     * 统计数据
     */
    public static class MapBean {
        //营业额
        private String sumMoney;
        //交易笔数
        private String jiaoyiCount;
        /**
         * money and count form a second amount-and-count pair beside sumMoney and jiaoyiCount,
         * with getters only like the rest.
         */
        private String money;
        private String count;

        public String getSumMoney() {
            return sumMoney;
        }

        public String getJiaoyiCount() {
            return jiaoyiCount;
        }

        public String getMoney() {
            return money;
        }

        public String getCount() {
            return count;
        }
    }
}
