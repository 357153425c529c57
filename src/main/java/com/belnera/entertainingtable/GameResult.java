/*
 * Shows the finishing time passed in the "TotalTime" extra and offers to post it to the user's
 * Facebook wall. onCreate restores a saved token, then share either posts at once or runs login
 * through LoginDialogListener, which saves the new token and then posts. Every outcome of posting
 * or logging in ends by finishing the activity.
 */
package com.belnera.entertainingtable;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class GameResult extends Activity {

	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String[] PERMISSIONS = 
		new String[] {"publish_stream"};

	/**
	 * These are the SharedPreferences file name and the keys under which saveCredentials and
	 * restoreCredentials keep the token and its expiry.
	 */
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String KEY = "facebook-credentials";

	private Facebook facebook;
	private String messageToPost;
	private Button btnFaceBook = null;
	private Button btnTwitter = null;
	private TextView txtTimeResult;
	private String totalTime="";
	
	public boolean saveCredentials(Facebook f){
		SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(KEY, MODE_PRIVATE).edit();
		editor.putString(TOKEN, f.getAccessToken());
		editor.putLong(EXPIRES, f.getAccessExpires());		
		return editor.commit();
	}

	/**
	 * With nothing stored, the token is null and the expiry 0, so the returned session check reads
	 * as not valid.
	 */
	public boolean restoreCredentials(Facebook f){
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(KEY, MODE_PRIVATE);
		f.setAccessToken(sharedPreferences.getString(TOKEN, null));
		f.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));		
		return f.isSessionValid();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		facebook = new Facebook(APP_ID);
		// Restoring before share is possible lets a stored, unexpired token skip the login dialog.
		restoreCredentials(facebook);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_over);	
		
		// The posted message falls back to fixed text when the extra is missing.
		String message = getIntent().getStringExtra("TotalTime");
		if(message==null)
			message="Test wall post";
		
		messageToPost=message;
		// totalTime reads the same extra without the fallback, so the label shows the time as
		// passed in.
		totalTime = getIntent().getStringExtra("TotalTime");
		btnFaceBook=findViewById(R.id.btnFacebook);
		txtTimeResult=findViewById(R.id.txtResultTime);
		txtTimeResult.setText("\t  In "+totalTime);		
	}
	
	/**
	 * share and doNotShare take a View, the form Android needs for click handlers named in layout
	 * XML.
	 */
	public void doNotShare(View button){
		finish();
	}

	public void share(View button){
		if(!facebook.isSessionValid()){
			loginAndPostToWall();
		}else{
			postToWall(messageToPost);
		}
	}
	public void loginAndPostToWall(){
		facebook.authorize(this, PERMISSIONS, -1, new LoginDialogListener());
	}
	public void postToWall(String message){
		try {
			// The "me" request runs first, and its result is not used.
			facebook.request("me");
			showToast("Request post me!");
			Bundle parameters = new Bundle();
			parameters.putString("message" , message );
			parameters.putString("description" , "topic share" );

			String response =  facebook.request("me/feed", parameters, "POST");
			showToast("got response: " + response);
			Log.d("Tests", "got response: " + response);
			// A null, empty or "false" response counts as a failed post.
			if(response==null || response.equals("") || response.equals("false")){
				showToast("Blank response.");
			}else{
				showToast("Message posted to your facebook wall!");
			}
			// The activity finishes after any response, and the catch block finishes it too.
			finish();
		} catch (Exception e) {
			showToast("Failed to post to wall!" + e.getMessage());
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Each failure, error or cancel callback finishes the activity, so the user never returns to
	 * the share screen.
	 */
	class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			showToast("Authentication with Facebook sucess!");
			saveCredentials(facebook);
			if(facebook.isSessionValid() && messageToPost!=null){
				postToWall(messageToPost);
			}
		}
		public void onFacebookError(FacebookError error) {			
			showToast("Authentication with Facebook failed!");
			finish();
		}
		public void onError(DialogError error) {
			showToast("Authentication with Facebook failed!");
			finish();
		}
		public void onCancel() {		
			showToast("Authentication with Facebook cancelled!");
			finish();
		}		
	}

	private void showToast(String message){
		Toast.makeText(getApplicationContext(), message , Toast.LENGTH_SHORT).show();
	}
}
