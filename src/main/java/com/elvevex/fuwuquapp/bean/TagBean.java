/*
 * Pairs a text label with a checked flag that starts false.
 */
package com.elvevex.fuwuquapp.bean;

public class TagBean {
    public String content;
    public boolean isCheck;

    public TagBean(String content) {
        this.content = content;
    }
}
