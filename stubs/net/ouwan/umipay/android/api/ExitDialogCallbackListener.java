// Stand-in for the Umipay SDK's exit-dialog listener (4 means "exit").
package net.ouwan.umipay.android.api;

public interface ExitDialogCallbackListener {
    void onExit(int resultCode);
}
