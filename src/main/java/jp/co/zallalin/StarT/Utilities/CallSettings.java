/*
 * Public mutable fields for status, text, priority and timing values; the constructor zeroes every
 * number except priority, which starts at 6, and empties both strings.
 */
package jp.co.zallalin.StarT.Utilities;

public class CallSettings {
	public int statusCode;
	public int flags;
	public String label;
	public int priority;
	public String description;
	public long startTime;
	public long endTime;
	public long duration;
	public int  count;
	public CallSettings() {
		statusCode = 0;
		flags = 0;
		label = "";
		priority = 6;
		description = "";
		startTime = 0;
		endTime = 0;	
		duration = 0;
		count = 0;
	}
}
