/*
 * Dialog button listener that applies the region chosen on a wheel. It reads the wheel's current
 * index and takes the flag resource id and region code at that index from the adapter. It then
 * passes both to applyRegionSelection on the dialog fragment's target fragment. The target must be
 * a DialpadFragment, and the wheel and adapter must index the same list.
 */
package jp.co.zallalin.StarT.FCall;

import android.content.DialogInterface;

import kankan.wheel.widget.WheelView;

import jp.co.zallalin.StarT.Utilities.CountryAdapter;

class WheelPickListener implements DialogInterface.OnClickListener {
    final DialpadFragment.MyAlertDialogFragment fragment;
    private final WheelView wv;
    private final CountryAdapter dataProvider;

    WheelPickListener(DialpadFragment.MyAlertDialogFragment fragment,
                      WheelView wv,
                      CountryAdapter dataProvider) {
        this.fragment = fragment;
        this.wv = wv;
        this.dataProvider = dataProvider;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        int idx = this.wv.getCurrentItem();
        int flagResId = this.dataProvider.getFlagResource(idx);
        String code = this.dataProvider.getRegionCode(idx);

        ((DialpadFragment)this.fragment.getTargetFragment()).applyRegionSelection(flagResId, code);
    }
}
