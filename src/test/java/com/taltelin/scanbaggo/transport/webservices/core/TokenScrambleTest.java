/*
 * Checks how TokenScramble joins and splits five encoded particles, and which token ServiceTokens
 * picks for each environment. Only particles encoded here from short plain strings are used.
 */
package com.taltelin.scanbaggo.transport.webservices.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The token rules on particles made here; no stored token is decoded or written out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenScrambleTest {

    /**
     * Encodes each plain string in turn, so slot i of the result belongs to argument i.
     */
    private static String[] particles(String... plain) {
        String[] encoded = new String[plain.length];
        for (int i = 0; i < plain.length; i++) {
            encoded[i] = TokenScramble.encode(plain[i]);
        }
        return encoded;
    }

    @Test
    public void particlesAreJoinedInTheOrderZeroThreeTwoOneFourAndSplitBackTheSameWay() throws Exception {
        // The token holds the plain strings, so getTokenFromArray decodes each particle. It then
        // joins them with hyphens in the order 0, 3, 2, 1, 4: "aa", "dd", "cc", "bb", "ee".
        String token = TokenScramble.getTokenFromArray(particles("aa", "bb", "cc", "dd", "ee"));
        assertEquals("aa-dd-cc-bb-ee", token);

        // Splitting getBase64Token's result at commas gives particles that getTokenFromArray turns
        // back into the same token, so the two calls undo each other.
        String[] back = TokenScramble.getBase64Token(token).split(",");
        assertEquals(token, TokenScramble.getTokenFromArray(back));
    }

    @Test
    public void anythingButFiveParticlesIsRefused() {
        // Both four and six particles throw; only exactly five are accepted.
        assertThrows(WebServiceEnvironmentException.class,
                () -> TokenScramble.getTokenFromArray(particles("a", "b", "c", "d")));
        assertThrows(WebServiceEnvironmentException.class,
                () -> TokenScramble.getTokenFromArray(particles("a", "b", "c", "d", "e", "f")));
    }

    @Test
    public void serviceTokensFallBackToStageForUnknownEnvironments() throws Exception {
        WebServiceEnvironment stage = new WebServiceEnvironment(WebServiceEnvironment.STAGE);
        // An environment name that none of the known constants match.
        WebServiceEnvironment unknown = new WebServiceEnvironment("ELSEWHERE");
        WebServiceEnvironment test = new WebServiceEnvironment(WebServiceEnvironment.TEST);
        WebServiceEnvironment prod = new WebServiceEnvironment(WebServiceEnvironment.PRODUCTION);

        // The ScanBagGo token for an unknown name is the stage one, while test and production each
        // have their own.
        assertEquals(ServiceTokens.getScanBagGoServiceToken(stage), ServiceTokens.getScanBagGoServiceToken(unknown));
        assertNotEquals(ServiceTokens.getScanBagGoServiceToken(stage), ServiceTokens.getScanBagGoServiceToken(test));
        assertNotEquals(ServiceTokens.getScanBagGoServiceToken(stage), ServiceTokens.getScanBagGoServiceToken(prod));

        // The location token is shared by stage, test and unknown names; only production differs.
        assertEquals(ServiceTokens.getLocationServiceToken(stage), ServiceTokens.getLocationServiceToken(test));
        assertEquals(ServiceTokens.getLocationServiceToken(stage), ServiceTokens.getLocationServiceToken(unknown));
        assertNotEquals(ServiceTokens.getLocationServiceToken(stage), ServiceTokens.getLocationServiceToken(prod));

        // A null environment throws instead of falling back to stage.
        assertThrows(WebServiceEnvironmentException.class, () -> ServiceTokens.getScanBagGoServiceToken(null));
    }
}
