/*
 * Hashes a string with SHA-1 and returns the digest as uppercase hexadecimal.
 */
package com.calmelix.restcall.helper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Helper {

    public static String sha1(String stringToDigest) {
        MessageDigest mDigest = null;
        try {
            mDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        mDigest.reset();
        // The string is encoded with the platform default charset before hashing.
        byte[] sha1hash = mDigest.digest(stringToDigest.getBytes());

        // Width is twice the byte count, so 20 bytes give 40 digits, and zero padding keeps
        // leading zero bytes; signum 1 keeps the number positive.
        return String.format("%0" + (sha1hash.length * 2) + 'X', new BigInteger(1, sha1hash));

    }

}
