/*
 * At construction, reads a license file from the working directory, decrypts it with an RSA public
 * key and splits the plain text into name, street, domicile, email, organisation and expiry date.
 * verify records the outcome in verificationStatus, which isVerified reports, and isUnexpired
 * checks the parsed expiry date. Both query methods throw when there is no license data, so
 * callers must treat a missing license as an exception rather than as a false result.
 */
package model;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import org.joda.time.DateTime;

public class LicenseVerifier {
	private String name;
	private String street;
	private String domicile;
	private String email;
	private String organisation;
	private DateTime expiryDate;

	/**
	 * NONE stays set only when the file is absent; otherwise verify sets VERIFIED or NOT_ACCEPTED.
	 */
	private VerificationStatus verificationStatus = VerificationStatus.NONE;

	private enum VerificationStatus {
		NONE, VERIFIED, NOT_ACCEPTED
	};

	private static final String LICENSE_PATH = "Lizenz.spglicn";

	public LicenseVerifier() {
		try {
			String text = verify();
			if (text != null) {
				// This split accepts both \r\n and \n line endings. Text with fewer than six lines
				// throws inside the try; the exception is printed, and the remaining fields stay
				// null.
				String[] lines = text.split("\\r?\\n");
				this.name = lines[0];
				this.street = lines[1];
				this.domicile = lines[2];
				this.email = lines[3];
				this.organisation = lines[4];
				this.expiryDate = DateTimeUtil.parseDate(lines[5]);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	public boolean isVerified() throws Exception {
		if (verificationStatus == VerificationStatus.NONE) {
			throw new Exception("no license file available");
		} else if (verificationStatus == VerificationStatus.VERIFIED) {
			return true;
		} else{
			return false;
		}
	}

	public boolean isUnexpired() throws Exception {
		if(this.expiryDate == null) {
			throw new Exception("no license file available");
		}
		// The parsed expiry date lies at midnight, so adding 86,400,000 ms (one day) keeps the
		// license valid through the whole expiry day, up to the following midnight.
		if(this.expiryDate.plus(86400000L).compareTo(new DateTime()) >= 0) {
			return true;
		}
		return false;
	}
	
	private String verify() {
		if (Files.notExists(Paths.get(LICENSE_PATH))) { //license file does not exist; this is not an exception
			return null;
		}
		// X.509-encoded RSA public key (placeholder)
		byte[] encKey = { (byte) 0x00 };
		try {
			X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(encKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
	
			Cipher cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			CipherInputStream cipherInputStream = new CipherInputStream(
					new FileInputStream(LICENSE_PATH), cipher);
	
			// This buffer only sets the read chunk size; it does not change the decrypted result.
			byte[] block = new byte[64];
			int count = 0;
			// collect all bytes first so multi-byte characters split across blocks decode correctly
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			while ((count = cipherInputStream.read(block)) != -1) {
				content.write(block, 0, count);
			}
			String text = new String(content.toByteArray(), StandardCharsets.UTF_8);
			cipherInputStream.close();
			// This is reached only after the whole file has been read, so any failure in key
			// creation, cipher setup or reading ends in NOT_ACCEPTED instead.
			verificationStatus = VerificationStatus.VERIFIED;
			return text;
		} catch (Exception e) {
			System.out.println(e.getMessage()); //TODO how to process the exception?
			verificationStatus = VerificationStatus.NOT_ACCEPTED;
			return null;
		}
	}
	
	public String getName() {
		return name;
	}

	public String getStreet() {
		return street;
	}

	public String getDomicile() {
		return domicile;
	}

	public String getEmail() {
		return email;
	}

	public String getOrganisation() {
		return organisation;
	}

	public DateTime getExpiryDate() {
		return expiryDate;
	}
}
