/*
 * Holds one entry's id and start time as strings, plus a selection flag that starts as false.
 */
package com.elvevex.fuwuquapp.bean;

public class MiaoShaTimeBean {

    public String seckillTypeId;
    public String startTime;
    public boolean isSelect;//是否被选中

    public String getStartTime() {
        return startTime;
    }

    public String getSeckillTypeId() {
        return seckillTypeId;
    }

    public void setSeckillTypeId(String seckillTypeId) {
        this.seckillTypeId = seckillTypeId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The setter is named setSelect while the getter is isSelect. The flag is also public, so it
     * can be written directly without either method.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
