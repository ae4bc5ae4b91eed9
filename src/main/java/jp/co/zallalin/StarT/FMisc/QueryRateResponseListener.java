package jp.co.zallalin.StarT.FMisc;

import jp.co.zallalin.StarT.Json.ResultCallback;
import jp.co.zallalin.StarT.Json.ServerResponse;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.Utils;

/**
 * Handles the rate query result for QueryRateActivity. A null response (no network, an error
 * status or a body that does not parse) shows the same error as an invalid one.
 */
class QueryRateResponseListener implements ResultCallback {

    final QueryRateActivity activity;
    
    QueryRateResponseListener(QueryRateActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(String jobName, boolean success, ServerResponse resp) {
        // The result may arrive after the activity is destroyed, and its views must not be touched
        // then.
        if (activity.destroyed) {
            return;
        }
        try {
            if (resp == null) {
                this.activity.showMessage(R.string.dlg_title_net, R.string.error_register_msg);
                return;
            }
            
            // The region and rates are stored even when the response is not valid. Only the
            // display depends on isValid.
            Utils.setRegion(resp.getRegion());
            Utils.parseRates(resp.getRates());
            
            if (resp.isValid()) {
            	activity.showResults();
            }
            else {
                this.activity.showMessage(R.string.dlg_title_net, R.string.error_register_msg);
            }
        } catch (Exception e) {}
    }

}
