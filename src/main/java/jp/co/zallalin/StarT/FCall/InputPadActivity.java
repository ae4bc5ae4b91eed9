/*
 * Runs a keypad screen that builds a phone number, detects a leading region code and returns the
 * number to its caller. onCreate loads code records from a string array into two maps keyed by
 * code, then binds the keys. After each key press, onClick checks whether the whole number is a
 * known code and splits the display into regionNumber and remainingDigits. Picking a flag rewrites
 * the region prefix. Dial, Cancel and Back all end in finishWithResult, which puts the number in
 * the result intent and clears the state.
 */
package jp.co.zallalin.StarT.FCall;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Utilities.PickFlagDialogFragment;
import jp.co.zallalin.StarT.Utilities.PickFlagListener;
import jp.co.zallalin.StarT.Utilities.StarTActivity;

/**
 * フルダイアラーを実装した入力パッド
 */
public class InputPadActivity extends StarTActivity implements View.OnClickListener, PickFlagListener {
    /**
     * Maps each region code to its region name. Values are cast to String on lookup because the
     * map is untyped.
     */
    private HashMap flagRegions;
    /**
     * Maps each region code to the name of its flag drawable, which getFlagResId resolves to a
     * resource id.
     */
    private HashMap flagResources;

    /**
     * Code that marks a record as having no region; loadCodes leaves such records out of both
     * maps.
     */
    private final String emptyCode = "00000";
    private String[] codes;
    /**
     * Full number as typed, region prefix included; regionNumber and remainingDigits are the two
     * parts of it.
     */
    protected String dialNumber = "";
    String regionNumber = "";
    /**
     * Part of dialNumber after the region prefix, shown in tvPadDialNumber.
     */
    String remainingDigits = "";

    /**
     * リージョンコードを設定
     * @param code リージョンコード
     */
    private void setRegion(String code) {
        // Callers pass either dialNumber itself, when it equals a known code, or an empty string
        // to clear the region.
        this.regionNumber = code;
        ((TextView)findViewById(R.id.tvPadRegionNumber)).setText(this.regionNumber);
        this.showFlag(this.regionNumber);
    }

    /**
     * 電話番号の設定を解除
     */
    final void resetDisplay() {
        // All three strings are cleared together so that remainingDigits stays a suffix of
        // dialNumber.
        this.dialNumber = "";
        this.regionNumber = "";
        this.remainingDigits = "";

        ((TextView)findViewById(R.id.tvPadRegionNumber)).setText(this.regionNumber);
        ((TextView)findViewById(R.id.tvPadDialNumber)).setText(this.remainingDigits);
        ((ImageView) findViewById(R.id.imageViewPadFlag)).setImageResource(R.drawable.unknown);
    }

    /**
     * 地域情報をリソースの配列から読み込む
     * @param ctx リソースを取得するコンテキスト
     */
    private void loadCodes(Context ctx) {
        Resources res = ctx.getResources();
        // Each record holds fields separated by "|": the code, the flag drawable name and the
        // region name, in that order.
        this.codes = res.getStringArray(R.array.code_array);

        this.flagRegions = new HashMap();
        this.flagResources = new HashMap();
        for(int i = 0; i < this.codes.length; i++) {
            String record = this.codes[i];
            // A code that appears twice keeps the last record's name and flag, since put
            // overwrites.
            if(!emptyCode.equals(this.getCode(record))) {
                this.flagRegions.put(this.getCode(record), this.getRegionName(record));
                this.flagResources.put(this.getCode(record), this.getFlagDrawable(record));
            }
        }
    }

    /**
     * 結果を設定してActivityを終了
     */
    private void finishWithResult(boolean success)
    {
        int resultCode = success ? RESULT_OK : RESULT_CANCELED;

        // The number is copied before resetDisplay clears dialNumber; otherwise the result would
        // carry an empty string.
        String phoneNumber = this.dialNumber;

        this.resetDisplay();
        Intent returnIntent = new Intent(this, DialingActivity.class);
        returnIntent.putExtra("com.zallalin.StarT.FCall.DIAL.PHONENO", phoneNumber);
        // When this activity is embedded in a parent activity, the result is set on the parent
        // instead.
        if(this.getParent() == null) {
            setResult(resultCode, returnIntent);
        }
        else {
            this.getParent().setResult(resultCode, returnIntent);
        }

        finish();
        // Runs after finish so the exit uses the slide-out animation; 0 means no enter animation.
        overridePendingTransition( 0, R.drawable.slide_bottom_out );
    }

