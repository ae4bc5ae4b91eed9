package jp.co.zallalin.StarT.FAccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.zallalin.StarT.FMisc.MiscWebActivity;
import jp.co.zallalin.StarT.R;
import jp.co.zallalin.StarT.Json.HttpFetcher;
import jp.co.zallalin.StarT.Json.RequestParams;
import jp.co.zallalin.StarT.Json.ResultCallback;
import jp.co.zallalin.StarT.Utilities.ApiFunctionId;
import jp.co.zallalin.StarT.Utilities.StarTActivity;
import jp.co.zallalin.StarT.Utilities.StarTDialogCallback;
import jp.co.zallalin.StarT.Utilities.Utils;

import kankan.wheel.widget.WheelView;

/**
 * 旧方式.
 * 本物のスロット3つを回転させ、サーバから取得した出目で停止させる.
 */
public class BanditActivityDigitOld extends StarTActivity implements StarTDialogCallback {

	/**
	 * Created on first use by queryLottery or requestLottery, and both requests then reuse the
	 * same instance.
	 */
	private HttpFetcher jsonClient;
	// Http request call-backers
	private ResultCallback queryCallback = new BanditOldCallback(this);
	private ResultCallback lotteryCallback = new BanditOldMarkCallback(this);

	private final int spinDuration = 10000;
	private final int slotCount = 2;
	boolean resultArrived = true;

	// some ui control
	int currentStep = 0;
	boolean isDestroyed = false;

	// 残高・出目・残り挑戦回数.
	private double balance = 0;
	long spinResult = 0;
	private long chances = 0;

	// 回転速さ
	final int startSpeed = 100;

	// 回転停止速さ
	final int stopSpeed = 80;

	// 3モード
	private final int stateSpin = 0;	 // 回転する
	private final int stateDisabled = 1; // 無効
	/**
	 * These must stay constants with constant initializers because setStartButtonState uses them
	 * as switch case labels.
	 */
	private final int stateStop = 2;	 //  停止

	boolean isSpinning = false;
	int spinIndex = 0;
	/**
	 * Assigned in the constructor rather than at declaration. onDestroy nulls both only if handler
	 * was set.
	 */
	public Handler handler;
	Runnable spinRunnable;

	/**
	 * Wheel scrolled listener
	 */
	kankan.wheel.widget.OnWheelScrollListener scrollListener = new BanditOldWheelScrollListener(this);
	/**
	 * Wheel changed listener
	 */
	private kankan.wheel.widget.OnWheelChangedListener changedListener = new BanditOldWheelChangeListener(this);
	// adapter
	kankan.wheel.widget.adapters.NumericWheelAdapter digitAdapter = null;

	Animation blinkAnimation;
	ImageView bgStartImage;

	// ///////////////////////////////////////
	/**
	 * Query lottery, check balance and chances.
	 *
	 */
	private void queryLottery(){

		try{
			// request
			if( null == jsonClient ){
				jsonClient = new HttpFetcher();
			}
			String query = RequestParams.buildQueryString(BanditActivityDigitOld.this,
								 ApiFunctionId.FUNC_ID_QUERYLOTTERY,null);

			jsonClient.fetchAsync(BanditActivityDigitOld.this,
					"com.zallalin.StarT.Json.Job.QUERYLOTTERY",
					query,
					queryCallback);
		}catch(Exception ex){}
	}

	/**
	 * Set A Bandit Start's State
	 *
	 * @param state state constant thats defined in this class
	 */
	private void setStartButtonState(int state){
		ImageView startButton = (ImageView)findViewById(R.id.buttonAccBanditStart);
		ImageView bgButton = (ImageView)findViewById(R.id.bgBtnBanditStart);
		switch(state){
			case stateSpin:
				startButton.setImageResource(R.drawable.luckyspin);
				bgButton.setBackgroundResource(R.drawable.luckyspinbg);
				break;
			case stateDisabled:
				startButton.setImageResource(R.drawable.luckyspindisabled);
				bgButton.setBackgroundResource(R.drawable.luckyspindisabledbg);
				break;
			case stateStop:
				startButton.setImageResource(R.drawable.luckystop);
				bgButton.setBackgroundResource(R.drawable.luckystopbg);
				break;
			default:
				break;
		}
	}

