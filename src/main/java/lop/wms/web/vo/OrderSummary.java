/*
 * Holds order counts for five categories (move, pick, pack, replenish and process) and two flags,
 * pick timeout and online, behind plain getters and setters with no logic between them.
 */
package lop.wms.web.vo;

/**
 * Every field is primitive, so a fresh instance reports all counts as 0 and both flags as false.
 * Nothing here stops a setter from storing a negative count.
 */
public class OrderSummary {
    private int moveOrderCount;
    private int pickOrderCount;
    private int packOrderCount;
    private int replenishOrderCount;
    private int processOrderCount;
    private boolean pickTimeout;
    private boolean online;

    public int getPickOrderCount() {
        return pickOrderCount;
    }

    public void setPickOrderCount(int pickOrderCount) {
        this.pickOrderCount = pickOrderCount;
    }

    public int getPackOrderCount() {
        return packOrderCount;
    }

    public void setPackOrderCount(int packOrderCount) {
        this.packOrderCount = packOrderCount;
    }

    public int getReplenishOrderCount() {
        return replenishOrderCount;
    }

    public void setReplenishOrderCount(int replenishOrderCount) {
        this.replenishOrderCount = replenishOrderCount;
    }

    public int getMoveOrderCount() {
        return moveOrderCount;
    }

    public void setMoveOrderCount(int moveOrderCount) {
        this.moveOrderCount = moveOrderCount;
    }

    public boolean isPickTimeout() {
        return pickTimeout;
    }

    public void setPickTimeout(boolean pickTimeout) {
        this.pickTimeout = pickTimeout;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getProcessOrderCount() {
        return processOrderCount;
    }

    public void setProcessOrderCount(int processOrderCount) {
        this.processOrderCount = processOrderCount;
    }
}
