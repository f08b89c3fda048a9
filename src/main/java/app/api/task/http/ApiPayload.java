/*
 * Marker type that bounds the payload type parameter of ApiResult and ResponseParser.
 */
package app.api.task.http;

public interface ApiPayload
{
}
