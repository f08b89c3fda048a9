/*
 * Outcome of a parsed response: a success flag, the payload, and an error message read when the
 * flag is false.
 */
package app.api.task.http;

public interface ApiResult<B extends ApiPayload>
{
	boolean isSuccess();
	B getPayload();
	String getErrorMessage();
}
