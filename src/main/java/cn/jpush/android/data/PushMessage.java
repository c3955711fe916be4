package cn.jpush.android.data;

/**
 * A message the receiver got from the push service.
 */
public class PushMessage extends BaseMessage {
    private static final long serialVersionUID = 1L;

    /**
     * to be shown as soon as it comes
     */
    public boolean immediate;
    public boolean handled;
}
