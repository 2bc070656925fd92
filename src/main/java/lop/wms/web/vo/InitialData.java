/*
 * Bundles a worker, merchant and shop with work area ids for picking and replenishing, role names,
 * a Long-to-String platform map and a pick route, all behind plain getters and setters. The nested
 * types hold merchant and shop settings. ShopConfigVO extends PrintConfigVO, so a shop's config is
 * itself one printer setup and also carries a list of further printers that are looked up by name.
 * merchantConfig and shopConfig start as empty instances, while the top-level fields and lists
 * start null until set.
 */
package lop.wms.web.vo;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public class InitialData {

    private WorkerVO worker;
    private MerchantVO merchant;
    private ShopVO shop;
    /**
     * The id lists are stored and returned as given, with no check or de-duplication. Because the
     * getters return the same reference, changes to a returned list show up in this object.
     */
    private List<Long> pickWorkAreaIds;
    private List<Long> replenishRWorkAreaIds;
    private List<String> roleNames;
    /**
     * Unlike the other fields, this one is package-private, so code in lop.wms.web.vo can reach it
     * without the accessors.
     */
    Map<Long, String> platforms;
    private List<String> pickRoute;

    public WorkerVO getWorker() {
        return worker;
    }

    public void setWorker(WorkerVO worker) {
        this.worker = worker;
    }

    public MerchantVO getMerchant() {
        return merchant;
    }

    public void setMerchant(MerchantVO merchant) {
        this.merchant = merchant;
    }

    public ShopVO getShop() {
        return shop;
    }

    public void setShop(ShopVO shop) {
        this.shop = shop;
    }

    public List<Long> getPickWorkAreaIds() {
        return pickWorkAreaIds;
    }

    public void setPickWorkAreaIds(List<Long> pickWorkAreaIds) {
        this.pickWorkAreaIds = pickWorkAreaIds;
    }

    public List<Long> getReplenishRWorkAreaIds() {
        return replenishRWorkAreaIds;
    }

    public void setReplenishRWorkAreaIds(List<Long> replenishRWorkAreaIds) {
        this.replenishRWorkAreaIds = replenishRWorkAreaIds;
    }

    public List<String> getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(List<String> roleNames) {
        this.roleNames = roleNames;
    }

    public Map<Long, String> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(Map<Long, String> platforms) {
        this.platforms = platforms;
    }

    public List<String> getPickRoute() {
        return pickRoute;
    }

    public void setPickRoute(List<String> pickRoute) {
        this.pickRoute = pickRoute;
    }

    /**
     * The signed-in worker. The app reads none of its fields, so it declares none.
     */
    public static class WorkerVO {
    }

    /**
     * merchantConfig starts as an empty JSONObject, so getMerchantConfig returns null only after
     * setMerchantConfig(null). Callers can otherwise read keys from it directly.
     */
    public static class MerchantVO {
        private Long id;
        private String merchantName;
        private JSONObject merchantConfig = new JSONObject();

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public JSONObject getMerchantConfig() {
            return merchantConfig;
        }

        public void setMerchantConfig(JSONObject merchantConfig) {
            this.merchantConfig = merchantConfig;
        }
    }

    /**
     * Settings for one printer. printType and printNum are primitives and read 0 when unset.
     * printerPort is an Integer and stays null when no port is given, so it must be null-checked
     * before unboxing.
     */
    public static class PrintConfigVO {
        private String printerName;
        private String printerIP;
        private Integer printerPort;
        private int printType;
        private String printMode;
        private String printerBrand;
        private String printerId;

        public String getPrinterBrand() {
            return printerBrand;
        }

        public void setPrinterBrand(String printerBrand) {
            this.printerBrand = printerBrand;
        }

        public String getPrinterInstruction() {
            return printerInstruction;
        }

        public void setPrinterInstruction(String printerInstruction) {
            this.printerInstruction = printerInstruction;
        }

        /**
         * Declared after its accessors; where a field sits in the source has no effect on how the
         * getter and setter behave.
         */
        private String printerInstruction;

        private int printNum;
        /**
         * Maps String keys to Long values and stays null until set, so a lookup needs a null check
         * first.
         */
        private Map<String, Long> printTemplates;

        public Map<String, Long> getPrintTemplates() {
            return printTemplates;
        }

        public void setPrintTemplates(Map<String, Long> printTemplates) {
            this.printTemplates = printTemplates;
        }

        public String getPrinterName() {
            return printerName;
        }

        public void setPrinterName(String printerName) {
            this.printerName = printerName;
        }

        public int getPrintType() {
            return printType;
        }

        public void setPrintType(int printType) {
            this.printType = printType;
        }

        public String getPrinterIP() {
            return printerIP;
        }

        public void setPrinterIP(String printerIP) {
            this.printerIP = printerIP;
        }

        public Integer getPrinterPort() {
            return printerPort;
        }

        public void setPrinterPort(Integer printerPort) {
            this.printerPort = printerPort;
        }

        public String getPrintMode() {
            return printMode;
        }

        public void setPrintMode(String printMode) {
            this.printMode = printMode;
        }

        public int getPrintNum() {
            return printNum;
        }

        public void setPrintNum(int printNum) {
            this.printNum = printNum;
        }

        public String getPrinterId() {
            return printerId;
        }

        public void setPrinterId(String printerId) {
            this.printerId = printerId;
        }
    }

    /**
     * shopConfig starts as a fresh ShopConfigVO, so a shop built without a config still yields the
     * defaults (mode ONLINE, scanBtnAsEnter true) instead of null.
     */
    public static class ShopVO {
        private Long id;
        private String shopName;
        private Integer shopType;
        /**
         * Work times are held as plain Strings and are not parsed or validated here, so their
         * format is fixed only by whoever sets and reads them.
         */
        private String workStartTime;
        private String workEndTime;
        private ShopConfigVO shopConfig = new ShopConfigVO();

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public Integer getShopType() {
            return shopType;
        }

        public void setShopType(Integer shopType) {
            this.shopType = shopType;
        }

        public String getWorkStartTime() {
            return workStartTime;
        }

        public void setWorkStartTime(String workStartTime) {
            this.workStartTime = workStartTime;
        }

        public String getWorkEndTime() {
            return workEndTime;
        }

        public void setWorkEndTime(String workEndTime) {
            this.workEndTime = workEndTime;
        }

        public ShopConfigVO getShopConfig() {
            return shopConfig;
        }

        public void setShopConfig(ShopConfigVO shopConfig) {
            this.shopConfig = shopConfig;
        }
    }

    /**
     * Inherits every PrintConfigVO field, so the shop-level config doubles as one printer entry,
     * and it adds a printers list for further ones. Its boolean flags default to false, except
     * scanBtnAsEnter, which starts true.
     */
    public static class ShopConfigVO extends PrintConfigVO {
        /**
         * Starts as "ONLINE" and keeps that value until setMode replaces it.
         */
        private String mode = "ONLINE";
        private boolean check1ItemConfirm;
        private boolean scanBtnAsEnter = true;
        private boolean pickAndPack;
        private boolean autoOnline;
        private String messageType;
        private boolean multiBarcodeEnabled = false;//启用多条码管理
        private boolean printEnlarge = false;//打印放大按钮
        private boolean logEnabled = false;//日志
        /**
         * A public field that also has accessors, so it can be changed either way.
         * getPrinterByName searches this list.
         */
        public List<PrintConfigVO> printers;
        @Deprecated
        private Map<Integer, PrintConfigVO> workOrderPrintConfig;//已废弃，请查看printers字段
        /**
         * Public like printers and also reachable through isWeighEnabled and setWeighEnabled; it
         * defaults to false.
         */
        public boolean weighEnabled = false;

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public boolean isCheck1ItemConfirm() {
            return check1ItemConfirm;
        }

        public void setCheck1ItemConfirm(boolean check1ItemConfirm) {
            this.check1ItemConfirm = check1ItemConfirm;
        }

        public boolean isScanBtnAsEnter() {
            return scanBtnAsEnter;
        }

        public void setScanBtnAsEnter(boolean scanBtnAsEnter) {
            this.scanBtnAsEnter = scanBtnAsEnter;
        }

        public boolean isPickAndPack() {
            return pickAndPack;
        }

        public void setPickAndPack(boolean pickAndPack) {
            this.pickAndPack = pickAndPack;
        }

        public boolean isAutoOnline() {
            return autoOnline;
        }

        public void setAutoOnline(boolean autoOnline) {
            this.autoOnline = autoOnline;
        }

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public boolean isMultiBarcodeEnabled() {
            return multiBarcodeEnabled;
        }

        public void setMultiBarcodeEnabled(boolean multiBarcodeEnabled) {
            this.multiBarcodeEnabled = multiBarcodeEnabled;
        }

        public boolean isPrintEnlarge() {
            return printEnlarge;
        }

        public void setPrintEnlarge(boolean printEnlarge) {
            this.printEnlarge = printEnlarge;
        }

        public boolean isLogEnabled() {
            return logEnabled;
        }

        public void setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
        }

        @Deprecated
        public Map<Integer, PrintConfigVO> getWorkOrderPrintConfig() {
            return workOrderPrintConfig;
        }

        @Deprecated
        public void setWorkOrderPrintConfig(Map<Integer, PrintConfigVO> workOrderPrintConfig) {
            this.workOrderPrintConfig = workOrderPrintConfig;
        }

        /**
         * Overloads the map getter with a key lookup. It returns null both when the map was never
         * set and when the key is absent, so a null result does not tell these two cases apart.
         */
        @Deprecated
        public PrintConfigVO getWorkOrderPrintConfig(Integer key) {
            if (workOrderPrintConfig == null) {
                return null;
            }
            return workOrderPrintConfig.get(key);
        }

        public List<PrintConfigVO> getPrinters() {
            return printers;
        }

        public void setPrinters(List<PrintConfigVO> printers) {
            this.printers = printers;
        }

        /**
         * Scans the list in order and returns the first printer whose name equals printerName
         * exactly, case-sensitive. Entries with a null name never match, and with duplicate names
         * the later entries are never returned: for printers [A, B, C] where A and C are both
         * named "pack", "pack" gives A. A null list, a null name or no match gives null.
         */
        public PrintConfigVO getPrinterByName(String printerName) {
            if (printers == null || printerName == null) {
                return null;
            }
            for (PrintConfigVO pcv : printers) {
                if (printerName.equals(pcv.getPrinterName())) {
                    return pcv;
                }
            }
            return null;
        }

        public boolean isWeighEnabled() {
            return weighEnabled;
        }

        public void setWeighEnabled(boolean weighEnabled) {
            this.weighEnabled = weighEnabled;
        }
    }
}
