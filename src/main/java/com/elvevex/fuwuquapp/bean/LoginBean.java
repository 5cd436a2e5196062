/*
 * Login response holding a status, a message, a member level name and a nested user record. Every
 * value is a String, ids and numbers included. Callers therefore compare text, such as success
 * against "true", and parse points or experience before doing arithmetic.
 */
package com.elvevex.fuwuquapp.bean;

/**
 * Login / edit user response: success "true", result = message, user = the logged-in user.
 */
public class LoginBean {
    private String success;
    private String result;
    //会员等级名称
    private String huiyuanName;
    private UserBean user;

    public String getSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }

    public String getHuiyuanName() {
        return huiyuanName;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * 用户信息
     */
    public static class UserBean {
        /**
         * The id is kept as text; compare it with equals, not ==.
         */
        private String userId;
        private String userName;
        //登录账号(手机号)
        private String userLogin;
        //"0" 男, "1" 女
        private String userSex;
        private String userShortImg;
        //生日 yyyy-MM-dd
        private String userCard;
        private String userTel;
        /**
         * Post, unit and merchant each arrive as an id paired with a display name.
         */
        private String userPostId;
        private String userPostName;
        private String unitId;
        private String unitName;
        private String merchantId;
        private String merchantName;
        //经验
        private String userJingyan;
        //积分
        private String userJifen;
        private String otoUnitId;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserLogin() {
            return userLogin;
        }

        /**
         * Returns the raw code, not readable text; callers map it themselves.
         */
        public String getUserSex() {
            return userSex;
        }

        public String getUserShortImg() {
            return userShortImg;
        }

        public String getUserCard() {
            return userCard;
        }

        public String getUserTel() {
            return userTel;
        }

        public String getUserPostId() {
            return userPostId;
        }

        public String getUserPostName() {
            return userPostName;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getUserJingyan() {
            return userJingyan;
        }

        public String getUserJifen() {
            return userJifen;
        }

        public String getOtoUnitId() {
            return otoUnitId;
        }
    }
}
