/*
 * Sends a GOTOMAIN message to a Handler, with the status carried in arg1 as -1 for true and 0 for
 * false.
 */
package jp.co.zallalin.StarT.Json;

import android.os.Handler;
import android.os.Message;

class MessageHelper
{
	public static void postGotoMain(Handler target, boolean status)
	{
		Message.obtain(target
				, MessageType.STR_GOTOMAIN.ordinal()
				, status ? -1 : 0, 0, null)
				.sendToTarget()
				;
	}

	public static void postUnused(Handler target, boolean unused)
	{
	}
}
