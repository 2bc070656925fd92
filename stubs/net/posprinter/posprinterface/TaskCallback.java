// Stands in for the Xprinter SDK's task callback: the result of one queued printer task.
package net.posprinter.posprinterface;

public interface TaskCallback {
    void OnSucceed();

    void OnFailed();
}
