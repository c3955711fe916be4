/*
 * Frames text for transport and strips the frame off again.
 */
package cn.uc.stat.net.codec;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 请求和响应的传输编码：2字节标记"M9"，4字节内容长度（大端），UTF-8内容。
 */
public class ByteCodec {
    static final byte[] MAGIC = {'M', '9'};
    static final int HEADER = MAGIC.length + 4;

    public static byte[] encode(String content) {
        byte[] text = content.getBytes(StandardCharsets.UTF_8);
        // Text ab gives 8 bytes: the marker, length 2 in four bytes, then the text.
        return ByteBuffer.allocate(HEADER + text.length).put(MAGIC).putInt(text.length).put(text).array();
    }

    public static String decode(byte[] data) {
        // Expects a frame that has already been checked; it skips the header without reading the
        // length.
        return new String(data, HEADER, data.length - HEADER, StandardCharsets.UTF_8);
    }
}
