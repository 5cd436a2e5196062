/*
 * Describes one emergency event: its number, grade, type, status and description, the reporting
 * unit and person, a remark, pictures and creation time. What a report or update sends goes in
 * through setters, with pictures joined into the Base64 string of file_name. The unit and person
 * names, the creation time and img_list have getters only and come back from the server. The unit
 * and person ids and file_name are write-only.
 */
package com.elvevex.fuwuquapp.param;

import com.elvevex.fuwuquapp.bean.PicFileBean;

import java.util.List;

/**
 * 突发事件: sent as JSON when an event is reported or updated, and read back in the event list and
 * detail.
 */
public class TuFaParam {
    private String event_no;
    //紧急 / 普通
    private String event_grade;
    private String event_type;
    //进行中 / 已结束
    private String event_status;
    private String event_desc;
    //上报单位id
    private String report_unit;
    private String report_unit_name;
    private String report_person_id;
    private String report_person_name;
    private String report_remark;
    //Base64 图片, 以","分隔
    private String file_name;
    private String create_time;
    /**
     * Pictures read back arrive here as PicFileBean items, not in file_name, which has no getter.
     */
    private List<PicFileBean> img_list;

    public String getEvent_no() {
        return event_no;
    }

    public void setEvent_no(String event_no) {
        this.event_no = event_no;
    }

    public String getEvent_grade() {
        return event_grade;
    }

    public void setEvent_grade(String event_grade) {
        this.event_grade = event_grade;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public String getEvent_status() {
        return event_status;
    }

    public void setEvent_status(String event_status) {
        this.event_status = event_status;
    }

    public String getEvent_desc() {
        return event_desc;
    }

    public void setEvent_desc(String event_desc) {
        this.event_desc = event_desc;
    }

    /**
     * The unit and person are sent as ids only, and their names return in report_unit_name and
     * report_person_name.
     */
    public void setReport_unit(String report_unit) {
        this.report_unit = report_unit;
    }

    public String getReport_unit_name() {
        return report_unit_name;
    }

    public void setReport_person_id(String report_person_id) {
        this.report_person_id = report_person_id;
    }

    public String getReport_person_name() {
        return report_person_name;
    }

    public String getReport_remark() {
        return report_remark;
    }

    public void setReport_remark(String report_remark) {
        this.report_remark = report_remark;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public List<PicFileBean> getImg_list() {
        return img_list;
    }
}
