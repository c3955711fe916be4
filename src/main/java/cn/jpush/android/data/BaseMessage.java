package cn.jpush.android.data;

import java.io.Serializable;

/**
 * A pushed message as it travels in intents: what to fetch, where it was
 * stored and how far its download got.
 */
public class BaseMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * downloadState of a message whose download is done
     */
    public static final int FINISHED = 2;

    public String messageId;
    public String msgId;
    public String title;
    public String statusText;
    /**
     * where the payload is fetched from
     */
    public String url;
    /**
     * where the payload was stored
     */
    public String filePath;
    public boolean directSend;
    public boolean cancelled;
    public boolean needsReport;
    public boolean upgrade;
    /**
     * 0 new, -1 to be fetched again, FINISHED
     */
    public int downloadState;

    public boolean isFile() {
        return false;
    }

    public boolean isFileMessage() {
        return isFile();
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public boolean isUrl() {
        return !isFile() && url != null && url.length() > 0;
    }

    public boolean isFinished() {
        return downloadState == FINISHED;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BaseMessage && String.valueOf(msgId).equals(((BaseMessage) o).msgId);
    }

    @Override
    public int hashCode() {
        return String.valueOf(msgId).hashCode();
    }
}
