package com.ixmelix.android.affdex.sdk.detector;

import com.ixmelix.android.affdex.sdk.AffdexException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.inject.Inject;

/**
 * Reads the detector's licence and checks its signature against the licensor's public key.
 * <p>A licence is a JSON object holding a boolean "test" flag and a Base64 "signature": a
 * SHA256withRSA signature over the UTF-8 text of the same object without its signature.
 */
class LicenseHelper {

    /**
     * A parsed licence.
     */
    static class License {
        private final String content;
        private final byte[] signature;
        private final boolean testLicense;

        License(String content, byte[] signature, boolean testLicense) {
            this.content = content;
            this.signature = signature;
            this.testLicense = testLicense;
        }

        /**
         * The flag lies inside the signed text, so changing it makes verification fail.
         */
        boolean isTestLicense() {
            return testLicense;
        }
    }

    /**
     * At most one of these is set. Each setter clears the other, so the later call wins.
     */
    private String licensePath;
    private License license;

    @Inject
    LicenseHelper() {
    }

    /**
     * Keeps the path; the file is read when validateLicense runs.
     */
    void setLicensePath(String path) {
        licensePath = path;
        // Dropped so that a licence parsed earlier cannot pass once a path is set.
        license = null;
    }

    /**
     * Reads and parses the licence now.
     */
    void parseLicense(Reader reader) {
        license = read(reader);
        // Cleared so that validateLicense does not read a file over the licence just parsed.
        licensePath = null;
    }

    private static License read(Reader reader) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader lines = new BufferedReader(reader);
            for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                // Line breaks become '\n', which JSON parsing ignores.
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            throw new AffdexException("licence can't be read", e);
        }
        try {
            JSONObject json = new JSONObject(text.toString());
            // A missing key throws JSONException and bad Base64 throws IllegalArgumentException.
            // Both end as "not a licence".
            byte[] signature = Base64.getDecoder().decode(json.getString("signature"));
            boolean testLicense = json.getBoolean("test");
            json.remove("signature");
            // The bytes later verified are JSONObject.toString of the object without its
            // signature, not the file's own text. Spacing in the file does not matter, but the
            // signer must have signed that same serialisation.
            return new License(json.toString(), signature, testLicense);
        } catch (JSONException | IllegalArgumentException e) {
            throw new AffdexException("not a licence", e);
        }
    }

    /**
     * Refuses with AffdexException when no licence was given, when the path's file can't be read or
     * parsed, or when the licence's signature does not verify.
     */
    void validateLicense() {
        if (licensePath != null) {
            // The file is read again on every call and closed by try-with-resources. A parse
            // failure inside read comes out as "not a licence", not caught below.
            try (Reader reader = new FileReader(licensePath)) {
                license = read(reader);
            } catch (IOException e) {
                // A missing file is a FileNotFoundException, so it ends here as "can't be read".
                throw new AffdexException("licence file can't be read: " + licensePath, e);
            }
        }
        if (license == null) {
            throw new AffdexException("no licence given: call setLicensePath or setLicenseStream");
        }
        boolean verified;
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            // LicensorKey.PUBLIC_KEY is decoded from Base64 as X.509 public-key bytes.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(LicensorKey.PUBLIC_KEY))));
            verifier.update(license.content.getBytes(StandardCharsets.UTF_8));
            verified = verifier.verify(license.signature);
        } catch (GeneralSecurityException e) {
            // Any crypto failure, such as a bad key or an unknown algorithm, counts as not
            // verified and gives one message.
            verified = false;
        }
        if (!verified) {
            throw new AffdexException("licence signature does not verify");
        }
    }

    License getLicense() {
        return license;
    }
}
