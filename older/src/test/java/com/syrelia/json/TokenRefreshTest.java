/*
 * Runs the app against the test server to check two error paths of its web calls. The first
 * expires the guest token on the server and makes a concert list call with it. It checks that a
 * list still comes back, that the profile holds a different token with a positive expiry, and that
 * the renewal flag is cleared. The second registers with a too-short password and checks that code
 * 101 maps to its string resource through ErrorReturn, and that codes 103 and 340 do too.
 */
package com.syrelia.json;

import com.fenberen.core.ErrorReturn;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.testing.OlderAppTest;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The error paths the older app's calls rest on: an expired token is renewed, API error codes become text. */
public class TokenRefreshTest extends OlderAppTest {

    @Test
    public void anExpiredGuestTokenIsRenewedAndTheCallRetried() {
        startApp();
        FenberenApplication app = FenberenApplication.Fenberen;
        // The token is read before it is expired so that the renewed one can be compared against
        // it.
        String old = app.getProfile().getToken().getToken();
        server.expire(old);
        // The concert list is refused with 103; the app fetches a new guest token and asks again.
        HashMap<String, Object[]> concerts = Concerts.getConcertsAll(app, app.getProfile().getToken(),
                R.string.web_services, R.string.secure_web_services);
        assertNotNull("the retried call gave no list", concerts);
        assertFalse("the reply is the refusal: " + concerts, concerts.containsKey("error"));
        String renewed = app.getProfile().getToken().getToken();
        assertNotEquals("the profile kept the expired token", old, renewed);
        assertTrue("the new token runs out at once",
                Token.getTokenExpireTime(Token.getTokenInfo(R.string.secure_web_services, renewed)) > 0);
        // The flag is static on Token, so reading it after the call returns shows whether the
        // retry path cleared it.
        assertFalse("a renewal is still marked as running", Token.qRefreshOnApiRequestInProgress);
    }

    @Test
    public void theServersErrorCodeIsShownAsItsText() throws Exception {
        startApp();
        FenberenApplication app = FenberenApplication.Fenberen;
        UserProfile tooShort = new UserProfile("eve@example.test", "ab", "", "",
                FenberenApplication.getFenberenPackageUserAgent(), app.appVersion(), app.getDevice());
        assertFalse(tooShort.Register(app, R.string.web_services, R.string.secure_web_services));
        // The server answers the short password with code 101, which getError returns as a string.
        assertEquals("101", tooShort.getError());
        assertEquals(app.getString(R.string.General_APIErrorDataObjectEmptyOrInvalid), ErrorReturn.getErrorString(app, tooShort.getError()));
        assertEquals(app.getString(R.string.General_APIErrorInvalidTokenPassed), ErrorReturn.getErrorString(app, "103"));
        assertEquals(app.getString(R.string.General_APIErrorInvalidUnOrPassword), ErrorReturn.getErrorString(app, "340"));
    }
}
