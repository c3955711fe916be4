// Stand-in for the Huawei RSA signer: SHA1withRSA with a Base64 PKCS#8 key; null when the key is unusable.
package com.android.huawei.pay.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class Rsa {
    public static String sign(String content, String privateKey) {
        try {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            s.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
