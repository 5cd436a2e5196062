/*
 * Receives the whole list, so callers filter by isSelect themselves.
 */
package com.elvevex.fuwuquapp.interfaces;

import com.elvevex.fuwuquapp.bean.PopuwindowBean;

import java.util.List;

/**
 * 多选弹出列表确认后返回整个列表（选中项 isSelect 为 true）
 */
public interface NewPopListCallBack {
    void callBack(List<PopuwindowBean> list);
}
