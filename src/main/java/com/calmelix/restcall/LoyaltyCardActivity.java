package com.calmelix.restcall;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calmelix.restcall.helper.DialogHelper;
import com.calmelix.restcall.helper.JSonHelper;
import com.calmelix.restcall.helper.SharedPreferencesHelper;
import com.calmelix.restcall.model.LoyaltyCard;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the saved loyalty card as up to 12 cards, two per row in up to six rows. The card data is
 * read from shared preferences, not from the intent.
 */
public class LoyaltyCardActivity extends Activity{
	/**
	 * Set in onCreate and cleared in finish().
	 */
	public static LoyaltyCardActivity instance = null;
	private LoyaltyCard loyaltyCard = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loyalty_card_layout);
		instance = this;

		addUIviewListeners();
		// Must run before the null check below, since every setter in that branch reads
		// loyaltyCard.
		getLoyaltyCardObject();
		if(loyaltyCard!=null){
			setPageBackground();
			setDetailText();
			setExpireDate();
			// Must follow setExpireDate, which computes the date shown here from the first
			// puncture date.
			updateUIexpireDate();
			// Runs before setCardsStatus so that a used last card loses its last-card text again.
			// In the reverse order a punctured last card would show that text.
			setCardsVisibility(loyaltyCard.getNumberOfPunctures());
			// May call restartLoyaltyCard, which finishes and relaunches this activity once every
			// card is punctured.
			setCardsStatus();
		}
		else{
			//hide the view if cant load the data
			getLoyaltyCardMainContainer().setVisibility(View.INVISIBLE);
			getPageBackgroundImageView().setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public void finish() {
		super.finish();
		instance = null;
	}

	private void addUIviewListeners(){
		getExitBtnImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("LoyaltyCardActivity", "Exit btn clicked");
				finish();
			}
		});

	}
	
	/**
	 * show only the rows needed for the number of punctures (2 cards in a row)
	 * if the number of punctures is odd, the second card of the last row is gone
	 * the last visible card gets the "congrats" text
	 * @param numberOfPunctures 
	 */
	private void setCardsVisibility(int numberOfPunctures) {
		// For example, 7 punctures give 3 + 1 = 4 rows and 8 give 4 rows. Only 1 to 12 punctures
		// map to card views.
		int numberOfRows = numberOfPunctures/2 + numberOfPunctures%2;//adding 1 if the number of punctures is odd
		int lastRow = numberOfRows;//start count from 1 for clarity 
		
		setMarginsVisibility(numberOfRows);
		Log.d("LoyaltyCardActivity","Rows"+ numberOfRows);
		
		for(int i=1;i<=numberOfRows;i++){
			getLoyaltyCardRow(i).setVisibility(View.VISIBLE);
		}
		for(int i=numberOfRows+1;i<=6;i++){
			getLoyaltyCardRow(i).setVisibility(View.GONE);
		}
		
		
		//set visibility of last cards
		getLoyaltyCard(lastRow*2-1).setVisibility(View.VISIBLE);
		if(numberOfPunctures%2!=0){//set last visible card to "congrats" if the number of punctures is odd
			getLoyaltyCard(lastRow*2-1).setText(loyaltyCard.getLastCardText());//set text to "congrats"
			getLoyaltyCard(lastRow*2).setVisibility(View.GONE);//make second card in last row gone
		}
		else{
			getLoyaltyCard(lastRow*2).setVisibility(View.VISIBLE);
			getLoyaltyCard(lastRow*2).setText(loyaltyCard.getLastCardText());//set text to "congrats" for even number of card
		}
			
		
	}
	
	/**
	 * set the status of how many cards already used and how many are still disabled 
	 */
	private void setCardsStatus() {

		// Cards 1 to cardAlreadyPunctured get the used background, empty text and are disabled.
		int cardAlreadyPunctured = loyaltyCard.getCardAlreadyPunctured();
		int numberOfPunctures = loyaltyCard.getNumberOfPunctures();

		for(int i=1;i<=cardAlreadyPunctured;i++){				
			getLoyaltyCard(i).setBackgroundResource(R.drawable.loyalty_card_used);
			getLoyaltyCard(i).setText("");
			getLoyaltyCard(i).setEnabled(false);
		}
		//enable the next card if there is one, else restart the process
		if(cardAlreadyPunctured+1 <= numberOfPunctures){
			getLoyaltyCard(cardAlreadyPunctured+1).setEnabled(true);
		}
		else{//restart the cards
			restartLoyaltyCard();
		}
		// Starts at cardAlreadyPunctured+2 so that only the next card stays enabled. For example,
		// with 3 of 10 punctured, card 4 is enabled and cards 5 to 10 are disabled.
		for(int i=cardAlreadyPunctured+2   ;i<=numberOfPunctures  ;i++){
			getLoyaltyCard(i).setEnabled(false);
		}
		
		
	}

	/**
	 * Margin views exist only for rows 2 to 6, matching getTopRowMargin.
	 */
	private void setMarginsVisibility(int numberOfRows) {
		// each row 2-6 has a margin on top , so hide the margins accordingly
		for(int i=numberOfRows+1;i<=6;i++){
			getTopRowMargin(i).setVisibility(View.GONE);
		}
		
	}
	/**
	 * remove the saved card and reopen the activity
	 */
	private void restartLoyaltyCard() {
		// The saved card is removed and ScreenActivity updated before relaunching, so the new
		// instance's onCreate reads preferences without this card.
		SharedPreferencesHelper.removeLoyaltyCard();
		ScreenActivity.updateLoyaltyCard();
		finish();
		startActivity(getIntent());//reopen activity
	}

	/**
	 * ask for the loyalty code if enough time passed since the last puncture
	 * @param view the clicked card, its tag holds the card number
	 */
	public void cardClicked(View view) {
		// The tag must be a numeric string; parseInt throws otherwise.
		String cardNumber = (String) view.getTag();
		Log.d("LoyaltyCardActivity", "Btn tag="+cardNumber);
		// When the gap since the last puncture has not passed, the click does nothing.
		if(isDiffBettwenPunctursLegal()){
			DialogHelper.showLoyaltyCodeDialog(this, new DialogHelper.LoyaltyDialogClicksListener() {
				@Override
				public void onValidatePressed(int cardNumber, String code) {
					Log.d("LoyaltyCardActivity","code: "+code +" cardNum: "+cardNumber );
					if(loyaltyCard.getCode().equals(code)){
						Log.d("LoyaltyCardActivity", "code matches!!!");
						puncturCard(cardNumber);
					}
					else{
						DialogHelper.showWrongCodeDialog(LoyaltyCardActivity.this);
					}
				}
			}, Integer.parseInt(cardNumber));
		}
	}


	private void puncturCard(int cardNum){
		//check if the card is 1st to puncture, if so activate the expire date counter
		if(cardNum==1){
			setStartDate();
			setExpireDate();
			updateUIexpireDate();
		}
		//puncture vars
		Date puncturDate = new Date();
		loyaltyCard.setLastPuncturDate(puncturDate);
		// Stores the card number as the punctured count, so cards are punctured in order.
		loyaltyCard.setCardAlreadyPunctured(cardNum);
		setCardsStatus();
		//save to sharedPrefs
		SharedPreferencesHelper.saveLoyaltyCard(loyaltyCard);
		
		//call for punturing card on server
		try {
			// A server failure is only logged; the state saved locally above stays.
			JSonHelper.getInstance().callLoyaltyCardStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//call when pucturing the first card from the flow
	private void setStartDate(){
		Date startDate = new Date();
		loyaltyCard.setFirstPuncturDate(startDate);
		SharedPreferencesHelper.saveLoyaltyCard(loyaltyCard);
	}
	
	/**
	 * set the expiring date for the card when puncturing the first card
	 * as the number of days until expired is counting from the date of the first puncture
	 */
	private void setExpireDate(){
		Date startDate = loyaltyCard.getFirstPuncturDate() ;
		if(startDate!=null){
			int days = loyaltyCard.getNumberOfDaysUntilExpired() ;
			// 1000L makes the product a long. For example, 30 days is 2,592,000,000 ms, which is
			// above the int maximum.
			long daysInMiliseconds = days * 1000L * 60L * 60L * 24L;
			long expireDate = startDate.getTime() + daysInMiliseconds; 
			
			Date expireDateInDateFormat = new Date();
			expireDateInDateFormat.setTime(expireDate);
			loyaltyCard.setExpireDate(expireDateInDateFormat);
			SharedPreferencesHelper.saveLoyaltyCard(loyaltyCard);
		}
	}
	

	/**
	 * check if the current time is bigger than last puncture plus the gap between punctures (in hours)
	 * if is not big enough, cant punctur the card
	 */
	private boolean isDiffBettwenPunctursLegal(){
		Date currentTime = new Date();
		Date lastPuncturDate = loyaltyCard.getLastPuncturDate(); 
		if(lastPuncturDate == null){
			// punctured if there is no date (its first press), no need to compare
			return true;
		}
		else{
			// Whole hours, truncated: 5h59m counts as 5. The divisor, 3,600,000, fits in an int.
			int diff = (int) ((currentTime.getTime() - lastPuncturDate.getTime() ) / (1000 * 60 * 60));
			// getTimeBetweenPunctures is in hours; 0 allows an immediate puncture.
			if(diff>=loyaltyCard.getTimeBetweenPunctures()){
				return true;
			}
			else{
				//not allowed to puncture yet
				return false;
			}
		}
	}
////////////////////////////////////////////////UI updaters\\\\\\\///////////////////////////////////////////////
	private void updateUIexpireDate(){
		Date expireDate = loyaltyCard.getExpireDate();
		if(expireDate!=null){
			String dateString;
	        // The pattern comes from resources, so it can differ per locale.
	        SimpleDateFormat sdf = new SimpleDateFormat( getResources().getString(R.string.loyalty_card_expire_date_pattern));//String holding date format		
			dateString = sdf.format(expireDate);
			String expireDateExplain = getResources().getString(R.string.loyalty_card_expire, dateString);
			getExpireTextView().setText(expireDateExplain);
		}
		else{
			// No expire date exists until the first puncture.
			getExpireTextView().setText("");
		}
	}
	
	//////////////////////////////////////////////gets\\\\\\\\\\\///////////////////////////////////////////////

	private ImageView getExitBtnImageView(){
		return (ImageView) findViewById(R.id.loyalty_card_close_btn); 
	}
	
	private TextView getPageTitleTextView(){
		return (TextView)findViewById(R.id.loyalty_card_page_title_textView); 
	}
	
	private TextView getDetailTextView(){
		return (TextView)findViewById(R.id.loyalty_card_detail_budy);
	}
	
	private TextView getExpireTextView(){
		return (TextView)findViewById(R.id.expire_textView); 
	}
	
	private ImageView getPageBackgroundImageView(){
		return (ImageView) findViewById(R.id.loyalty_card_background_imageView);
	}
	private LinearLayout getLoyaltyCardMainContainer(){
		return (LinearLayout) findViewById(R.id.loyalty_card_page_container);
	}
	/**
	 * Takes a card number from 1 to 12; other values return null.
	 */
	private TextView getLoyaltyCard(int row){
		TextView card ;
		switch (row) {
		case 1:
			card = (TextView) findViewById(R.id.card1); 
			break;
		case 2:
			card = (TextView) findViewById(R.id.card2); 
			break;
		case 3:
			card = (TextView) findViewById(R.id.card3); 
			break;
		case 4:
			card = (TextView) findViewById(R.id.card4); 
			break;
		case 5:
			card = (TextView) findViewById(R.id.card5); 
			break;
		case 6:
			card = (TextView) findViewById(R.id.card6); 
			break;
		case 7:
			card = (TextView) findViewById(R.id.card7); 
			break;
		case 8:
			card = (TextView) findViewById(R.id.card8); 
			break;
		case 9:
			card = (TextView) findViewById(R.id.card9); 
			break;
		case 10:
			card = (TextView) findViewById(R.id.card10); 
			break;
		case 11:
			card = (TextView) findViewById(R.id.card11); 
			break;
		case 12:
			card = (TextView) findViewById(R.id.card12); 
			break;
		default:
			card = null; 
			break;
		}
		return card;
	}
	
	/**
	 * Rows are 1 to 6; other values return null.
	 */
	private LinearLayout getLoyaltyCardRow(int row){
		LinearLayout rowLayout ;
		switch (row) {
		case 1:
			rowLayout = (LinearLayout) findViewById(R.id.loyalty_card_first_row_container);
			break;
		case 2:
			rowLayout = (LinearLayout) findViewById(R.id.loyalty_card_second_row_container);
			break;			
		case 3:
			rowLayout = (LinearLayout) findViewById(R.id.loyalty_card_third_row_container);
			break;			
		case 4:
			rowLayout = (LinearLayout) findViewById(R.id.loyalty_card_fourth_row_container);
			break;			
		case 5:
			rowLayout = (LinearLayout) findViewById(R.id.loyalty_card_Fifth_row_container);
			break;			
		case 6:
			rowLayout = (LinearLayout) findViewById(R.id.loyalty_card_Sixth_row_container);
			break;
		default:
			rowLayout = null;
			break;
		}
		return rowLayout;
	}	
	
	/**
	 * Only rows 2 to 6 have a top margin; other values return null.
	 */
	private View getTopRowMargin(int row){
		View margin ;
		switch (row) {
		case 2:
			margin = findViewById(R.id.vertical_margin_2); 
			break;
		case 3:
			margin = findViewById(R.id.vertical_margin_3); 
			break;
		case 4:
			margin = findViewById(R.id.vertical_margin_4); 
			break;
		case 5:
			margin = findViewById(R.id.vertical_margin_5); 
			break;
		case 6:
			margin = findViewById(R.id.vertical_margin_6); 
			break;
			default:
				margin = null; 
				break;
		}
		return margin;
	}	
	////////////////////////////////////////////////////\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\
	
	
	private void setPageBackground(){
		getPageBackgroundImageView().setImageResource(R.color.black);//set a temp background until the one from server is loaded
		// With a null or empty URL the placeholder stays.
		if(loyaltyCard.getBackgroundUrl()!=null && !loyaltyCard.getBackgroundUrl().isEmpty()){
			ImageLoader.getInstance().displayImage(loyaltyCard.getBackgroundUrl(), getPageBackgroundImageView());
		}
	}

	private void setDetailText(){
		getDetailTextView().setText(loyaltyCard.getFooterText());
	}
	private void getLoyaltyCardObject() {
		loyaltyCard = SharedPreferencesHelper.getSavedLoyaltyCard();
	}
	
	private void saveLoyaltyCardForTest(){
		LoyaltyCard loyaltyCardTest = new LoyaltyCard() ;
		loyaltyCardTest.setLastCardText("קינוח חינם!");
		loyaltyCardTest.setBackgroundUrl("http://www.freebiesgallery.com/wp-content/uploads/2013/09/paper-backgrounds.jpg");
		loyaltyCardTest.setCode("1234");
		loyaltyCardTest.setFooterText("כל ביקור במסעדת הדוגמה תוכל לנקב פעם אחת ובביקור עשירי קינוח חינם");
		loyaltyCardTest.setNumberOfDaysUntilExpired(30);
		loyaltyCardTest.setNumberOfPunctures(12);
		loyaltyCardTest.setTimeBetweenPunctures(0);
		SharedPreferencesHelper.saveLoyaltyCard(loyaltyCardTest);
		
	}

}
