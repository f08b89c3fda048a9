/*
 * Runs sign-in, sign-up and password-reset requests through the work service and turns each answer
 * into an AuthResult for the caller's AuthCallback. Every public request method goes through
 * sendRequest, which keeps the callback weakly and remembers the id of the enqueued job. The
 * shared responseListener ignores any response whose id isn't the latest one. Results pass through
 * setValue of MainThreadValue, so onValueChanged, which chooses onSuccess, onAuthError or
 * onFailure, runs on the main thread.
 */
package app.content.sync;

import android.os.Handler;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

import app.api.task.FacebookUser;
import app.api.task.LoginParams;
import app.api.task.RegisterParams;
import story.model.User;
import app.network.error.NetworkException;
import com.talvelia.service.work.WorkError;
import com.talvelia.service.work.WorkResult;
import com.talvelia.service.work.WorkServiceClient;
import com.talvelia.service.work.WorkType;
import com.talvelia.service.work.WorkListener;

public class AuthManager extends MainThreadValue<AuthManager.AuthResult> {

    private final WorkServiceClient scheduler;

    /**
     * Weak, so a pending request does not keep the callback alive; if it has been collected when
     * the result arrives, the result is dropped.
     */
    private Reference<AuthCallback> callbackRef;

    /**
     * Id of the most recent request; a new request replaces it, so answers to any earlier request
     * no longer match and are ignored.
     */
    private long requestId;

    public AuthManager(WorkServiceClient scheduler, Handler mainHandler) {
        super(mainHandler, null);
        this.scheduler = scheduler;
    }

    private void sendRequest(AuthCallback callback, WorkType task, Object payload) {
        callbackRef = new WeakReference<AuthCallback>(callback);
        requestId = scheduler.enqueue(task,responseListener,payload);
    }

    private final WorkListener<WorkType> responseListener = new WorkListener<WorkType>() {
        @Override
        public void onFinished(WorkType task, long requestId) {
            // Data for a password reset is ignored in onData, so its completion is reported here
            // as a result with neither user nor error, which onValueChanged passes to onFailure.
            if (requestId == AuthManager.this.requestId && task == WorkType.RESET_PASSWORD) {
                setValue(new AuthResult(null,null));
            }
        }

        @Override
        public void onData(WorkType task, long requestId, WorkResult resultObject) {
            // Every other task delivers the signed-in user as its payload; the cast assumes a
            // User.
            if (requestId == AuthManager.this.requestId && task != WorkType.RESET_PASSWORD) {
                final User resultUser = (User) resultObject.getPayload();
                setValue(new AuthResult(resultUser,null));
            }
        }

        @Override
        public void onError(WorkType task, long requestId, WorkError resultObject) {
            if (requestId == AuthManager.this.requestId) {
                AuthError errorType = AuthError.GENERAL;
                // An unknown host means no connection, and a NetworkException is matched by a
                // substring of its message, e.g. a message containing "Incorrect Email/Password"
                // gives WRONG_EMAIL_OR_PASSWORD; anything else, including a null message, stays
                // GENERAL.
                if (resultObject.matchesClass(UnknownHostException.class)) {
                    errorType = AuthError.NO_INTERNET;
                } else if (resultObject.matchesClass(NetworkException.class)) {
                    final String message = resultObject.getMessage();
                    if (message != null) {
                        if (message.contains("Email already exists")) {
                            errorType = AuthError.EMAIL_ALREADY_EXISTS;
                        } else if (message.contains("email address not found")) {
                            errorType = AuthError.EMAIL_NOT_FOUND;
                        } else if (message.contains("Incorrect Email/Password")) {
                            errorType = AuthError.WRONG_EMAIL_OR_PASSWORD;
                        }
                    }
                }
                setValue(new AuthResult(null, errorType));
            }
        }
    };

    public void resetPassword(AuthCallback callback, String email) {
        sendRequest(callback, WorkType.RESET_PASSWORD, email);
    }

    public void nativeLogin(AuthCallback callback, String email, String password) {
        sendRequest(callback, WorkType.NATIVE_LOGIN, new LoginParams(email,password));
    }


    public void nativeSignUp(AuthCallback callback, String firstName, String lastName, String email, String password) {
        sendRequest(callback, WorkType.NATIVE_SIGN_UP, new RegisterParams(firstName, lastName, email, password));
    }

    public void facebookLogin(AuthCallback callback, String facebookId, String email, String firstName, String lastName, String gender, String localCode, String timeZone) {
        sendRequest(callback,WorkType.FACEBOOK_LOGIN,new FacebookUser(facebookId, email, firstName, lastName, gender, localCode, timeZone));
    }

    /**
     * Runs on the main thread, directly or via post; a user wins over an error, and with both null
     * the result came from a completed password reset.
     */
    @Override
    protected void onValueChanged(AuthResult value, boolean fromPost) {
        final Reference<AuthCallback> reference = callbackRef;
        if (reference != null) {
            final AuthCallback listener = reference.get();
            if (listener != null) {
                if (value.user != null) {
                    listener.onSuccess(value.user);
                } else if (value.error != null) {
                    listener.onAuthError(value.error);
                } else {
                    listener.onFailure();
                }
            }
        }
    }

    /**
     * This class sets at most one of user and error, and neither for a completed password reset.
     */
    public class AuthResult {

        final AuthError error;
        final User user;

        AuthResult(User user, AuthError error) {
            this.error = error;
            this.user = user;
        }
    }

    public enum AuthError {
        GENERAL, NO_INTERNET, EMAIL_ALREADY_EXISTS, EMAIL_NOT_FOUND, WRONG_EMAIL_OR_PASSWORD
    }
    
    public interface AuthCallback {

        void onSuccess(User user);

        void onFailure();

        void onAuthError(AuthError error);
    }
}
