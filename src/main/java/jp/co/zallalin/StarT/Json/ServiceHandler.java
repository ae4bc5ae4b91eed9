/*
 * Handler that passes GOTOMAIN and UPDATEONLINE messages to a StarTPJSUAService held through a
 * WeakReference, so pending messages do not keep the service alive. Messages are dropped once the
 * service is collected, and any other what value is ignored.
 */
package jp.co.zallalin.StarT.Json;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ServiceHandler extends Handler
{
	private final WeakReference serviceRef;
	
	public ServiceHandler(StarTPJSUAService service)
	{
		serviceRef = new WeakReference(service);
	}
		
	@Override
	public void handleMessage(Message msg)
	{
		StarTPJSUAService service = (StarTPJSUAService)serviceRef.get();
        
        if (service != null)
        {
        	// what holds a MessageType ordinal, and a nonzero arg1 means true.
        	if (msg.what == MessageType.STR_GOTOMAIN.ordinal())
        	{
        		service.notifyMain(null, (msg.arg1 != 0));
	        }
        	else if (msg.what == MessageType.STR_UPDATEONLINE.ordinal())
        	{
        		service.broadcastUpdateOnline(null, (msg.arg1 != 0));
        	}
        }
	}
}
