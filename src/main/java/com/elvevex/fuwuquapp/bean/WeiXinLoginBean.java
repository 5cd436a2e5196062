package com.elvevex.fuwuquapp.bean;

/**
 * Answer of the WeChat OAuth calls in Api: oauth2/access_token gives access_token and openid,
 * userinfo gives openid; a refused call gives errmsg instead.
 */
public class WeiXinLoginBean {
    private String access_token;
    private String openid;
    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
