/*
 * Checks a received byte array before it is decoded.
 */
package cn.uc.stat.net.codec;

import java.nio.ByteBuffer;

/**
 * 验证服务端返回的数据是否是 {@link ByteCodec} 的格式。
 */
public class ResponseValidator {

    public static boolean isValid(byte[] data) {
        if (data == null || data.length < ByteCodec.HEADER || data[0] != ByteCodec.MAGIC[0] || data[1] != ByteCodec.MAGIC[1]) {
            return false;
        }
        // The stored length must equal the number of bytes after the header, so an 8-byte frame
        // must store 2.
        return ByteBuffer.wrap(data, ByteCodec.MAGIC.length, 4).getInt() == data.length - ByteCodec.HEADER;
    }
}
