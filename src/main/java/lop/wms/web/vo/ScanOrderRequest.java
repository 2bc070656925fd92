/*
 * Identifies an order by shop id, trading platform id and external order id, with getters, setters
 * and a toString.
 */
package lop.wms.web.vo;

public class ScanOrderRequest {

    /**
     * The package-private boxed fields start null. toString prints null fields as the word null
     * and does not quote externalOrderId.
     */
    Long shopId;
    Integer tradePlatformId;
    String externalOrderId;

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public Integer getTradePlatformId() {
        return tradePlatformId;
    }

    public void setTradePlatformId(Integer tradePlatformId) {
        this.tradePlatformId = tradePlatformId;
    }

    public String getExternalOrderId() {
        return externalOrderId;
    }

    public void setExternalOrderId(String externalOrderId) {
        this.externalOrderId = externalOrderId;
    }

    @Override
    public String toString() {
        return "ScanOrderRequest [shopId=" + shopId + ", tradePlatformId=" + tradePlatformId + ", externalOrderId="
                + externalOrderId + "]";
    }

}
