/*
 * Carries the values for one printed fulfil order as public mutable fields with no logic of its
 * own, so whatever fills it decides every value the print shows. Line items form a tree, because
 * an Item can list child Items of the same type.
 */
package lop.wms.web.vo;

import java.util.Date;
import java.util.List;

public class FulfillOrderPrintData {
    public Long fulfillOrderId;
    public Date expectedArrivalStartTime;
    public String orderId;
    public String daySeq;
    public String shopName;
    /**
     * Left null until something assigns it; nothing here initializes the list.
     */
    public List<Item> items;
    public Date orderDate;
    public Date predictDate;
    public String invoiceVisible;
    public String shopNo;
    public String shopNoVisible;
    public String phone;
    public String shopPhone;
    public String appName;
    public Integer printTimes;
    public String username;
    public String address;
    public String originalPhone;
    public String originalUsername;
    public String pickMergeGridName;
    public String qrcodeContent;
    /**
     * Primitive, so it reads 0 whenever it is never set.
     */
    public int printType;
    public boolean isDelivery = false;
    public String orderDateStr; //下单时间
    public String predictDateStr; //预计送货日期
    public String now; //当前时间
    public String predictDateTitle; //明日达
    /**
     * Boxed, but it starts at 0, so it is non-null until someone assigns null.
     */
    public Integer itemAmount = 0;
    public String comment;
    public String commentWithoutInvoice;
    public float actualMoney;
    public float discountMoney; //优惠(优惠券/满减/店铺特价)
    public float packMoney; //包装费
    public float shipMoney; //配送费
    public float totalMoney; //总计
    public String invoice;
    public String invoiceHelper;
    public String invoiceCode;

    /**
     * A distinct class from ProcessOrderPrintData.Item, despite the shared name. Its children
     * field makes it recursive, so code that walks items must descend into children to reach every
     * entry.
     */
    public static class Item {

        public Integer id;
        public String barCode;
        public String itemName;
        public Float price;
        public String skuCode;
        public String property;
        //订货数量
        public Integer amount;
        //拣货数量
        public Integer pickedAmount;
        public String unit;
        /**
         * Defaults to an empty string rather than null, so it can be printed or concatenated as is
         * without showing the word null.
         */
        public String lackText = "";

        //组合商品
        public String combined;
        //子商品
        public List<Item> children;
    }

}
