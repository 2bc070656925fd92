/*
 * Lists the three printer command modes a slot can be switched between.
 */
package lop.wmsapp.print.gainscha;

public enum PrinterCommand {
	ESC, TSC, CPCL
}
