/*
 * Checks that VideoFileDetector.start() refuses in each of three cases: no licence, an unreadable
 * path, and a signature by a key other than the licensor's. In each case the detector must stay
 * stopped. Also checks that setLicenseStream refuses JSON that lacks the signature field.
 */
package com.ixmelix.android.affdex.sdk.detector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixmelix.android.affdex.sdk.AffdexException;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final VideoFileDetector detector =
            new VideoFileDetector(RuntimeEnvironment.getApplication(), "/no/video.mp4");

    /**
     * Matches by a substring of the AffdexException message, then confirms the failed start() left
     * the detector not running.
     */
    private void assertStartRefused(String reason) {
        try {
            detector.start();
            fail("start() passed the licence check");
        } catch (AffdexException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(reason));
        }
        assertFalse(detector.isRunning());
    }

    @Test
    public void startRefusesEveryLicence() throws Exception {
        // Neither a path nor a stream has been given, so the licence is still null.
        assertStartRefused("no licence given");

        // FileReader fails on the missing file, which gives the "licence file can't be read"
        // message.
        detector.setLicensePath(folder.getRoot() + "/missing.license");
        assertStartRefused("can't be read");

        // A well-formed licence signed with a key of the test's own, not the licensor's.
        JSONObject license = new JSONObject().put("test", true).put("licensee", "tests");
        // The test signs the object's text before the signature is added, just as read() drops the
        // signature before serialising. The key pair is new, so verifying against LicensorKey
        // fails.
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        signer.update(license.toString().getBytes(StandardCharsets.UTF_8));
        license.put("signature", Base64.getEncoder().encodeToString(signer.sign()));
        File file = folder.newFile("signed.license");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(license.toString());
        }
        detector.setLicensePath(file.getPath());
        assertStartRefused("signature does not verify");
    }

    @Test(expected = AffdexException.class)
    public void setLicenseStreamRefusesTextThatIsNoLicence() {
        // This JSON has no "signature" string, so getString throws JSONException, which is
        // rethrown as "not a licence".
        detector.setLicenseStream(new StringReader("{\"licensee\": \"no signature, no test flag\"}"));
    }
}
