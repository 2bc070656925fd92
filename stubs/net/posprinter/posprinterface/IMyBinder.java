// Stands in for the Xprinter SDK's service binder interface.
package net.posprinter.posprinterface;

/**
 * Every call is queued and run in call order on the service's one worker thread; the callback is
 * invoked on that thread.
 */
public interface IMyBinder {
    void ConnectNetPort(String ip, int port, TaskCallback callback);

    void ConnectBtPort(String mac, TaskCallback callback);

    void WriteSendData(TaskCallback callback, ProcessData processData);

    void DisconnectCurrentPort(TaskCallback callback);
}
