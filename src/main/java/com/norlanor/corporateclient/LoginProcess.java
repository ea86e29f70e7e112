/*
 * Runs the login screen: onCreate wires views, resources, the "PREFER" preferences, the dialog and
 * the server address, then every onStart records Wi-Fi state and calls startApplication to refill
 * saved credentials and maybe auto-login. A login runs Client.process on a background thread in
 * RequestAsncTaskHandler, whose result either calls doLogin or shows an error dialog. doLogin
 * persists session values, and if the service is not marked running it schedules the repeating
 * LiveRequest broadcast and starts LiveRequestService, then switches to UserInfo. Static
 * GlobalApplication flags and the "PREFER" keys, above all applicationAlreadyOpen and
 * isservicerunning, carry state between these steps and across activity instances.
 */
package com.norlanor.corporateclient;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class LoginProcess extends Activity {
	private EditText txtUserName;
	private EditText txtPassword;
	private Button btnLogin;
	private View btnSettings;
	private View btnClose;
	private SharedPreferences preferences;
	private String companyname;
	private String servername;
	private String companyURL;
	private String productURL;
	private ProgressDialog loadingDialog;
	/**
	 * Static, so every instance shares one dialog; showMessage cancels it and builds a fresh one
	 * before each message.
	 */
	private static AlertDialog message;
	/**
	 * Set in onCreate to the base context; doLogin uses it to build the alarm and the service
	 * intent.
	 */
	public static Context context;
	private SharedPreferences.Editor preferenceEditor;
	Resources resources;
	/**
	 * Static so closeApplication can stop the service that doLogin started, even from a later
	 * instance.
	 */
	public static Intent serviceIntent = null;
	ConnectionChangeReceiver myReceiver;
	static String Disconnectionmsg = null;
	
	/**
	 * The receiver is built once per instance so onResume and onPause register and unregister the
	 * same object.
	 */
	public LoginProcess(){
		myReceiver = new ConnectionChangeReceiver();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this.getBaseContext();
		setContentView(R.layout.welcome);
		initApplication();

		TextView copyright = (TextView) findViewById(R.id.copyrightText);
		copyright.setText(String.format(resources.getString(R.string.txtCopyright, companyname)));

		// A crash flag marks the app as already open, so startApplication skips the
		// isservicerunning reset and the autologin attempt.
		if(GlobalApplication.crash)
			GlobalApplication.applicationAlreadyOpen = true;

		if(GlobalApplication.showLogoutNotification) {
			if(GlobalApplication.disconnectedByAdmin) {
				showMessage(Client.getMessage(), Constants.SUCCESS);
				GlobalApplication.disconnectedByAdmin = false;
			} else
				showMessage(Client.getMessage(), Constants.SUCCESS);

			GlobalApplication.showLogoutNotification = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		//check if wifi is enabled
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// The Wi-Fi result is stored in LiveRequest.WIFIENABLED, which onPostExecute reads to
		// choose between the Wi-Fi-off and could-not-connect messages.
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWifi.isConnected())
			LiveRequest.WIFIENABLED = 1;
		else
			LiveRequest.WIFIENABLED = 0;

		startApplication();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStart follows onRestart, so clearing the flag lets startApplication reset
		// isservicerunning and try autologin again.
		GlobalApplication.applicationAlreadyOpen = false;
	}

	public void initApplication() {
		// Order matters: initResources must precede initDailog and the server lookup, and
		// initPreference must precede getServerIPAddrress, which reads the "address" key.
		initScreen();
		initResources();
		initPreference();
		initOEM();
		initDailog();
		setMACAddress();
		Client.setServerIP(getServerIPAddrress());
	}

	public boolean isSavePasswordOn() {
		// The stored "savePassword" value wins; the resource string is only the fallback, and
		// Boolean.parseBoolean turns anything but "true" (any case) into false.
		boolean isPasswordSaved = Boolean.parseBoolean(String.format(resources.getString(R.string.defaultSavePassword)));
		return preferences.getBoolean("savePassword", isPasswordSaved);
	}

	public boolean isAutologinOn() {
		boolean isAutologin = Boolean.parseBoolean(String.format(resources.getString(R.string.defaultAutologin)));
		return preferences.getBoolean("autologin", isAutologin);
	}

	public void initDailog() {
		try {
			// Non-cancelable with a single OK button, so only OK closes it; the empty cancel
			// listener does nothing when message.cancel() is called.
			message = new AlertDialog.Builder(this).create();
			message.setCancelable(false);
			message.setButton(resources.getString(R.string.lblOK), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();}});

			message.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {}
			});
		} catch(Exception ex) {}
	}

	public String getServerIPAddrress(){
		String serverIPAddress = String.format(resources.getString(R.string.defaultServerIP));
		// A saved "address" overrides the resource default; the result is also copied to
		// GlobalApplication.ipAddress, which doLogin later saves.
		serverIPAddress = preferences.getString("address",serverIPAddress);
		GlobalApplication.ipAddress = serverIPAddress;
		return serverIPAddress;
	}

	public void setMACAddress(){
		WifiManager wifiManager = (WifiManager) this.getBaseContext().getSystemService(Context.WIFI_SERVICE);
		GlobalApplication.macAddress = wifiManager.getConnectionInfo().getMacAddress();
	}

	public void initScreen() {
		txtUserName = (EditText)findViewById(R.id.txtUsername);
		txtPassword = (EditText)findViewById(R.id.txtPassword);
		btnLogin = (Button) findViewById(R.id.login);
		btnSettings = findViewById(R.id.btnSettings);
		btnClose = findViewById(R.id.btnClose);
	}

	public void initResources() {
		resources = getResources();
	}

	public void initPreference() {
		// Preferences and editor are reloaded here on each call; startApplication and
		// saveLoginDetail reopen them before writing.
		preferences = getSharedPreferences("PREFER", MODE_PRIVATE);
		preferenceEditor = preferences.edit();
	}

	public void initOEM() {
		try{
			// Guards calls made without initApplication, since every lookup below needs resources.
			if(resources == null) {
				initResources();
			}
			companyname = String.format(resources.getString(R.string.OEM_CompanyName));
			servername = String.format(resources.getString(R.string.OEM_ServerName));
			companyURL = String.format(resources.getString(R.string.OEM_CompanyURL));
			productURL = String.format(resources.getString(R.string.OEM_ProductURL));
		} catch(Exception e) {}
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	private void startApplication() {
		try {
			//Clear the client notification before starting application.
			NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			// Removes any earlier client notification before the screen is refilled.
			notificationManager.cancel(Constants.notificationId);
			// On a fresh start the service flag is cleared, so the next doLogin schedules the
			// alarm and starts the service again.
			if(!GlobalApplication.applicationAlreadyOpen) {
				initPreference();
				preferenceEditor.putBoolean("isservicerunning",false);
				preferenceEditor.commit();
			}

			if(GlobalApplication.showuserinfo) {
				//show Notification
				GlobalApplication.showLoginNotification = true;
				Intent userInfoActivity = new Intent(getBaseContext(), UserInfo.class).putExtra("changeview", "no");
				// finish() only schedules closing, so the method goes on; because
				// applicationAlreadyOpen is now true, the autologin branch below is skipped.
				startActivity(userInfoActivity);
				GlobalApplication.showuserinfo = false;
				overridePendingTransition(R.anim.slide_top_in, R.anim.slide_top_out);
				GlobalApplication.applicationAlreadyOpen = true;
				finish();
			}

			String savedUserName = preferences.getString("username", "");
			boolean isPasswordSaved = isSavePasswordOn();
			String savedPassword = preferences.getString("password", "");
			GlobalApplication.reloginPassword = savedPassword;
			GlobalApplication.AUTOLOGINFLAG = isAutologinOn();

			txtUserName.setText(savedUserName);
			if(isPasswordSaved)
				txtPassword.setText(savedPassword);

			// Autologin needs all five: autologin on, password saving on, not already open, no
			// crash, and a non-empty saved password. Setting applicationAlreadyOpen first stops a
			// second attempt on the next onStart.
			if(GlobalApplication.AUTOLOGINFLAG && isPasswordSaved && !GlobalApplication.applicationAlreadyOpen && !GlobalApplication.crash && !"".equals(savedPassword)) {
				GlobalApplication.applicationAlreadyOpen = true;
				// third parameter marks the request type: "1" autologin, "2" manual
				String[] strarry = {savedUserName, savedPassword, "1"};

				new RequestAsncTaskHandler(this)
				.execute(strarry);

			}

			// The crash flag is cleared and persisted only after the autologin check, so a crash
			// blocks exactly one autologin attempt.
			GlobalApplication.crash = false;
			preferenceEditor.putBoolean("ISCRASHAPP", GlobalApplication.crash);
			preferenceEditor.commit();
		} catch(Exception ex){}

	}

	public void doLogin() {
		try {
			GlobalApplication.crash = false;
			preferenceEditor.putBoolean("ISCRASHAPP", GlobalApplication.crash);
			preferenceEditor.commit();
			boolean notification = Boolean.parseBoolean(String.format(resources.getString(R.string.defaultNotification)));
			// The stored "notification" choice, or else the resource default, decides whether a
			// login notification is requested.
			if(this.preferences.getBoolean("notification",notification))
				GlobalApplication.showLoginNotification = true;

			GlobalApplication.loginflag = 1;
			GlobalApplication.logoutflag = false;
			GlobalApplication.reloginflag = false;
			GlobalApplication.showuserinfo = false;
			GlobalApplication.AUTOLOGINFLAG = isAutologinOn();

			// This local variable hides the field but holds the same object, since getPrefrences
			// returns the field.
			SharedPreferences preferences = getPrefrences();
			GlobalApplication.isservicerunning = preferences.getBoolean("isservicerunning", false);
			preferenceEditor.putInt("loginflag", 1);
			preferenceEditor.commit();
			GlobalApplication.USERNAME = Client.username;
			// The service and alarm are set up only while the service is not marked running;
			// startalarm then sets the flag, so a second login skips this block.
			if(!GlobalApplication.isservicerunning) {
				// Here an unset "savePassword" counts as false, while the "relogin_password" line
				// below uses isSavePasswordOn with its resource default.
				if(preferences.getBoolean("savePassword", false)) {
					preferenceEditor.putString("password", GlobalApplication.reloginPassword);
					preferenceEditor.commit();
				}
				// Stores the password for relogin only when password saving is on; otherwise an
				// empty string is saved.
				preferenceEditor.putString("relogin_password", isSavePasswordOn() ? GlobalApplication.reloginPassword : "");
				preferenceEditor.commit();
				preferenceEditor.putString("macAddress", GlobalApplication.macAddress);
				preferenceEditor.commit();
				preferenceEditor.putString("ipAddress", GlobalApplication.ipAddress);
				preferenceEditor.commit();
				preferences = getSharedPreferences("PREFER", MODE_PRIVATE );
				startalarm(preferences,context);
				serviceIntent = new Intent(context, LiveRequestService.class);
				startService(serviceIntent);
			}

			Intent userInfoActivity = new Intent(getBaseContext(), UserInfo.class).putExtra("changeview", "no");
			startActivity(userInfoActivity);
			overridePendingTransition(R.anim.slide_top_in, R.anim.slide_top_out);
			GlobalApplication.applicationAlreadyOpen = true;
			finish();
		} catch(Exception e) {}
	}

	// messageType: 1 error, 2 warning, 3 success, 4 information
	public void showMessage(String messageString, int messageType){
		try {
			// Cancelling and rebuilding drops any icon or custom title left from the last message.
			message.cancel();
			initDailog();
			if(messageString.length() < 50) {
				if(messageType == Constants.ERROR)
					message.setIcon(R.drawable.statuserror);
				else if(messageType == Constants.WARNING)
					message.setIcon(R.drawable.statuswarning);
				else if(messageType == Constants.SUCCESS)
					message.setIcon(R.drawable.statussuccess);
				else if(messageType == Constants.INFO)
					message.setIcon(R.drawable.statuswarning);

				message.setTitle(messageString);
			} else {
				ImageView image = new ImageView(this);
				TextView title = new TextView(this);
				title.setGravity(Gravity.LEFT);
				title.setPadding(10, 0, 0, 0);
				title.setTextSize(20);

				if(messageType == Constants.ERROR)
					image.setImageResource(R.drawable.statuserror);
				else if(messageType == Constants.WARNING)
					image.setImageResource(R.drawable.statuswarning);
				else if(messageType == Constants.SUCCESS)
					image.setImageResource(R.drawable.statussuccess);
				else if(messageType == Constants.INFO)
					image.setImageResource(R.drawable.statuswarning);

				title.setText(messageString);
				LinearLayout titleLayout = new LinearLayout(this);
				titleLayout.setGravity(Gravity.CENTER_VERTICAL);
				titleLayout.setPadding(10, 10, 10, 10);
				titleLayout.addView(image, 0);
				titleLayout.addView(title, 1);
				message.setCustomTitle(titleLayout);
			}
			message.show();
		} catch(Exception e) {}
	}

	public void openCompanySite(View v){
		openpage(companyURL);
	}

	public void openProductSite(View v){
		openpage(productURL);
	}

	/**
	 * Reads both fields, keeps the typed password for relogin, and hides the keyboard before
	 * checking input.
	 */
	public void userLogin(View src){
		String user	 = txtUserName.getText().toString();
		String password	= txtPassword.getText().toString();
		GlobalApplication.reloginPassword = password;

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(src.getWindowToken(), 0);
		try {
			// Checks run in order: a configured server address, then a username, then a password;
			// only when all pass is a manual request (type "2") started.
			if(!Client.getServerIP().equals("")){
				if(user.length()==0) {
					txtUserName.setFocusable(true);
					showMessage(String.format(resources.getString(R.string.msgEnterUserName)), Constants.ERROR);
				} else if(password.length()==0) {
					txtPassword.setFocusable(true);
					showMessage(String.format(resources.getString(R.string.msgEnterPassword)), Constants.ERROR);
				} else {
					String[] strparam = {user, password, "2"};
					new RequestAsncTaskHandler(this).execute(strparam);
				}
			} else {
				showMessage(String.format(resources.getString(R.string.msgConfigureGateway)), Constants.ERROR);
			}
		} catch(Exception e) {}
	}

	public void openSettings(View v) {
		try {
			// Buttons are disabled to block further taps while the settings screen opens;
			// applicationAlreadyOpen stops the next start from resetting the service flag or
			// auto-logging in.
			disableScreen();
			GlobalApplication.applicationAlreadyOpen = true;
			Intent settingsActivity = new Intent(getBaseContext(), Preferences.class);
			startActivity(settingsActivity);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
		} catch(Exception ex) {}
	}

	public void openpage(String url) {
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);
		} catch(Exception e) {}
	}

	public void saveLoginDetail() {
		try {
			// Reopens preferences and editor so the write does not depend on state from earlier
			// calls.
			preferences=getSharedPreferences("PREFER", MODE_PRIVATE );
			preferenceEditor=preferences.edit();

			// The username is always saved; the typed password only when password saving is on,
			// otherwise the stored password is blanked.
			if(isSavePasswordOn()) {
				preferenceEditor.putString("username", txtUserName.getText().toString());
				preferenceEditor.putString("password", txtPassword.getText().toString());
			} else {
				preferenceEditor.putString("username", txtUserName.getText().toString());
				preferenceEditor.putString("password", "");
			}
			preferenceEditor.commit();
		} catch(Exception ex) {}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent kEvent) {
		boolean flag = true;
		// A first back press sends the whole task to the background instead of finishing, and the
		// event counts as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK && kEvent.getRepeatCount() == 0)
			moveTaskToBack(true);
		else
			flag = super.onKeyUp(keyCode, kEvent);

		return flag;
	}

	private SharedPreferences getPrefrences(){
		return preferences;
	}

	private SharedPreferences.Editor getPreferenceEditor(){
		return preferenceEditor;
	}

	public void closeApplication(View v){
		new AlertDialog.Builder(this).setTitle("Close Application").setMessage(R.string.msgSureExitLoginPage)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				try{
					Context context = getApplicationContext();
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					Intent updateServiceIntent = new Intent(context, LiveRequest.class);
					// Built with the same context class, target and request code 0 as in
					// startalarm, so it matches the scheduled PendingIntent and cancels that
					// alarm.
					PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(context,0,updateServiceIntent,0);
					alarmManager.cancel(pendingUpdateIntent);
					if (serviceIntent!=null)
						stopService(serviceIntent);
					disableScreen();
				} catch (Exception ex){
				} finally {
					// The finally block runs even if cancelling fails: it clears the service flag,
					// finishes, and ends the process.
					SharedPreferences.Editor prefrenceEditor = getPreferenceEditor();
					prefrenceEditor.putBoolean("isservicerunning", false);
					prefrenceEditor.commit();
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}}).setNegativeButton(android.R.string.no, null).show();
	}

	@Override
	protected void onResume() {

		IntentFilter intentFilter = new IntentFilter();
		// Listens for both Wi-Fi state and network state changes while the screen is in the
		// foreground.
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(myReceiver, intentFilter);
		super.onResume();
		ApplicationHandler.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here balances the registration in onResume.
		unregisterReceiver(myReceiver);
		ApplicationHandler.activityPaused();
	}

	private void disableScreen() {
		disableClick(btnLogin);
		disableClick(btnSettings);
		disableClick(btnClose);
	}

	private void enableScreen() {
		enableClick(btnLogin);
		enableClick(btnSettings);
		enableClick(btnClose);
	}

	private void disableClick(View component) {
		changeState(component, false);
	}

	private void enableClick(View component) {
		changeState(component, true);
	}

	private void changeState(View component, boolean flag) {
		// Clickable and enabled are set together, so the view looks disabled and also ignores
		// taps.
		component.setClickable(flag);
		component.setEnabled(flag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private static FileOutputStream os = null;
	private static OutputStreamWriter out = null;
	private static File file = null;

	/**
	 * Params are username, password and a request type, "1" for autologin or "2" for manual; the
	 * Long result is always null, and the outcome travels in the status field.
	 */
	private class RequestAsncTaskHandler extends AsyncTask <String, Integer, Long>{

		private Context callerContext;
		private String callerType = "";
		private int status;
		
		public RequestAsncTaskHandler(Context context) {
			callerContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built on the UI thread before the background work starts; it cannot be cancelled, so
			// only onPostExecute dismisses it.
			loadingDialog = new ProgressDialog(callerContext);
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
			loadingDialog.setMessage("Please wait... login into " + Client.getServerIP());
			loadingDialog.show();
		}

		@Override
		protected Long doInBackground(String... params) {
			Log.d(LoginProcess.class.getName(),  "doInBackGround task.... started");
			Log.d(LoginProcess.class.getName(),  "doInBackGround task.... type auto " + params[2]);
			// Saved so onPostExecute can tell autologin from manual login.
			callerType = params[2];
			try {
				status = Client.process(params[0], params[1], Client.ReqLogin);
				Log.d(LoginProcess.class.getName(),  "doInBackGround task.... login request completed with status = " + status);
			} catch (Exception e) {
				// Any exception becomes -2, which onPostExecute handles with the connectivity
				// messages.
				status = -2;
				Log.e("Error", "Asyn Task Error ",e);
			}

			Log.d(LoginProcess.class.getName(),  "doInBackGround task.... completed");
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			if (loadingDialog!=null)
				loadingDialog.dismiss();

			// Status 0 logs in, 3 shows the message returned by Client, and any other value,
			// including -2, shows a Wi-Fi-off or could-not-connect message. The manual branch also
			// saves credentials on success and re-enables the buttons on failure.
			if (callerType.equals("1")) {
				if(status == 0) {
					GlobalApplication.servermessage = Client.getMessage();
					doLogin();
				} else if(status == 3) {
					showMessage(Client.getMessage(), Constants.ERROR);
				} else {
					if(LiveRequest.WIFIENABLED != 1)
						showMessage(String.format(resources.getString(R.string.msgMayBeWifiOff)), Constants.ERROR);
					else
						showMessage(resources.getString(R.string.msgCouldNotConnect).replace("{serverip}", Client.getServerIP()), Constants.ERROR);
				}
			} else {
				if(status == 0) {
					saveLoginDetail();
					GlobalApplication.servermessage = Client.getMessage();
					doLogin();
				} else if(status == 3) {
					showMessage(Client.getMessage(), Constants.ERROR);
					// With a manual login, status 3 and password saving off, the password field is
					// cleared, so the next attempt starts blank.
					if(!isSavePasswordOn())
						txtPassword.setText("");
					enableScreen();
				} else {
					if(LiveRequest.WIFIENABLED != 1)
						showMessage(String.format(resources.getString(R.string.msgMayBeWifiOff)), Constants.ERROR);
					else
						showMessage(resources.getString(R.string.msgCouldNotConnect).replace("{serverip}", Client.getServerIP()), Constants.ERROR);
					enableScreen();
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Static so it can be called with any preferences and context; it marks the service running in
	 * both preferences and GlobalApplication before scheduling.
	 */
	public static void startalarm(SharedPreferences preferences, Context context) {
		try {
			SharedPreferences.Editor prefrenceEditor = preferences.edit();
			prefrenceEditor.putBoolean("isservicerunning", true);
			prefrenceEditor.commit();
			GlobalApplication.applicationAlreadyOpen = true;
			GlobalApplication.isservicerunning = true;
			AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent i=new Intent(context,LiveRequest.class);
			PendingIntent pi=PendingIntent.getBroadcast(context, 0, i, 0);
			// RTC_WAKEUP fires from the current wall-clock time and wakes the device, then repeats
			// every 180000 ms, which is three minutes.
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),180000L, pi);
		} catch(Exception ex) {}

	}
}
