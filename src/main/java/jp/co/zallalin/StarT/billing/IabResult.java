/*
 * Pairs a response code with a message and never changes either. Only code 0 counts as success, so
 * a cancel (-1005) or a parse failure (-1002) both report isFailure.
 */
package jp.co.zallalin.StarT.billing;

/**
 * Outcome of a billing operation: 0 is success, 7 item already owned, -1005 cancelled by the user.
 */
public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {return response == 0;}

	public boolean isFailure() {return !isSuccess();}

	public int getResponse() {return response;}

	public String getMessage() {return message;}
}
