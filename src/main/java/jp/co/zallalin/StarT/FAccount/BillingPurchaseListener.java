package jp.co.zallalin.StarT.FAccount;

import jp.co.zallalin.StarT.billing.IabInventory;
import jp.co.zallalin.StarT.billing.IabInventoryListener;
import jp.co.zallalin.StarT.billing.IabPurchase;
import jp.co.zallalin.StarT.billing.IabResult;

/**
 * <p> the listener for the completion of the query to retrieve existing purchases inventory,
 * hands an owned purchase to {@link BillingActivity} or lets it go on,
 * implements from {@link IabInventoryListener}. </p>
 */
class BillingPurchaseListener implements IabInventoryListener{

	final BillingActivity billingActivity;

	BillingPurchaseListener(BillingActivity act){
		billingActivity = act;
	}

	/**
	 * called when the inventory query finished.
	 * @param result {@link IabResult}
	 * @param inventory {@link IabInventory}
	 */
	@Override
	public void onInventoryQueried(IabResult result, IabInventory inventory) {
		// A failed query does nothing: the activity neither goes on nor finishes here.
		if (!result.isFailure()) {
            //SUCCESS
        	try	{
        		// Checked in this order, and only the first owned SKU is handled per query.
        		String sku = "";
        		if(inventory.hasPurchase("com.zallalin.start.iab.points.100"))
					sku = "com.zallalin.start.iab.points.100";
        		else if(inventory.hasPurchase("com.zallalin.start.iab.points.300"))
					sku = "com.zallalin.start.iab.points.300";
        		else if(inventory.hasPurchase("com.zallalin.start.iab.points.1100"))
					sku = "com.zallalin.start.iab.points.1100";
        		else if(inventory.hasPurchase("com.zallalin.start.iab.points.2220"))
					sku = "com.zallalin.start.iab.points.2220";
        		else if(inventory.hasPurchase("android.test.purchased"))
					sku = "android.test.purchased";

        		// An empty sku means none of these is owned, so startOrFinish is called instead.
        		if(sku.length() > 0)
        		{
        			IabPurchase purchase = inventory.getPurchase(sku);
    				billingActivity.handlePurchase(purchase);
        		}
        		else
        		{
        			//purchase item
        			billingActivity.startOrFinish();
        		}
			}catch (Exception ex) {
				// Any exception, such as one from a null inventory, finishes with false and the
				// exception message.
				billingActivity.finishWithResult(false, ex.getMessage());
			}
        }
	}

}
