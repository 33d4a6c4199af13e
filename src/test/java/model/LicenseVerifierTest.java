/*
 * Without Lizenz.spglicn in the working directory, both verification calls throw and getName gives
 * null; the first assertion fails at once if such a file is present.
 */
package model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

class LicenseVerifierTest {

	@Test
	void withoutLicenceFileItIsADemo() {
		assertFalse(new File("Lizenz.spglicn").exists());
		LicenseVerifier verifier = new LicenseVerifier();
		Exception e = assertThrows(Exception.class, verifier::isVerified);
		assertEquals("no license file available", e.getMessage());
		assertThrows(Exception.class, verifier::isUnexpired);
		assertNull(verifier.getName());
	}
}
