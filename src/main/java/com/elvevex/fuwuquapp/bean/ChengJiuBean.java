/*
 * Holds a result with summary counts and sums, all kept as Strings, plus a list of FWQZuJi entries
 * that each carry a unit's id, name, coordinates, counts and money sum. Nothing here computes or
 * checks values. The outer fields are public with no accessors, while the inner entries offer
 * public fields as well as getters and setters.
 */
package com.elvevex.fuwuquapp.bean;

import java.util.List;

public class ChengJiuBean {

    public String result;
    public String success;
    public String money_sum;
    public String fuwuqu_count;
    public String zuji_count;
    public String dingdan_count;
    /**
     * No initializer, so the list is null until assigned.
     */
    public List<FWQZuJi> fuwuqu_ditu_zuji_count;

    /**
     * Non-static inner class: each instance holds a reference to an enclosing ChengJiuBean, so
     * creating one in code needs an outer instance, as in outer.new FWQZuJi().
     */
    public class FWQZuJi {

        public String unitId;
        public String unitName;
        public String serviceareaLongitude;
        public String serviceareaLatitude;
        public String zujiCount;
        public String ordreCount;
        public String moneySum;

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getServiceareaLongitude() {
            return serviceareaLongitude;
        }

        public void setServiceareaLongitude(String serviceareaLongitude) {
            this.serviceareaLongitude = serviceareaLongitude;
        }

        public String getServiceareaLatitude() {
            return serviceareaLatitude;
        }

        public void setServiceareaLatitude(String serviceareaLatitude) {
            this.serviceareaLatitude = serviceareaLatitude;
        }

        public String getZujiCount() {
            return zujiCount;
        }

        public void setZujiCount(String zujiCount) {
            this.zujiCount = zujiCount;
        }

        public String getOrdreCount() {
            return ordreCount;
        }

        public void setOrdreCount(String ordreCount) {
            this.ordreCount = ordreCount;
        }

        public String getMoneySum() {
            return moneySum;
        }

        public void setMoneySum(String moneySum) {
            this.moneySum = moneySum;
        }
    }
}
