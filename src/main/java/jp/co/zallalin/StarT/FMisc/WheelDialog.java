/*
 * Shows a fragment holding a three-row wheel of fixed flags and a text field. When the keyboard's
 * Done action fires, the typed text is sent to the host activity through CountrySelectionListener
 * and the dialog closes. The wheel's position is not read. The host activity must implement
 * CountrySelectionListener, or the cast in onEditorAction throws ClassCastException.
 */
package jp.co.zallalin.StarT.FMisc;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.zallalin.StarT.R;

import kankan.wheel.widget.WheelView;

public class WheelDialog extends DialogFragment implements TextView.OnEditorActionListener {
    private EditText mEditText;

    public WheelDialog() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wheel, container);
        
        WheelView wheel = (WheelView) view.findViewById(R.id.country);
        mEditText = (EditText) view.findViewById(R.id.editTextCountry);
        mEditText.setOnEditorActionListener(this);

        wheel.setVisibleItems(3);
        wheel.setViewAdapter(new FlagWheelAdapter(this, getActivity()));
        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Return input text back to activity through the implemented listener
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            // Return input text to activity
            CountrySelectionListener activity = (CountrySelectionListener) getActivity();
            activity.onCountrySelected(mEditText.getText().toString());
            this.dismiss();
            
            return true;
        }
        // Other editor actions return false, so their default handling still runs and the dialog
        // stays open.
        return false;
    }
}
