/*
 * Holds a reply made of a message, a code, one TuFaParam and a list of TuFaParam, with plain
 * accessors and no trimming or checks.
 */
package com.elvevex.fuwuquapp.bean;

import com.elvevex.fuwuquapp.param.TuFaParam;

import java.util.List;

public class TuFaBean {
    private String return_msg;
    private TuFaParam suddenEvent;
    private String code;
    /**
     * The getter hands back this same list object, so changes made through it show up here; it
     * stays null until set.
     */
    private List<TuFaParam>suddenevent_list;
    public String getReturn_msg() {
        return return_msg;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }

    public TuFaParam getSuddenEvent() {
        return suddenEvent;
    }

    public void setSuddenEvent(TuFaParam suddenEvent) {
        this.suddenEvent = suddenEvent;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<TuFaParam> getSuddenevent_list() {
        return suddenevent_list;
    }

    public void setSuddenevent_list(List<TuFaParam> suddenevent_list) {
        this.suddenevent_list = suddenevent_list;
    }
}
