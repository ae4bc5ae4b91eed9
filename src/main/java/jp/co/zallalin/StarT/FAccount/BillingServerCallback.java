/*
 * Handles the server's answer to a reported purchase. The result string is saved as the session
 * key, and an OK or DUPLICATED value, in any letter case, moves on to consuming the purchase. An
 * invalid answer finishes with the answer's text. A null answer, or a valid one with another
 * result, finishes with "server error: " followed by the answer. A destroyed activity ignores the
 * reply.
 */
package jp.co.zallalin.StarT.FAccount;

import jp.co.zallalin.StarT.Json.ResultCallback;
import jp.co.zallalin.StarT.Json.ServerResponse;
import jp.co.zallalin.StarT.Utilities.Utils;

class BillingServerCallback implements ResultCallback{

	final BillingActivity billingActivity;

	BillingServerCallback(BillingActivity act){
		this.billingActivity = act;
	}

	@Override
	public void onResult(String name, boolean success, ServerResponse details) {
		if(billingActivity.destroyed)
			return;

		try {
			if(details != null)
			{
				Utils.setSessionKey(details.getResult());

				if(details.isValid())
				{
					if(Utils.getSessionKeyValue().equalsIgnoreCase("OK")
						|| Utils.getSessionKeyValue().equalsIgnoreCase("DUPLICATED") )
					{
						//Yes, consume iab purchase
						billingActivity.purchaseOrConsume(true);
						return;
					}
				}
				else{
					billingActivity.finishWithResult(false, details.toString());
					return;
				}
			}

			// Reached for a null reply, giving "server error: null", or for a valid reply whose
			// result is neither OK nor DUPLICATED.
			billingActivity.finishWithResult(false, "server error: " + details);

		} catch (Exception ex) {
		}

	}

}
