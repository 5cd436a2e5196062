package com.elvevex.fuwuquapp.bean;

/**
 * Response type of the WeChat OAuth calls in Api; no member of it is read.
 */
public class WeiXinLoginBean {
}
