package com.cylerix.jporolibs.g;

import android.content.Context;
import android.net.Uri;

import com.cylerix.jporolibs.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Signer {
    public static final Signer session = new Signer();

    private Mac mac;

    /**
     * Returns the lesson server's URL of the file, signed with an HMAC of its name; the secret's
     * text is the key as it stands.
     */
    public synchronized String sign(Context context, String secret, String fileName) {
        try {
            if (mac == null) {
                mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            }
            byte[] signature = mac.doFinal(fileName.getBytes(StandardCharsets.UTF_8));
            return context.getString(R.string.lesson_server_url) + Uri.encode(fileName)
                    + "?signature=" + String.format("%064x", new BigInteger(1, signature));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the session: the next sign starts afresh */
    public synchronized void release() {
        mac = null;
    }
}
