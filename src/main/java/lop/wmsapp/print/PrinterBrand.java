package lop.wmsapp.print;

//打印机品牌
public enum PrinterBrand {
    /**
     * Constant names must match the configured printerBrand string exactly, because getPrinter
     * looks them up with valueOf.
     */
    xprinter,        //芯烨
    gainscha;        //佳博
}
