package cn.jpush.android.data;

/**
 * A message the receiver got from the push service.
 */
public class PushMessage extends PushMessage2 {
    private static final long serialVersionUID = 1L;

    /**
     * to be shown as soon as it comes
     */
    public boolean immediate;
    public boolean handled;
}
