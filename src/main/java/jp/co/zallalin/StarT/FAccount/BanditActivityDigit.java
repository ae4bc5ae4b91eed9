/*
 * Runs a three-digit slot screen: three decoy wheels spin while the lottery request is pending,
 * and three real wheels are scrolled to the digits of the server's result. onCreate builds all six
 * wheels, shows the real group at item 0, disables the start button, sends the lottery status
 * query and starts the button blink. A start click disables the button, swaps the real group for
 * the decoy group, posts spinRunnable and then sends the lottery request. The callbacks, runnable
 * and listeners are all built with this activity, and the package-private fields and methods share
 * state with them.
 */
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
import android.widget.LinearLayout;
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
 * 現行方式.
 * 各桁ごとにスピンさせるスロット表示.
 * 偽装スロット用と本物のスロット用にWheelViewを3つずつ用意しておき、
 * 偽装スロットを回転させた後、サーバから取得した出目で本物のスロットを停止させる
 */
public class BanditActivityDigit extends StarTActivity implements StarTDialogCallback {

	/**
	 * Created lazily by queryLottery or requestLottery, whichever runs first, and reused for every
	 * later request.
	 */
	private HttpFetcher jsonClient;
	/**
	 * Receives the status query result; lotteryCallback below receives the lottery draw result.
	 */
	private ResultCallback queryCallback = new BanditDigitCallback(this);
	private ResultCallback lotteryCallback = new BanditDigitFailCallback(this);

	/**
	 * Cached from Utils.getRemainCount in refreshDisplay and restoreState; updateBalanceLabels
	 * prints this cached value, so it shows 0 until one of those has run.
	 */
	private long chances = 0;
	final int startSpeed = 100;
	final int stopSpeed = 80;
	/**
	 * These three values are the case labels in setStartButtonState; as final ints with constant
	 * initialisers they are compile-time constants, which a switch label requires.
	 */
	private final int stateSpin = 0;
	private final int stateDisabled = 1;
	private final int stateStop = 2;

	/**
	 * Set to null in onDestroy.
	 */
	public Handler handler = new Handler();
	/**
	 * Posted by beginSpin and removed by hideFakeSlots, handleNetworkError and onDestroy.
	 */
	Runnable spinRunnable = new BanditSpinRunnable(this);
	boolean isSpinning = false;
	int currentIndex = 0;
	/**
	 * Set to true as the first step of onDestroy.
	 */
	boolean isDestroyed = false;

	/**
	 * Wheel scrolled listener
	 */
	kankan.wheel.widget.OnWheelScrollListener scrollListener = new BanditWheelScrollListener(this);
	private kankan.wheel.widget.OnWheelChangedListener changedListener = new BanditWheelChangeListener(this);
	/**
	 * Replaced on every setupWheel call, so each wheel gets its own adapter and this field holds
	 * only the last one built.
	 */
	kankan.wheel.widget.adapters.NumericWheelAdapter digitAdapter = null;

	Animation blinkAnimation;
	ImageView bgStartImage;

	/**
	 * Returns the hundreds (1), tens (2) or ones (3) digit of the result.
	 */
	int digitAt(int digit, long result){
		// The long is cast to int, and only the last three decimal digits are used. Example: 12345
		// becomes 345, giving hundreds 3, tens 4 and ones 5, so digitAt(2, 12345) returns 4. A
		// negative value leaves all three digits at 0, and a digit argument outside 1–3 also
		// returns 0.
		int hun = 0;
		int ten = 0;
		int one = 0;
		try{
			int value = (int)result;
			// Strips the thousands and above, so the three wheels show value mod 1000.
			if(value >= 1000)
				value -= (value / 1000) * 1000;
			if(value >= 100){
				hun = value / 100;
				value -= hun * 100;
			}
			if(value >= 10){
				ten = value / 10;
				value -= ten * 10;
			}
			if(value >= 0){
				one = value;
			}
			if(1 == digit){
				return hun;
			}else if(2 == digit){
				return ten;
			}else if(3 == digit){
				return one;
			}
		}catch(Exception ex){}
		return 0;
	}

