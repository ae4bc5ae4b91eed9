package jp.co.zallalin.StarT.Json;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import jp.co.zallalin.StarT.Utilities.Utils;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as disconnected.
        boolean connected = ((nwInfo != null) && (nwInfo.isConnected()));
        // While registered, losing the network clears the flag and fires the event;
        // regaining it does nothing. While not registered, each reconnect registers again with
        // empty credentials.
        if (Utils.registered)
        {
            if (!connected)
            {
                Utils.registered = false;
                Utils.fireEvent();
            }
        }
        else
        {
            if (connected)
            {
                refreshSession(context);
            }
        }
    }

    private void refreshSession(Context context)
    {
        if (!Utils.registered)
        {
            Utils.registerSip("", "", "");
        }
    }
}