	/**
	 * When network error, show msg.
	 */
	void showErrorDialog(int titleId, int msgId){
		Utils.showMessage(BanditActivityDigitOld.this,
							titleId,
							msgId);
	}

	/**
	 * start spin.
	 * @param wheelId
	 * @param delay
	 * @param item
	 */
	private void scrollWheel(int wheelId, int delay, int item){
		WheelView wheel = findWheel(wheelId);
		// With the wheel at item 3 and target 7, the value passed is -350 - 3 + 7 = -346. After
		// resetRealSlots it is -350 + item.
		final int spinOffset = -350;
		wheel.scroll(spinOffset -wheel.getCurrentItem() + item, delay);
	}

	/**
	 * 各スロットを指定の出目まで回転させる
	 * @param spin 回転時間の係数
	 * @param i    各スロットIDへの出目
	 * @param j    各スロットIDへの出目
	 * @param k    各スロットIDへの出目
	 */
	private void setResultSlots(int spin, int i, int j, int k){
		// Start is disabled and the wheels are reset to item 0 before scrolling, so every offset
		// is computed from position 0.
		spinIndex = 0;
		setStartEnabled(false);
		// 	when show real,clear scroll state.
		resetRealSlots();

		// spin
		final int base = 3000;
		// Delays are 1000 apart around base 3000. Spin 0, as restoreState passes, gives 4000, 3000
		// and 2000, and spin 2 gives 6000, 5000 and 4000.
		scrollWheel(R.id.slot_real_1, spin * 1000 + base + 1000, i);
		scrollWheel(R.id.slot_real_2, spin * 1000 + base, j);
		scrollWheel(R.id.slot_real_3, spin * 1000 + base - 1000, k);
	}

	/**
	 * 各スロットに出目を設定する
	 * @param i    各スロットIDへの出目
	 * @param j    各スロットIDへの出目
	 * @param k    各スロットIDへの出目
	 * @param visible setWheelItemへ渡すフラグ
	 */
	private void setRealSlotsVisible(int i, int j, int k, boolean visible){
		setWheelItem(R.id.slot_real_1, i, visible);
		setWheelItem(R.id.slot_real_2, j, visible);
		setWheelItem(R.id.slot_real_3, k, visible);
	}


	/**
	 * Sets the item of a wheel.
	 *
	 * @param wheelId 表示スロットマシンウィールID
	 * @param item   実際のスロット回転数
	 * @param animated   回転エフェクトを使うかどうか
	 */
	private void setWheelItem(int wheelId, int item, boolean animated) {
			// There is no try here, so a missing wheel id throws to the caller.
			WheelView wheel = findWheel(wheelId);
			wheel.setCurrentItem(item, animated);
	}


	/**
	 * spin the three real wheels to the digits of the result.
	 * 3-wheel only for Lottery slots.
	 */
	void spinToResult(int spin, long result){
		int hundred = 0;
		int ten = 0;
		int one = 0;
		// The long is narrowed to int before splitting. With spinResult 345 passed as result, as
		// restoreState does, the wheels get 3, 4 and 5.
		int value = (int)result;
		try{
			if(spinResult >= 100){
				hundred = value / 100;
				value -= hundred * 100;
			}
			if(spinResult >= 10){
				ten = value / 10;
				value -= ten * 10;
			}
			if(spinResult >= 0){
				one = value;
			}
		}catch(Exception ex){}

		setResultSlots(spin, hundred, ten, one);
	}

	/**
	 * only for Lottery result to show.
	 * set the three real wheels to the digits of the result.
	 *
	 * @param visible .
	 */
	void setResultVisible(long result, boolean visible){

		int hundred = 0;
		int ten = 0;
		int one = 0;
		int value = (int)result;
		try{
			if(spinResult >= 100){
				hundred = value / 100;
				value -= hundred * 100;
			}
			if(spinResult >= 10){
				ten = value / 10;
				value -= ten * 10;
			}
			if(spinResult >= 0){
				one = value;
			}
		}catch(Exception ex){}
		// The digits are split as in spinToResult and handed to setWheelItem with visible as the
		// animated flag.
		setRealSlotsVisible(hundred, ten, one, visible);
	}

