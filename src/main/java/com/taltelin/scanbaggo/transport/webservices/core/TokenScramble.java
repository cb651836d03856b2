package com.taltelin.scanbaggo.transport.webservices.core;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Rebuilds dash-joined tokens from five Base64 particles and turns a token back into particles.
 */
public class TokenScramble {

	/**
	 * Particles are stored in order 0,1,2,3,4 but joined as 0-3-2-1-4. For example, decoded
	 * particles "a","b","c","d","e" give "a-d-c-b-e". A null array throws NullPointerException
	 * before the length check.
	 */
	public static String getTokenFromArray(final String[] encodedParticles) throws WebServiceEnvironmentException  {

		// Tokens are kept in 5 particles, so if we do not have 5, the array is invalid
		if (encodedParticles.length != 5) {
			throw new WebServiceEnvironmentException("Invalid Token");
		}
		
		final String[] decodedParticles = decodeTokenParts(encodedParticles);

		String token = "";

		// first particle
		token = decodedParticles[0];
		// dash connector (we reconstruct with dashes between particles)
		token += "-";
		// fourth particle
		token += decodedParticles[3];
		// dash connector (we reconstruct with dashes between particles)
		token += "-";
		// third particle
		token += decodedParticles[2];
		// dash connector (we reconstruct with dashes between particles)
		token += "-";
		// second particle
		token += decodedParticles[1];
		// dash connector (we reconstruct with dashes between particles)
		token += "-";
		// fifth particle
		token += decodedParticles[4];

		return token;
	}
	
	/**
	 * This mirrors getTokenFromArray. It splits on "-" and encodes the parts as 0,3,2,1,4, which
	 * restores the stored particle order. Fewer than five parts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getBase64Token(final String token) {

		final String[] parts = token.split("-");

		String decodedParticles = "";

		// Take each part and encode it
		decodedParticles += encode(parts[0]);
		decodedParticles += ",";
		decodedParticles += encode(parts[3]);
		decodedParticles += ",";
		decodedParticles += encode(parts[2]);
		decodedParticles += ",";
		decodedParticles += encode(parts[1]);
		decodedParticles += ",";
		decodedParticles += encode(parts[4]);
		decodedParticles += ",";

		return decodedParticles;
	}
	
	/**
	 * getBytes() uses the platform default charset, the same one decodeBase64 uses. NO_WRAP keeps
	 * the output on a single line.
	 */
	public static String encode(final String byteToEncode) {
		return Base64.encodeToString(byteToEncode.getBytes(), Base64.NO_WRAP);
	}
	
	/**
	 * Sized for exactly five entries, so callers must check the length first.
	 */
	private static String[] decodeTokenParts(final String[] encodedParticles) {
		
		final String[] decodedParticles = new String[5];

		// Take each part and decode it
		for (int i = 0; i < encodedParticles.length; i++) {
			final String decodedString = decodeBase64(encodedParticles[i]);
			decodedParticles[i] = decodedString;
		}

		return decodedParticles;
	}
	
	/**
	 * A flag of 0 is Base64.DEFAULT. Input that decodes to no bytes returns "". Malformed Base64
	 * throws IllegalArgumentException.
	 */
	private static String decodeBase64(final String value) {
		final byte[] decodedBinaryData = Base64.decode(value, 0);
		
		String ret = "";
		
		if (decodedBinaryData.length > 0) {
			final String decoded = new String(decodedBinaryData, Charset.defaultCharset());
			ret = decoded;
		}
		
		return ret;
	}
}
