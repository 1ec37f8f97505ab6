package security;

import java.io.IOException;

/**
 * Checks a store purchase's signed data against its signature with the app's licence public key.
 * That key is not part of this code base, so no signature can be verified and every purchase is
 * refused (the check fails closed).
 */
public final class PurchaseVerifier {
    private PurchaseVerifier() {
    }

    public static boolean verify(String signedData, String signature) throws IOException {
        return false;
    }
}
