package com.gprinter.command;

/**
 * Stands in for the Gainscha printer command SDK: its command that switches a printer between its
 * languages. No public command set defines such a switch, so this stand-in uses its own encoding:
 * the five bytes US 'M' 'O' 'D' 'E' (1F 4D 4F 44 45) followed by one mode byte, 0 for ESC (ESC/POS),
 * 1 for TSC (TSPL) and 2 for CPCL.
 */
public class FactoryCommand {

    public enum printerMode {
        ESC(0), TSC(1), CPCL(2);

        final byte value;

        printerMode(int value) {
            this.value = (byte) value;
        }
    }

    public static byte[] changPrinterMode(printerMode mode) {
        return new byte[]{0x1F, 'M', 'O', 'D', 'E', mode.value};
    }
}