	/**
	 * スピン番号をリセットし、スピン処理を実行する
	 * @param visible 表示フラグ
	 */
	void resetSpin(boolean visible) {
		// The counter is cleared before stopSpin runs spinRunnable, so the runnable sees index 0.
		spinIndex = 0;
		// stop
		stopSpin();
	}


	/**
	 * Lotteryを要する.
	 */
	private void requestLottery() {
		try{
			// request
			if(null==jsonClient){
				jsonClient = new HttpFetcher();
			}

			String query = RequestParams.buildQueryString(BanditActivityDigitOld.this,
									 ApiFunctionId.FUNC_ID_LOTTERY, null);

			jsonClient.fetchAsync(BanditActivityDigitOld.this,
					"com.zallalin.StarT.Json.Job.LOTTERY",
					query,
					lotteryCallback);

		}catch(Exception ex){}
	}

	/**
	 * セットアップする Wheelを.
	 * @param wheelId マシンウィールID
	 */
	private void setupWheel(int wheelId) {
		// There is no try here, so a missing wheel id makes resetSlots, and with it onCreate,
		// throw.
		WheelView wheel = findWheel(wheelId);
		wheel.setHasCenter(false);
		digitAdapter = new kankan.wheel.widget.adapters.NumericWheelAdapter(BanditActivityDigitOld.this, 0, 9);
		digitAdapter.setTextSize(40);
		wheel.setViewAdapter(digitAdapter);
		wheel.setCurrentItem(0);// for first selected.
		wheel.setVisibleItems(3);// three visible items
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrollListener);
		// make it cyclic
		wheel.setCyclic(true);
		wheel.setEnabled(false);
	}

	/**
	 * 指定スロットを指定位置に移動させる
	 */
	private void setWheelIndex(int wheelId, int index){

		WheelView wheel = findWheel(wheelId);

		wheel.setCurrentItem(index);
	}

	/**
	 * スタートボタンの有効化.
	 * @param enabled .
	 */
	private void setStartEnabled(boolean enabled) {
		ImageButton button = (ImageButton)BanditActivityDigitOld.this.findViewById(R.id.buttonAccBanditStart);
		button.setEnabled(enabled);
		if(enabled){
			setStartButtonState(stateSpin);
		}else{
			setStartButtonState(stateDisabled);
		}
	}

	private WheelView findWheel(int wheelid) {

		return (WheelView) findViewById(wheelid);
	}

	/**
	 * Refresh Display.
	 */
	final void refreshDisplay(){
		// update state
		chances = Utils.getRemainCount();
		spinResult = Utils.getPoint();
		balance = Utils.getBalance();

		setStartEnabled(chances > 0);

		/// update
		TextView balance = (TextView)findViewById(R.id.accBanditBalance);
		TextView chance = (TextView)findViewById(R.id.accBanditChance);

		balance.setText( getResources().getString(R.string.text_bandit_balance)
							 + String.format("%1$.2f", Utils.getBalance())
							 );
		chance.setText(Long.toString(chances));
	}

	/**
	 * restore a spin results.
	 */
	final void restoreState(){
		// update state
		chances = Utils.getRemainCount();
		spinResult = Utils.getPoint();
		balance = Utils.getBalance();

		setStartEnabled(chances > 0);

		// stop spin directly.
		try{
			// The handler is null after onDestroy, and the catch absorbs that case.
			handler.removeCallbacks(spinRunnable);
		}catch(Exception ex){}

		resetRealSlots();

		// Spin factor 0 gives the shortest delays, 4000, 3000 and 2000.
		spinToResult(0, spinResult);
	}


	/**
	 * Reset And Reinit Slots
	 */
	private void resetSlots(){
		// This screen has no fake wheels, and all three real wheels get both listeners.
		setupWheel(R.id.slot_real_1);
		setupWheel(R.id.slot_real_2);
		setupWheel(R.id.slot_real_3);
		// chances is still 0 here, so the count shows 0 until refreshDisplay loads it.
		refreshBalanceView();
	}

	/**
	 * init animation.
	 */
	private void initAnimation(){
		bgStartImage = (ImageView)findViewById(R.id.bgBtnBanditStart);
		blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
		blinkAnimation.setRepeatCount(Animation.INFINITE);
		blinkAnimation.setRepeatMode(Animation.REVERSE);
		bgStartImage.setAnimation(blinkAnimation);
		bgStartImage.startAnimation(blinkAnimation);
	}

	/**
	 * 「Morechance」ボタンを押下すると「MORECHANCE」のホームページに案内する
	 * morechance homepage.
	 */
	private void openNewsPage(){

		String url = String.format("http://news.example/UserService/StarTNews?deviceId=%s&lang=%s&type=android",
									Utils.getAndroidId(this),
									Utils.getLocaleTag());
		// argument
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("title",
				getResources().getString(R.string.text_bandit_morechance));

		openActivity(MiscWebActivity.class, args);
	}

	/**
	 * 本物のスロットを先頭位置に戻す.
	 */
	private void resetRealSlots(){
		setWheelIndex(R.id.slot_real_1, 0);
		setWheelIndex(R.id.slot_real_2, 0);
		setWheelIndex(R.id.slot_real_3, 0);
	}

	private void stopSpin(){
		// Both fields are set before spinRunnable runs, and the runnable runs synchronously on the
		// caller's thread, not through handler.
		currentStep = 0;
		resultArrived = false;
		spinRunnable.run();
	}

	/**
	 * 表示残機・クレジットの表示を更新する
	 */
	final void refreshBalanceView(){
		TextView balance = (TextView)findViewById(R.id.accBanditBalance);
		TextView chance = (TextView)findViewById(R.id.accBanditChance);

		balance.setText( getResources().getString(R.string.text_bandit_balance)
				+ String.format("%1$.2f", Utils.getBalance())
				);
		chance.setText(Long.toString(chances));
	}


	/////////////////////////////////////////////////////////////////////////////////
	/**
	 * called by the StarTDialog interface.
	 */
	@Override
	public void onConfirm(DialogFragment fragment, int requestCode) {
		// handle dialog event
	}


	@Override
	public void onCancel(DialogFragment fragment, int requestCode) {
	}


	/**
	 * Open Sub Activity.
	 * @param clazz activity class
	 */
	public void openActivity(Class<?> clazz, Bundle bundle){
		Intent intent = new Intent().setClass(this, clazz);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * click listener
	 */
	public void onClick(View view) {

		switch(view.getId()){
			case R.id.buttonAccBanditMoreChance:
				openNewsPage();
				break;
			// resetSpin clears resultArrived and runs the runnable before the asynchronous lottery
			// request is sent.
			case R.id.buttonAccBanditStart:
				// reset spin, press is 1st
				resetSpin(true);
				// request.
				requestLottery();
				break;
			case R.id.buttonAccBanditBack:
				finish();
				break;
			default:
				break;
		}
	}

	////////////////////////////////////////////////////////////////////
	/**
	 * Create View
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bandit);

		// init wheelers
		resetSlots();
		// set button inavailable
		setStartEnabled(false);

		// query lottery state
		queryLottery();

		// init animation
		initAnimation();
	}

	@Override
	protected void onDestroy() {
		// isDestroyed is set first. spinRunnable and handler are nulled only when handler was
		// non-null.
		isDestroyed = true;
		try {
			// 停止するランナブル
			if(null != handler){
				handler.removeCallbacks(spinRunnable);
				spinRunnable = null;
				handler = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	////////////////////////////////////////////////////////////////////
	public BanditActivityDigitOld(){

		// Created in the constructor, so the Handler binds to the thread that constructs the
		// activity.
		handler = new Handler();
		spinRunnable = new BanditOldSpinRunnable(this);
	}
}