	///////////////////////////////////////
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
			// Status query built with FUNC_ID_QUERYLOTTERY; any exception thrown while building or
			// sending it is swallowed.
			String query = RequestParams.buildQueryString(BanditActivityDigit.this,
								 ApiFunctionId.FUNC_ID_QUERYLOTTERY,null);

			jsonClient.fetchAsync(BanditActivityDigit.this,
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
		// Each state sets a matching foreground image and background; an unknown state leaves both
		// views unchanged.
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
		Utils.showMessage(BanditActivityDigit.this,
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
		// The scroll distance is -350 - current + item. Because 350 is a multiple of the ten
		// cyclic items, the wheel passes 35 full turns and stops on item. Example: current 4, item
		// 7 gives -347, and 4 - 347 = -343, which is item 7 mod 10. delay is passed as the time
		// argument of WheelView.scroll.
		final int spinOffset = -350;
		wheel.scroll(spinOffset -wheel.getCurrentItem() + item, delay);
	}

	/**
	 * 指定ウィールアイテムを表示.
	 *
	 * @param wheelId  表示スロット マシンウィールID
	 * @param item   実際のスロット回転数
	 * @param animated   回転エフェクトを使うかどうか
	 */
	void setWheelItem(int wheelId, int item, boolean animated) {
		try{
			WheelView wheel = findWheel(wheelId);
			wheel.setCurrentItem(item, animated);
		}catch(Exception ex){
		}
	}

	/**
	 * 3つのスロットのそれぞれ指定位置にスロット表示を行う.
	 * @param spin
	 * @param result
	 */
	private void showResultSlots(int spin, long result){
		// Each wheel travels the same distance over a different time. For spin 5 (as in
		// restoreState) the times are 7000, 6000 and 5000 ms, so the ones wheel stops first and
		// the hundreds wheel last.
		scrollWheel(R.id.slot_real_1, spin * 1000 + 2000, digitAt(1, result));
		scrollWheel(R.id.slot_real_2, spin * 1000 + 1000, digitAt(2, result));
		scrollWheel(R.id.slot_real_3, spin * 1000, digitAt(3, result));
	}

	/**
	 * セットアップする Wheelを.
	 * @param wheelId マシンウィールID
	 * @param needEvents イベント通知するかどうか
	 */
	private void setupWheel(int wheelId, boolean needEvents) {
		try{
			WheelView wheel = findWheel(wheelId);
			wheel.setHasCenter(false);
			// A new 0–9 adapter is made for each wheel, so the wheels share no adapter state.
			digitAdapter = new kankan.wheel.widget.adapters.NumericWheelAdapter(BanditActivityDigit.this, 0, 9);
			digitAdapter.setTextSize(40);
			wheel.setViewAdapter(digitAdapter);
			wheel.setCurrentItem(0);// for first selected.
			wheel.setVisibleItems(3);// three visible items

			// Only the real wheels pass true, so moving the decoy wheels fires no change or scroll
			// events.
			if(needEvents){
				wheel.addChangingListener(changedListener);
				wheel.addScrollingListener(scrollListener);
			}
			// make it cyclic
			wheel.setCyclic(true);
			// Disabled; these wheels are moved only by the setCurrentItem and scroll calls in this
			// class.
			wheel.setEnabled(false);
		}catch(Exception ex){
		}
	}

	/**
	 * スタートボタンの有効化.
	 * @param enabled .
	 */
	void setStartEnabled(boolean enabled) {
		ImageButton button = (ImageButton)BanditActivityDigit.this.findViewById(R.id.buttonAccBanditStart);
		// Enabling or disabling also swaps the button artwork, so the look always matches the
		// clickable state.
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
	 * Lotteryを要する.
	 */
	private void requestLottery() {
		try{
			// request
			if(null==jsonClient){
				jsonClient = new HttpFetcher();
			}

			String query = RequestParams.buildQueryString(BanditActivityDigit.this,
									 ApiFunctionId.FUNC_ID_LOTTERY, null);

			jsonClient.fetchAsync(BanditActivityDigit.this,
					"com.zallalin.StarT.Json.Job.LOTTERY",
					query,
					lotteryCallback);

		}catch(Exception ex){}
	}

	/**
	 * 指定スロットを指定位置に移動させる
	 */
	private void setWheelIndex(int wheelId, int index){

		WheelView wheel = findWheel(wheelId);

		wheel.setCurrentItem(index);
	}
	/**
	 * 残機とBALANCEを表示させる
	 * Refresh Display.
	 */
	final void refreshDisplay(){
		// update state
		chances = Utils.getRemainCount();

		// The start button is enabled only while at least one chance remains; zero or a negative
		// count disables it.
		setStartEnabled(chances > 0);

		/// update
		TextView balance = (TextView)findViewById(R.id.accBanditBalance);
		TextView chance = (TextView)findViewById(R.id.accBanditChance);

		// Balance is formatted with two decimals, e.g. 12.5 is shown as "12.50" after the label
		// text.
		balance.setText( getResources().getString(R.string.text_bandit_balance)
							 + String.format("%1$.2f", Utils.getBalance())
							 );
		chance.setText(Long.toString(chances));
	}

	/**
	 * 復元.
	 * restore spin result.
	 */
	final void restoreState(){
		// update state
		chances = Utils.getRemainCount();

		// Order matters: showRealSlots resets the real wheels to item 0 before the scroll, so the
		// result digits land correctly, and hideFakeSlots cancels any pending spinRunnable. The
		// start button state is not changed here.
		showRealSlots();
		hideFakeSlots();
		// spin to last result.
		showResultSlots(5, Utils.getPoint());
	}

	/**
	 * 通信エラー時の表示.
	 * Show error msg and return to the fake slots.
	 */
	final void handleNetworkError(){
		try{
			// Returns the screen to the decoy wheels and cancels the spin runnable, but does not
			// re-enable the start button.
			showErrorDialog(R.string.dlg_title_net, R.string.error_register_msg);
			showFakeSlots();
			hideRealSlots();
			// handle runnable
			handler.removeCallbacks(spinRunnable);
		}catch(Exception ex){}
	}

	/**
	 * 本物のスロット表示を有効にする
	 */
	private void showRealSlots(){
		try{
			// when show real,clear scroll state.
			resetRealSlots();
			setSlotVisible(R.id.slot_real, true);
		}catch(Exception ex){}
	}

	/**
	 * hide the group of real visible group.
	 * always hide/display a group,not a single item.
	 */
	private void hideRealSlots(){
		try{
			resetRealSlots();
			setSlotVisible(R.id.slot_real, false);
		}catch(Exception ex){}
	}


	/**
	 * 偽装スロット表示を無効する 本物のスロットは重ねて表示できる
	 */
	private void hideFakeSlots(){
		try{
			setSlotVisible(R.id.slot_fake, false);
			// remove spin runnable
			handler.removeCallbacks(spinRunnable);
		}catch(Exception ex){}
	}

	/**
	 * 偽装スロット表示を有効にする.
	 */
	private void showFakeSlots(){
		try{
			setSlotVisible(R.id.slot_fake, true);
		}catch(Exception ex){}
	}

	/**
	 * 本物スロット表示と偽装スロット表示を表示.
	 * @param slotsId 表示対象スロットアイテムID
	 * @param visible 表示するかどうか
	 */
	private void setSlotVisible(int slotsId, boolean visible){
		try{
			LinearLayout group = (LinearLayout)findViewById(slotsId);
			// Only the group is null-checked. A missing wheel throws inside the try, and the catch
			// swallows it, so any later wheels in that branch are left unchanged.
			if(null != group){
				group.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
			// handle each slots eventually
			if(R.id.slot_real == slotsId){
				WheelView wheel = findWheel(R.id.slot_real_1);
				wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
				wheel = findWheel(R.id.slot_real_2);
				wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
				wheel = findWheel(R.id.slot_real_3);
				wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
			}else if(R.id.slot_fake == slotsId){
				WheelView wheel = findWheel(R.id.slot_fake_1);
				wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
				wheel = findWheel(R.id.slot_fake_2);
				wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
				wheel = findWheel(R.id.slot_fake_3);
				wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}catch(Exception ex){}
	}

	/**
	 * 偽装スロットを一定時間（スピン時間）回転させる
	 * @param spin
	 * @param result
	 */
	void startFakeSpin(int spin, long result) {
		// Every decoy wheel scrolls the same offset back to item 0 over spin seconds, e.g. spin 3
		// gives 3000 ms.
		final int delay = 1000 * spin;
		scrollWheel(R.id.slot_fake_1, delay, 0);
		scrollWheel(R.id.slot_fake_2, delay, 0);
		scrollWheel(R.id.slot_fake_3, delay, 0);
	}

	/**
	 * ボタンのフラッシュを行う
	 */
	private void startButtonBlink(){
		bgStartImage = (ImageView)findViewById(R.id.bgBtnBanditStart);
		blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
		// The alpha animation repeats forever and reverses each cycle, which makes the background
		// pulse rather than restart abruptly.
		blinkAnimation.setRepeatCount(Animation.INFINITE);
		blinkAnimation.setRepeatMode(Animation.REVERSE);
		bgStartImage.setAnimation(blinkAnimation);
		bgStartImage.startAnimation(blinkAnimation);
	}


	/**
	 * 表示残機・クレジットの表示を更新する
	 */
	final void updateBalanceLabels(){
		TextView balance = (TextView)findViewById(R.id.accBanditBalance);
		TextView chance = (TextView)findViewById(R.id.accBanditChance);

		balance.setText( getResources().getString(R.string.text_bandit_balance)
				+ String.format("%1$.2f", Utils.getBalance())
				);
		chance.setText(Long.toString(chances));
	}

	/**
	 * 「Morechance」ボタンを押下すると「MORECHANCE」のホームページに案内する
	 * morechance homepage.
	 */
	private void openNewsPage(){

		// Device id and locale tag go into the page query. The URL and a localized title are
		// passed to MiscWebActivity as the "url" and "title" extras.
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
	 * 「Start」ボタンを押下するとスピンを開始する.
	 */
	private void beginSpin() {
		// Disabling the button first stops a second press from starting a second spin and a second
		// lottery request.
		setStartEnabled(false);
		// 	when show real,clear scroll state.
		resetRealSlots();
		showFakeSlots();
		// hideRealSlots resets the real wheels again before hiding them, so they reappear from
		// item 0.
		hideRealSlots();

		// start spin
		handler.postDelayed(spinRunnable, 0);
	}

	/**
	 * 本物のスロットを先頭位置に戻す.
	 */
	private void resetRealSlots(){
		setWheelIndex(R.id.slot_real_1, 0);
		setWheelIndex(R.id.slot_real_2, 0);
		setWheelIndex(R.id.slot_real_3, 0);
	}

	/////////////////////////////////////////////////////////////////////////////////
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

		// Only the more-chance, start and back buttons are handled; any other view id is ignored.
		switch(view.getId()){
			case R.id.buttonAccBanditMoreChance:
				openNewsPage();
				break;
			case R.id.buttonAccBanditStart:
				// The spin visuals start before the lottery request is sent, so the decoy wheels
				// are already turning while the reply is pending.
				beginSpin();
				// request to server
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
		// The layout must be set before initSlots and the other calls below, because they all look
		// up views by id.
		setContentView(R.layout.activity_bandit);

		// init wheelers
		initSlots();

		showRealSlots();
		hideFakeSlots();
		// set button inavailable
		setStartEnabled(false);

		// query lottery state
		queryLottery();

		// init animation
		startButtonBlink();
	}

	/**
	 * all wheel set off limit. 0-9 by cyclic
	 */
	private void initSlots() {
		// pre init
		setupWheel(R.id.slot_fake_1, false);
		// The decoy wheels are set up without listeners and the real ones with them; the balance
		// label is then filled from the cached chances, which are still 0 at this point.
		setupWheel(R.id.slot_fake_2, false);
		setupWheel(R.id.slot_fake_3, false);
		setupWheel(R.id.slot_real_1, true);
		setupWheel(R.id.slot_real_2, true);
		setupWheel(R.id.slot_real_3, true);
		// update balance
		updateBalanceLabels();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before the cleanup runs.
		isDestroyed = true;
		try {
			// 停止するランナブル
			if(null != handler){
				handler.removeCallbacks(spinRunnable);
			}
		} catch (Exception e) {
		}finally{
			// These are cleared in finally, so they are nulled even if removeCallbacks throws. Any
			// later use of handler in this class, such as hideFakeSlots, then throws inside its
			// try and is swallowed.
			spinRunnable = null;
			handler = null;
		}

		super.onDestroy();
	}
}
