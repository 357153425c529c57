/*
 * A tap-in-order game: the user must touch 90 numbered regions of one image in sequence, from 1 to
 * 90, while a one-second timer counts up. setCellRegion loads the region table into cell, and
 * onWindowFocusChanged records the image view's real size. Each touch scales only the current
 * number's region to that size and tests the point against it. A hit advances currentNumber, and
 * after 90 the timer is removed and GameResult is started with the time string. The back key sets
 * bStop, which freezes the count while a confirm dialog decides whether to finish.
 */
package com.belnera.entertainingtable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class GameMain extends Activity {
	private Context mContext;
	private TextView txtNumber = null;
	private TextView txtTime = null;
	private TextView txtNextNumber = null;
	private ImageView imgMain = null;
	private float currentPosX=0;
	private float currentPosY=0;
	private int currentNumber=0;
	private int nextNumber;
	private Handler timeHandler = new Handler();
	/**
	 * measureW and measureH hold the image view's on-screen size, set in onWindowFocusChanged;
	 * realW and realH are the size of the space the iCoorXY rows are written in. Until focus
	 * arrives the measures are 0, every scaled region collapses to zero size, and no touch can
	 * match.
	 */
	private float measureH=0, measureW=0;
	private float realH=517, realW=615;
	private String strTime="";
			
	/**
	 * Filled by setCellRegion so that index i holds number i+1.
	 */
	private CellRegion [] cell = null;
	/**
	 * Each row is {number, startX, endX, startY, endY} in the 615x517 image space, and row n-1
	 * holds number n; getNumberInArea picks a row by that position, not by searching the numbers.
	 */
	private int [][] iCoorXY = {
			{1, 480, 583, 105, 125}, 
			{2, 495, 585, 312, 345}, 
			{3, 405, 435, 490, 515}, 
			{4, 375, 405, 190, 205}, 
			{5, 510, 550, 160, 185}, 
			{6, 30, 124, 48, 80}, 
			{7, 460, 615, 1, 40}, 
			{8, 321, 354, 295, 365}, 
			{9, 114, 155, 255, 285}, 
			{10, 548, 582, 193, 232}, 
			{11, 365, 390, 290, 450}, 
			{12, 1, 38, 196, 220}, 
			{13, 297, 320, 270, 310}, 
			{14,  130, 185, 350, 414}, 
			{15,  355, 370, 105, 188}, 
			{16,  45, 105, 80, 100}, 
			{17,  225, 260, 90, 180}, 
			{18,  53, 85, 280, 305}, 
			{19,  460, 500, 405, 515}, 
			{20,  565, 610, 235, 280}, 
			{21,  1, 140, 1, 40}, 
			{22,  285, 330, 190, 270}, 
			{23,  285, 325, 90, 175}, 
			{24,  147, 180, 1, 245}, 
			{25,  265, 280, 105, 170},
		    {26,  185, 210, 210, 245}, 
		    {27,  110, 140, 196, 220}, 
		    {28,  220, 275, 180, 270}, 
		    {29,  482, 515, 192, 235}, 
		    {30,  185, 225, 390, 450}, 
		    {31,  185, 225, 185, 197}, 
		    {32,  587, 614, 70, 140}, 
		    {33,  205, 305,	1, 80}, 
		    {34,  410, 475, 318, 345},	
		    {35,  285, 340, 380, 450}, 
		    {36,  35, 114, 155, 195},
		    {37,  480, 595, 45, 70}, 
		    {38,  265, 297, 290, 370}, 
		    {39,  1, 30, 255, 285}, 
		    {40,  565, 600, 160, 190}, 
		    {41,  240, 265,	290, 315}, 
		    {42,  410, 435, 455, 475}, 
		    {43,  15, 45, 225, 250}, 
		    {44,  545, 610, 350, 420}, 
		    {45,  390, 425, 370, 450}, 
		    {46,  155, 220, 270, 335}, 
		    {47,  185, 225, 120, 185}, 
		    {48,  105, 125,	220, 250}, 
		    {49,  340, 380,	200, 270}, 
		    {50,  35, 85, 345, 455}, 
		    {51,  310, 360, 1, 75}, 
		    {52,  1, 50, 290, 315}, 
		    {53,  115, 145, 75, 170}, 
		    {54,  190, 220, 1, 85}, 
		    {55,  340, 360, 395, 455}, 
		    {56,  480, 585, 130, 160}, 
		    {57,  150, 210, 455, 515}, 
		    {58,  390,	430, 275, 310}, 
		    {59,  445, 505, 280, 310},
		    {60,  460, 475, 65, 140}, 
		    {61,  1, 35, 425, 515}, 
		    {62,  510, 560, 250, 300}, 
		    {63,  395, 450, 1, 260}, 
		    {64,  90, 140, 290, 315}, 
		    {65,  1, 35, 75, 160}, 
		    {66,  375, 410, 105, 140}, 
		    {67,  435, 450,	470, 495}, 
		    {68,  390, 410,	210, 260}, 
		    {69,  520, 545,	195, 245},
		    {70,  465, 505, 160, 180},
		    {71,  390, 410, 470, 495}, 
		    {72,  370, 410, 1, 100}, 
		    {73,  485, 530,	75, 100}, 
		    {74,  125, 150,	320, 345},		    
		    {75,  420, 475, 345, 405}, 
		    {76,  55, 100, 200, 225},
		    {77,  255, 280,	380, 440},	
		    {78,  55, 75, 235, 275}, 
		    {79,  375, 410,	140, 185},
		    {80,  565, 610, 285, 305}, 
		    {81,  325, 350,	120, 150},
		    {82,  215, 385, 455, 515}, 
		    {83,  90, 140, 410, 515},
		    {84,  227, 250, 310, 450}, 
		    {85,  80, 100, 235, 265}, 
		    {86,  185, 225,	90, 130}, 
		    {87,  30, 105, 120, 155}, 
		    {88,  455, 500, 235, 275}, 
		    {89,  30, 110, 315, 345},
		    {90,  500, 560, 400, 515}}; 
	
	/**
	 * nCounter is the number of elapsed seconds, and while bStop is true the runnable skips
	 * counting.
	 */
	private int nCounter=0;
	protected boolean bStop = false;
	/**
	 * The runnable reposts itself every second even while bStop is set, so pausing only freezes
	 * the count; only removeCallbacks ends the loop.
	 */
	private Runnable updateTimerMethod = new Runnable() {
		public void run() {
			if(!bStop)
			{
				nCounter++;
				// For example, nCounter 3725 gives 1 hour, 2 minutes and 5 seconds, shown as
				// "Current Time=1:02:05".
				int hours = nCounter/60/60;
				int minutes = (nCounter/60)%60;
				int seconds = nCounter%60;     // divide your total seconds by 60 to get the remainder.  this is your seconds
				strTime = "Current Time="+ hours + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
				txtTime.setText(strTime); 
			}
			timeHandler.postDelayed(this, 1000); // set time here to refresh textView
		}
	};
		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_game);
        mContext = getApplicationContext();
                
        // The first tick comes one second after creation, so the display first reads 0:00:01.
        timeHandler.postDelayed(updateTimerMethod, 1000);
        // currentNumber is the number the player must touch now and starts at 1.
        currentNumber = nextNumber = 1;
        
     // Now find the views.
        txtNumber=findViewById(R.id.txtCurrentNumber);
        txtTime=findViewById(R.id.txtTime);
        txtNextNumber=findViewById(R.id.txtNextNumber);
        imgMain=findViewById(R.id.imageMain);
       
        // This must run before any touch, because getNumberInArea reads cell.
        setCellRegion();
        
        // Configure the onTouchListener.
        imgMain.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent me) {
                // Get the x, y at the onTouch event.
            	currentPosX = me.getX();
            	currentPosY = me.getY(); 
            	
            	//FOR TESTING ONLY
            	Log.d("XXX", String.valueOf(currentPosX));
            	Log.d("YYY", String.valueOf(currentPosY));
            	//FOR TESTING ONLY
            	            	
            	int foundNumber=getNumberInArea(currentPosX, currentPosY, currentNumber);
            	
            	if(currentNumber == foundNumber)
            	{            	        
            		txtNumber.setText("Current Number="+currentNumber);
            		nextNumber=currentNumber+1;
            		txtNextNumber.setText("Looking for Number="+nextNumber);
            		// The timer is stopped before the result screen is started, so the time passed
            		// to it is final. currentNumber then moves past 90, so later events of the
            		// gesture match nothing and start no second result screen.
            		if(currentNumber==90)
            		{
            			timeHandler.removeCallbacks(updateTimerMethod);
            			GameMain.this.startActivity(new Intent(GameMain.this, GameResult.class).putExtra("TotalTime", strTime));
            		}
            		currentNumber++;
            	}
                // Returning true consumes down, move and up events alike, so every event of a
                // gesture is tested against the region.
                return true;
            }	
        });  
    }
	
	private void setCellRegion()
	{
		// The 90 slots match the 90 table rows; a longer table would overrun the array.
		cell = new CellRegion[90];
		for(int i=0; i < iCoorXY.length; i++)
		{
			cell[i] = new CellRegion();
			cell[i].setNumber(iCoorXY[i][0]);
			cell[i].setStartX(iCoorXY[i][1]);
			cell[i].setEndX(iCoorXY[i][2]);
			cell[i].setStartY(iCoorXY[i][3]);
			cell[i].setEndY(iCoorXY[i][4]);
		}
	}
	
	private int getNumberInArea(float posX, float posY, int curNumber)
	{		
		int foundNumber=0; //if it is outside of the expected region
		// After 90 is found currentNumber becomes 91, and the clamp keeps the index at the last
		// row instead of going past the array.
		int idx=curNumber-1;
		
		if(idx>89)
			idx=89;
		
		// scale the region from image coordinates to view coordinates
		float startX=cell[idx].getStartX()*measureW/realW;
		float startY=cell[idx].getStartY()*measureH/realH;
		float endX=cell[idx].getEndX()*measureW/realW;
		float endY=cell[idx].getEndY()*measureH/realH;
		
		//FOR TESTING ONLY
		Log.d("startX", String.valueOf(startX));
		//FOR TESTING ONLY
						
		if((posX>startX) && (posX<endX) && (posY>startY) && (posY<endY))
		{
			foundNumber=cell[idx].getNumber();
		}
		
		return foundNumber;
	}
	
	/**
	 * This runs when the window gains or loses focus, which happens after layout, so getWidth and
	 * getHeight are real then; each later focus change refreshes the scale.
	 */
	public void onWindowFocusChanged (boolean hasFocus)
	{		        
        // Get the dimensions of the View
        measureW=imgMain.getWidth();
        measureH=imgMain.getHeight();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// This freezes the timer while the confirm dialog is shown. No, or cancelling the
			// dialog, clears it, and Yes stops the timer and closes the game.
			bStop = true;
			// The dialog is built anew on each back press, and being cancelable, the back key or
			// an outside touch reaches the cancel listener.
			final Dialog dialog = new Dialog(GameMain.this, android.R.style.Theme_Translucent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface d) {
					bStop = false;
				}
			});
			dialog.setContentView(R.layout.custom_dialog);
			dialog.show();
			// The buttons can be found only after setContentView has inflated the dialog layout.
			Button btnYes = dialog.findViewById(R.id.btn_yes);
			btnYes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					timeHandler.removeCallbacks(updateTimerMethod);
					GameMain.this.finish();
				}
			});
			Button btnNo = dialog.findViewById(R.id.btn_no);
			btnNo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					bStop = false;
				}
			});
			return true;
		}
		// Every other key keeps the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}
	
}
