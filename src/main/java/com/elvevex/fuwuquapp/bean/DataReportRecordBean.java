/*
 * Plain data holder for one data-report record of a service area: company, service area id and
 * name, vehicle and station info, per-fuel quantities and their money amounts, a remark, plus the
 * record number, report time and the start and end of the query window. Every field is a String
 * with a plain getter and setter, so numeric readings and timestamps arrive and leave as text and
 * callers must parse them. No method validates, trims or defaults anything, and unset fields read
 * back as null.
 */
package com.elvevex.fuwuquapp.bean;

public class DataReportRecordBean {
    private String gongsi;//公司
    private String wc;
    private String beizhu;
    /**
     * service_area_id and area_name identify the area the report belongs to; the underscores carry
     * into the accessor names, such as getService_area_id, so any code that maps by accessor name
     * sees them as written.
     */
    private String service_area_id;
    private String area_name;
    private String car_entry_info;
    private String oil_station_info;
    /**
     * Quantity fields, one per energy type; each has a money counterpart below with the same
     * suffix (oil92 and moneyOil92), and nothing links or checks the two against each other.
     */
    private String oil92;
    private String oil95;
    private String dieseloil0;
    private String chargingpile;
    private String naturalgas;
    /**
     * Amounts paired by suffix with the quantity fields above; kept as text, so a value like
     * "12.50" must be parsed before it can be summed or compared.
     */
    private String moneyOil92;
    private String moneyOil95;
    private String moneyDieseloil0;
    private String moneyChargingpile;
    private String moneyNaturalgas;


    private String report_no;//上报记录编号
    private String report_time;//上报记录时间
    private String queryTime_s;//查询开始时间
    private String queryTime_e;//查询结束时间

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }

    public String getWc() {
        return wc;
    }

    public void setWc(String wc) {
        this.wc = wc;
    }

    public String getGongsi() {
        return gongsi;
    }

    public void setGongsi(String gongsi) {
        this.gongsi = gongsi;
    }

    public String getMoneyOil92() {
        return moneyOil92;
    }

    public void setMoneyOil92(String moneyOil92) {
        this.moneyOil92 = moneyOil92;
    }

    public String getMoneyOil95() {
        return moneyOil95;
    }

    public void setMoneyOil95(String moneyOil95) {
        this.moneyOil95 = moneyOil95;
    }

    public String getMoneyDieseloil0() {
        return moneyDieseloil0;
    }

    public void setMoneyDieseloil0(String moneyDieseloil0) {
        this.moneyDieseloil0 = moneyDieseloil0;
    }

    public String getMoneyChargingpile() {
        return moneyChargingpile;
    }

    public void setMoneyChargingpile(String moneyChargingpile) {
        this.moneyChargingpile = moneyChargingpile;
    }

    public String getMoneyNaturalgas() {
        return moneyNaturalgas;
    }

    public void setMoneyNaturalgas(String moneyNaturalgas) {
        this.moneyNaturalgas = moneyNaturalgas;
    }

    /**
     * Returns the record number exactly as it was set; no format is checked here.
     */
    public String getReport_no() {
        return report_no;
    }

    public void setReport_no(String report_no) {
        this.report_no = report_no;
    }

    public String getService_area_id() {
        return service_area_id;
    }

    public void setService_area_id(String service_area_id) {
        this.service_area_id = service_area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getCar_entry_info() {
        return car_entry_info;
    }

    public void setCar_entry_info(String car_entry_info) {
        this.car_entry_info = car_entry_info;
    }

    public String getOil_station_info() {
        return oil_station_info;
    }

    public void setOil_station_info(String oil_station_info) {
        this.oil_station_info = oil_station_info;
    }

    public String getOil92() {
        return oil92;
    }

    public void setOil92(String oil92) {
        this.oil92 = oil92;
    }

    public String getOil95() {
        return oil95;
    }

    public void setOil95(String oil95) {
        this.oil95 = oil95;
    }

    public String getDieseloil0() {
        return dieseloil0;
    }

    public void setDieseloil0(String dieseloil0) {
        this.dieseloil0 = dieseloil0;
    }

    public String getChargingpile() {
        return chargingpile;
    }

    public void setChargingpile(String chargingpile) {
        this.chargingpile = chargingpile;
    }

    public String getNaturalgas() {
        return naturalgas;
    }

    public void setNaturalgas(String naturalgas) {
        this.naturalgas = naturalgas;
    }

    public String getReport_time() {
        return report_time;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public String getQueryTime_s() {
        return queryTime_s;
    }

    /**
     * Start and end of the query window are set independently; nothing checks that the start comes
     * before the end, or that both are present.
     */
    public void setQueryTime_s(String queryTime_s) {
        this.queryTime_s = queryTime_s;
    }

    public String getQueryTime_e() {
        return queryTime_e;
    }

    public void setQueryTime_e(String queryTime_e) {
        this.queryTime_e = queryTime_e;
    }
}