    /**
     * ボタンを押した時のイベントを設定
     */
    private void bindButtons() {
        ((Button) findViewById(R.id.padImageButton0)).setOnClickListener(this);
        ((Button) findViewById(R.id.padImageButton1)).setOnClickListener(this);
        ((Button) findViewById(R.id.padImageButton2)).setOnClickListener(this);
        ((Button) findViewById(R.id.padImageButton3)).setOnClickListener(this);
        ((Button) findViewById(R.id.padImageButton4)).setOnClickListener(this);
        ((Button) findViewById(R.id.padImageButton5)).setOnClickListener(this);
        ((Button) findViewById(R.id.padImageButton6)).setOnClickListener(this);
        ((Button) findViewById(R.id.padImageButton7)).setOnClickListener(this);
        ((Button) findViewById(R.id.padImageButton8)).setOnClickListener(this);
        ((Button) findViewById(R.id.padImageButton9)).setOnClickListener(this);
        ((Button) findViewById(R.id.padImageButtonAsterisk)).setOnClickListener(this);
        ((Button) findViewById(R.id.padImageButtonNumberSign)).setOnClickListener(this);

        ((Button) findViewById(R.id.padImageButtonDial)).setOnClickListener(this);
        ((Button) findViewById(R.id.padImageButtonCancel)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.padImageButtonDel)).setOnLongClickListener(
                new ClearLongClickListener(this));
    }

    /**
     * Any result delivered to this activity is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * リージョン選択ダイアログの編集が行われた後に呼ばれるイベント
     * @param dialog リージョンダイアログ
     * @param flagResourceId 選択された国旗画像のリソースID
     * @param code 選択された国のリージョンコード
     */
    @Override
    public void onFlagPicked(DialogFragment dialog, int flagResourceId, String code) {
        // The picked code replaces the prefix and the digits after it are kept; for example,
        // remaining "345" with code "44" gives dialNumber "44345".
        this.regionNumber = code;
        this.dialNumber = this.regionNumber + this.remainingDigits;
        // Exceptions from the view updates are swallowed, so the strings are already changed even
        // if the display is not.
        try
        {
            ((TextView)findViewById(R.id.tvPadRegionNumber)).setText(this.regionNumber);
            ((ImageView) findViewById(R.id.imageViewPadFlag)).setImageResource(flagResourceId);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * 戻るキーが押されたときに処理を中止する
     */
    @Override
    public void onBackPressed() {
        // Back counts as cancel: RESULT_CANCELED is returned, still carrying the current number.
        this.finishWithResult(false);
    }

    /**
     * パッドのボタンがクリックされた時発生するイベント
     */
    @Override
    public void onClick(View v) {
        // Kept so that, after the switch, region detection runs only when the key actually changed
        // the number.
        String oldDialNumber = this.dialNumber;
        switch(v.getId()) {
            // 数字ボタンが押された時
            case R.id.padImageButton0:
                this.dialNumber += "0";
                break;
            case R.id.padImageButton1:
                this.dialNumber += "1";
                break;
            case R.id.padImageButton2:
                this.dialNumber += "2";
                break;
            case R.id.padImageButton3:
                this.dialNumber += "3";
                break;
            case R.id.padImageButton4:
                this.dialNumber += "4";
                break;
            case R.id.padImageButton5:
                this.dialNumber += "5";
                break;
            case R.id.padImageButton6:
                this.dialNumber += "6";
                break;
            case R.id.padImageButton7:
                this.dialNumber += "7";
                break;
            case R.id.padImageButton8:
                this.dialNumber += "8";
                break;
            case R.id.padImageButton9:
                this.dialNumber += "9";
                break;

            // *ボタンが押された時
            case R.id.padImageButtonAsterisk:
                this.dialNumber += "*";
                break;
            // #ボタンが押された時
            case R.id.padImageButtonNumberSign:
                this.dialNumber += "#";
                break;

            // 国旗が押された時
            case R.id.imageViewPadFlag:
                // Opening the picker leaves dialNumber unchanged, so only the display refresh
                // below runs.
                this.showPickFlagDialog();
                break;

            // コンタクト呼び出し
            case R.id.padImageButtonContacts:
                // Returns early, skipping region detection and the display refresh.
                this.openContacts();
                return;
            // Dialボタンが押された時
            case R.id.padImageButtonDial:
                // ダイアル番号が、空白以外の場合のみダイアルする
                if(this.dialNumber.length() > 0) {
                    // Ends with RESULT_OK. The return skips the refresh, since finishWithResult
                    // has already reset the display.
                    this.finishWithResult(true);
                }
                return;
            // Delボタンが押された時
            case R.id.padImageButtonDel:
                // On an empty number, Del does nothing.
                if(this.dialNumber.length() > 0)
                    this.dialNumber = this.dialNumber.substring(0, this.dialNumber.length() - 1);
                break;
            // Cancelボタンが押された時
            case R.id.padImageButtonCancel:
                // Ends with RESULT_CANCELED and the current number.
                this.finishWithResult(false);
                return;
            default:
                break;
        }
        if(!oldDialNumber.equals(this.dialNumber)) {
            // The whole number is looked up, not a prefix of it. A region is found only on the
            // keystroke where the number equals a code: if "1" were a code, typing 1 sets region
            // "1", and typing 2 next keeps region "1" and shows "2".
            String region = this.lookupRegion(this.dialNumber);
            if(region.length() > 0) {
                this.setRegion(this.dialNumber);
            }
            else {
                // Deleting into the prefix, e.g. from region "1" and number "1" down to "", leaves
                // the region longer than the number, so it is cleared. This keeps the substring in
                // updateDialDisplay in range.
                if(this.regionNumber.length() > this.dialNumber.length()) {
                    this.setRegion("");
                }
            }
        }
        // A number longer than 100 characters is still kept, but its display is no longer
        // refreshed.
        if(this.dialNumber.length() <= 100)
            this.updateDialDisplay();
    }

    /**
     * リージョンダイアログを表示
     */
    private void showPickFlagDialog() {
        // Shows the region picker through the support fragment manager under the tag "pick".
        PickFlagDialogFragment.newInstance(0, 0).show(getSupportFragmentManager(), "pick");
    }

    /**
     * リージョンの画像を表示
     * @param code リージョンコード
     */
    private void showFlag(String code) {
        ((ImageView) findViewById(R.id.imageViewPadFlag)).setImageResource(this.getFlagResId(code));
    }

    /**
     * リージョンコードに対応する国旗のIDを取得
     * @param code リージョンコード
     * @return 国旗画像のリソースID
     */
    private int getFlagResId(String code) {
        // The unknown flag stays for an empty code and for any exception during lookup.
        int flagResourceId = R.drawable.unknown;
        try
        {
            if(code.length() > 0) {
                String drawableName = lookupDrawableName(code);
                // getIdentifier resolves the drawable by its name at run time within this app's
                // package.
                flagResourceId = getResources().getIdentifier(
                        drawableName, "drawable", getPackageName());
            }
        }
        catch(Exception ex)
        {
        }
        return flagResourceId;
    }

    /**
     * ダイアル番号部分の表示を更新
     */
    private void updateDialDisplay() {
        // Requires regionNumber to be a prefix of dialNumber, as onClick and onFlagPicked keep it;
        // for example, "44345" with region "44" shows "345".
        this.remainingDigits = this.dialNumber.substring(this.regionNumber.length());
        ((TextView)findViewById(R.id.tvPadDialNumber)).setText(this.remainingDigits);
    }

    /**
     * リージョンコードを取得
     * @param codeRecord リージョンコード等の一行データ
     * @return リージョンコード
     */
    private String getCode(String codeRecord) {
        String parts[];
        String code = "";
        try
        {
            // "|" is escaped because split takes a regex and a bare "|" means alternation. A
            // record with no "|" yields a single field.
            parts = codeRecord.split("\\|");
            code = parts[0].trim();
        }
        catch(Exception ex)
        {
        }
        // Returns "" when the record is null or cannot be split, because the exception is caught.
        return code;
    }

    /**
     * コンタクトアプリを呼び出し
     */
    private void openContacts() {
        // Starts an activity for the PICK action on a contacts content URI.
        startActivity(new Intent("android.intent.action.PICK", Uri.parse("content://com.android.contacts/contacts/1")));
    }

    /**
     * リージョン名を取得
     * @param codeRecord リージョンコード等の一行データ
     * @return リージョン名
     */
    private String getRegionName(String codeRecord) {
        String parts[];
        String name = "";
        try
        {
            parts = codeRecord.split("\\|");
            // The region name is the third field; a record with fewer fields gives "".
            name =parts[2].trim();
        }
        catch(Exception ex)
        {
        }
        return name;
    }

    /**
     * リージョンコード等の一行データから国旗画像の名前を取得
     * @param codeRecord リージョンコード等の一行データ
     * @return 国旗画像の名前
     */
    private String getFlagDrawable(String codeRecord) {
        String parts[];
        String flag = "";
        try
        {
            parts = codeRecord.split("\\|");
            // The flag drawable name is the second field; a record with only one field gives "".
            flag =parts[1].trim();
        }
        catch(Exception ex)
        {
        }
        return flag;
    }

    private String lookupRegion(String code) {
        // Returns "" for an unknown code, which onClick treats as no region.
        return this.flagRegions.containsKey(code) ? (String) this.flagRegions.get(code) : "";
    }

    private String lookupDrawableName(String code) {
        // Returns "" for an unknown code, and getFlagResId then looks up a drawable with that
        // name.
        return this.flagResources.containsKey(code) ? (String) this.flagResources.get(code) : "";
    }

    /**
     * 初期処理
     *  リージョンコード一覧を読み込み
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pad);
        // setContentView must come first, since resetDisplay and bindButtons look up views. The
        // maps are loaded before the keys are bound because onClick reads them.
        this.resetDisplay();
        this.loadCodes(this);
        this.bindButtons();
    }
}
