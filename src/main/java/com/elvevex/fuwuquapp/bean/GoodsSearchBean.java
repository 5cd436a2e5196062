/*
 * Search response holding success, a result code, and a data string parsed separately.
 */
package com.elvevex.fuwuquapp.bean;

public class GoodsSearchBean {

    public String success;
    public String data;//字符串，里面有json数据
    public String resCode;

}
