/*
 * Printer command languages; PrinterModule prints labels only for TSC.
 */
package lop.wmsapp.print;

//打印机指令
public enum PrinterInstruction {
    CPCL, ESC, TSC;
}
