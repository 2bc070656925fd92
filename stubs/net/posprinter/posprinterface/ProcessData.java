// Stands in for the Xprinter SDK's data source: builds the command arrays just before they are sent.
package net.posprinter.posprinterface;

import java.util.List;

public interface ProcessData {
    List<byte[]> processDataBeforeSend();
}
