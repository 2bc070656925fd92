/*
 * Carries a grid code together with a shop id and three order ids as one request, plus a toString
 * that prints every field.
 */
package lop.wms.web.vo;

//各种扫格请求参数
public class ScanGridRequest {

    /**
     * The fields are package-private and boxed, so any of them may be null. Nothing here requires
     * that only one of batchId, fulfillOrderId and processOrderId is set.
     */
    Long shopId;
    String gridCode;
    Long batchId;//拣货单
    Long fulfillOrderId;//出库单
    Long processOrderId;//加工单

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }

    public Long getBatchId() {
        return batchId;
    }

    @Override
    public String toString() {
        // Wraps gridCode in quotes so that empty or space-padded codes stay visible in the output.
        // Null fields print as the word null.
        return "ScanGridRequest{" +
                "shopId=" + shopId +
                ", gridCode='" + gridCode + '\'' +
                ", batchId=" + batchId +
                ", fulfillOrderId=" + fulfillOrderId +
                ", processOrderId=" + processOrderId +
                '}';
    }

    public Long getFulfillOrderId() {
        return fulfillOrderId;
    }

    public void setFulfillOrderId(Long fulfillOrderId) {
        this.fulfillOrderId = fulfillOrderId;
    }

    public void setBatchId(Long batchId) {
        this.batchId = batchId;
    }

    public Long getProcessOrderId() {
        return processOrderId;
    }

    public void setProcessOrderId(Long processOrderId) {
        this.processOrderId = processOrderId;
    }
}
