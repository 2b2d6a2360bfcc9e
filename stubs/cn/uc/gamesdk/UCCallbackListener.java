/*
 * Stand-in for the UC game SDK's callback (cn.uc.gamesdk), which cannot be had here: only the member
 * the game calls.
 */
package cn.uc.gamesdk;

/** Receives the answer of an SDK call: a status code (0 is success) and its data. */
public interface UCCallbackListener<T> {

	void callback(int statusCode, T data);
}
