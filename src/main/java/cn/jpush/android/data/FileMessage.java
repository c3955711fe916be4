package cn.jpush.android.data;

/**
 * A message that brings a file, usually an app to install.
 */
public class FileMessage extends PushMessage {
    private static final long serialVersionUID = 1L;

    public boolean hasInstallSource;
    public String installSource;
    /**
     * package the pushed file declares
     */
    public String apkPackageName;
    /**
     * package that counts as installed at versionCode
     */
    public String packageName;
    public int versionCode;
    public boolean showNotification;
    public boolean installImmediately;

    @Override
    public boolean isFile() {
        return true;
    }
}
