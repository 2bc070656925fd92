/*
 * Carries the values for one printed process order as public fields with no logic. assignTime,
 * deadlineTime and now are already Strings, so any date formatting happens before they are set.
 */
package lop.wms.web.vo;

import java.util.List;

public class ProcessOrderPrintData {

    public String workAreaName;
    public String now;
    public String shopName;
    public String platformName;
    public String daySeq;
    public String assignTime;
    public String deadlineTime;
    public List<Item> items;
    public Integer printTimes;
    public String comment;
    public String userName;
    public String exOrderId;

    /**
     * Flat, with no children list, unlike FulfillOrderPrintData.Item; it adds processType and
     * processTime.
     */
    public static class Item {
        public Integer id;
        public String barCode;
        public String itemName;
        public String skuCode;
        public String property;
        public Float price;
        public Integer amount;
        public String unit;
        public String processType;
        public Integer processTime;
    }

}
