package app.content.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvelia.ezslidelyshowExp.ui.core.VGApp;
import host.Backend;
import story.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-up, login, password reset and Facebook login through AuthManager, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobsTest {
    private AuthManager auth;
    private Result result;
    private final String email = "u" + System.nanoTime() + "@example.com";

    /** What AuthManager delivered to its callback on the main thread. */
    static class Result implements AuthManager.AuthCallback {
        User user;
        AuthManager.AuthError error;
        boolean failure;

        @Override
        public void onSuccess(User user) {
            this.user = user;
        }

        @Override
        public void onFailure() {
            failure = true;
        }

        @Override
        public void onAuthError(AuthManager.AuthError error) {
            this.error = error;
        }

        boolean arrived() {
            return user != null || error != null || failure;
        }
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
        auth = ((VGApp) RuntimeEnvironment.getApplication()).getHandlerRunner();
    }

    private Result await() {
        Result r = result;
        assertTrue(Backend.runUntil(r::arrived));
        return r;
    }

    private Result signUp(String address) {
        auth.nativeSignUp(result = new Result(), "Ann", "Bee", address, "secret1");
        return await();
    }

    @Test
    public void signUpThenLoginReturnTheStoredUser() {
        User signedUp = signUp(email).user;
        assertEquals("Ann", signedUp.getFirstName());
        assertEquals(email, signedUp.getEmail());
        assertFalse(signedUp.getUserToken().isEmpty());

        auth.nativeLogin(result = new Result(), email, "secret1");
        User loggedIn = await().user;
        assertEquals(signedUp.getUserId(), loggedIn.getUserId());
        assertFalse(signedUp.getUserToken().equals(loggedIn.getUserToken()));
    }

    @Test
    public void serverRefusalsReachTheCallbackAsTheirKinds() {
        signUp(email);
        assertEquals(AuthManager.AuthError.EMAIL_ALREADY_EXISTS, signUp(email).error);

        auth.nativeLogin(result = new Result(), email, "wrong");
        assertEquals(AuthManager.AuthError.WRONG_EMAIL_OR_PASSWORD, await().error);

        auth.resetPassword(result = new Result(), "nobody" + email);
        assertEquals(AuthManager.AuthError.EMAIL_NOT_FOUND, await().error);
    }

    @Test
    public void resetForAKnownEmailEndsWithoutUserOrError() {
        signUp(email);
        auth.resetPassword(result = new Result(), email);
        assertTrue(await().failure);
    }

    @Test
    public void facebookLoginFindsOrCreatesTheUser() {
        String fbId = String.valueOf(System.nanoTime());
        auth.facebookLogin(result = new Result(), fbId, "", "Fay", "Bee", "female", "en_US", "2");
        User first = await().user;
        assertEquals("Fay", first.getFirstName());

        auth.facebookLogin(result = new Result(), fbId, "", "Fay", "Bee", "female", "en_US", "2");
        assertEquals(first.getUserId(), await().user.getUserId());
    }
}
