/*
 * Holds one app management record as String fields behind getters and setters; no method reads or
 * changes any other field, so each value is only stored and returned. Setters for the plain-named
 * fields trim leading and trailing whitespace and keep null as null. The three underscore-suffixed
 * fields are stored exactly as passed, so " 9 " stays padded in startTime_ but becomes "9" in
 * startTime.
 */
package com.elvevex.fuwuquapp.bean;

public class AppManagementBean {
    private String appManageId;

    private String appManageName;

    private String roleId;

    private String appManageBgUrl;

    private String appManageRotationUrl;

    /**
     * Independent of appManageRotationUrl: setting one leaves the other untouched, and this one is
     * never trimmed.
     */
    private String appManageRotationUrl_type;

    public String getAppManageRotationUrl_type() {
        return appManageRotationUrl_type;
    }

    public void setAppManageRotationUrl_type(String appManageRotationUrl_type) {
        this.appManageRotationUrl_type = appManageRotationUrl_type;
    }

    public String getStartTime_() {
        return startTime_;
    }

    public void setStartTime_(String startTime_) {
        this.startTime_ = startTime_;
    }

    public String getEndTime_() {
        return endTime_;
    }

    public void setEndTime_(String endTime_) {
        this.endTime_ = endTime_;
    }

    /**
     * startTime_ and endTime_ are separate from startTime and endTime below and store values
     * untrimmed; their accessors appear above these declarations, which Java permits.
     */
    private String startTime_;

    private String endTime_;

    private String appManageUrlType;

    private String appManageDatatype;

    private String appManageAezttype;

    private String startTime;

    private String endTime;

    /**
     * Stored as text, so String comparison puts "10" before "9"; ordering by number needs parsing
     * first.
     */
    private String dispayOrder;

    private String appManageState;

    public String getAppManageId() {
        return appManageId;
    }

    public void setAppManageId(String appManageId) {
        // The null check keeps trim() from throwing; any other value loses surrounding whitespace,
        // so " a1 " is stored as "a1".
        this.appManageId = appManageId == null ? null : appManageId.trim();
    }

    public String getAppManageName() {
        return appManageName;
    }

    public void setAppManageName(String appManageName) {
        this.appManageName = appManageName == null ? null : appManageName.trim();
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId == null ? null : roleId.trim();
    }

    public String getAppManageBgUrl() {
        return appManageBgUrl;
    }

    public void setAppManageBgUrl(String appManageBgUrl) {
        this.appManageBgUrl = appManageBgUrl == null ? null : appManageBgUrl.trim();
    }

    public String getAppManageRotationUrl() {
        return appManageRotationUrl;
    }

    public void setAppManageRotationUrl(String appManageRotationUrl) {
        this.appManageRotationUrl = appManageRotationUrl == null ? null : appManageRotationUrl.trim();
    }

    public String getAppManageUrlType() {
        return appManageUrlType;
    }

    public void setAppManageUrlType(String appManageUrlType) {
        this.appManageUrlType = appManageUrlType == null ? null : appManageUrlType.trim();
    }

    public String getAppManageDatatype() {
        return appManageDatatype;
    }

    public void setAppManageDatatype(String appManageDatatype) {
        this.appManageDatatype = appManageDatatype == null ? null : appManageDatatype.trim();
    }

    public String getAppManageAezttype() {
        return appManageAezttype;
    }

    public void setAppManageAezttype(String appManageAezttype) {
        this.appManageAezttype = appManageAezttype == null ? null : appManageAezttype.trim();
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        // Follows the same rule as the other trimming setters; the text is not parsed or checked
        // as a time, so any string is accepted.
        this.startTime = startTime == null ? null : startTime.trim();
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime == null ? null : endTime.trim();
    }

    public String getDispayOrder() {
        return dispayOrder;
    }

    public void setDispayOrder(String dispayOrder) {
        this.dispayOrder = dispayOrder == null ? null : dispayOrder.trim();
    }

    public String getAppManageState() {
        return appManageState;
    }

    public void setAppManageState(String appManageState) {
        this.appManageState = appManageState == null ? null : appManageState.trim();
    }

}
