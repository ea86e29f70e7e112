/*
 * Shows and edits the client's settings: the gateway IP address, the notification, auto login and
 * save password options, and an about panel. onCreate calls initSettings, which loads resource
 * defaults and then overlays values saved in the "PREFER" SharedPreferences before binding the
 * views. Option toggles write all three booleans back at once. The gateway address is saved only
 * after showConfig validates it and a background server check succeeds. A ViewSwitcher slides
 * between the main page and a detail page used for either gateway editing or the about text, and
 * the static GlobalApplication.loginflag decides which button bar shows and whether the gateway
 * can be edited.
 */
package com.norlanor.corporateclient;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Preferences extends Activity {

	private LinearLayout settingbtn;
	private Button okBtn;
	private RadioButton showNotificationButton;
	private RadioButton autoLoginButton;	
	private RadioButton savePasswordButton;
	private EditText txtServerIP;
	private View tabBtnClose, optionBtnClose, optionBtnLogout;
	/**
	 * Resource defaults from initDefaultSettings; messagenotification and autologin are read only
	 * as fallbacks in initPreference.
	 */
	private boolean messagenotification;
	/**
	 * cachAddress holds Client's server IP from before a gateway check, so a failed check can
	 * restore it.
	 */
	private String serverIP, cachAddress;
	private AlertDialog message;
	private ViewSwitcher sw;
	/**
	 * Values loaded from preferences, used to set the initial checked state of the option buttons.
	 */
	private boolean isnotification, isautoLogin;
	/**
	 * Current toggle states; the toggle handlers flip these rather than reading the radio button's
	 * own state.
	 */
	private boolean notificationFlag, autologinFlag;
	private boolean autologin, savePassword, savePasswordFlag;
	private ScrollView aboutdeatils;
	private TextView text_version, text_url, text_CopyrightYear, text_Warningmessage, text_devicedetail, text_applicationname,
			text_trademarks;
	private LinearLayout gatewaydetails_text, gatewaydetails_ip;
	private Resources resources;

	/**
	 * Keys used in this store: address, notification, autologin, savePassword, password, loginflag
	 * and isservicerunning.
	 */
	private static final String PREFS_NAME = "PREFER";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.configuration);

		/* Set default/saved values */
		initSettings();

		// When loginflag is 1, the gateway field is locked and the options bar (with logout)
		// replaces the tab bar; otherwise the loaded address is first pushed into Client and the
		// tab bar is shown.
		if (GlobalApplication.loginflag == 1) {

			txtServerIP.setFocusable(false);

			settingbtn = (LinearLayout) findViewById(R.id.settings_option);

			settingbtn.setPressed(true);

			this.findViewById(R.id.tab_buttons).setVisibility(View.GONE);
			this.findViewById(R.id.options_buttons).setVisibility(View.VISIBLE);

		}else {

			/* Set default IP */
			Client.setServerIP(this.serverIP);

			settingbtn = (LinearLayout) findViewById(R.id.settings_tab);

			settingbtn.setPressed(true);

			/* Show bottom tabbar */
			this.findViewById(R.id.tab_buttons).setVisibility(View.VISIBLE);
			this.findViewById(R.id.options_buttons).setVisibility(View.GONE);
		}

		// The main page label shows the address loaded from preferences or the resource default.
		TextView text = (TextView) findViewById(R.id.gatewayIP);

		text.setText(this.serverIP);
	}

	/*
	 * Initialize values for the objects displayed on the activity screen
	 */
	public void initSettings() {

		// Resources must come first because defaults are read from them, defaults must precede
		// preferences because each preference read falls back to them, and initScreen must precede
		// initAboutdetail because it finds the text views that get filled.
		this.initResources();

		this.initDefaultSettings();

		this.initPreference();

		this.initScreen();

		this.initAboutdetail();

	}
	
	/**
	 * Initialize Resources
	 */
	public void initResources() {
		this.resources = getResources();
	}

	public String getProductURL() {
		// Resources are loaded lazily, so these URL and name getters also work when called before
		// initSettings.
		if (this.resources == null)
			this.initResources();

		return String.format(this.resources.getString(R.string.OEM_ProductURL));
	}

	public String getCompanyURL() {
		if (this.resources == null)
			this.initResources();

		return String.format(this.resources.getString(R.string.OEM_CompanyURL));
	}

	public String getCompanyName() {
		if (this.resources == null)
			this.initResources();

		return String.format(this.resources.getString(R.string.OEM_CompanyName));
	}

	/*
	 * Initialize the view's objects
	 */
	public void initScreen() {
		// Every exception here is swallowed, so a failed lookup or cast leaves the remaining
		// fields unset.
		try {

			this.txtServerIP = (EditText) this.findViewById(R.id.gateway);
			this.showNotificationButton = (RadioButton) this.findViewById(R.id.notification_btn);
			this.autoLoginButton = (RadioButton) this.findViewById(R.id.autologin_btn);
			this.savePasswordButton = (RadioButton) this.findViewById(R.id.savepassword_btn);

			okBtn = (Button) this.findViewById(R.id.setIPbutton);
			tabBtnClose = this.findViewById(R.id.tabBtnClose);
			optionBtnClose = this.findViewById(R.id.optionBtnClose);
			optionBtnLogout = this.findViewById(R.id.optionBtnLogout);
			this.aboutdeatils = (ScrollView) this.findViewById(R.id.aboutdeatils);
			this.gatewaydetails_text = (LinearLayout) this.findViewById(R.id.gatewaydetail_text);
			this.gatewaydetails_ip = (LinearLayout) this.findViewById(R.id.gatewaydetail_ip);
			this.text_version = (TextView) this.findViewById(R.id.text_version);
			this.text_url = (TextView) this.findViewById(R.id.text_url);
			this.text_CopyrightYear = (TextView) this.findViewById(R.id.text_CopyrightYear);
			this.text_Warningmessage = (TextView) this.findViewById(R.id.lblWarningmessage);
			this.text_devicedetail = (TextView) this.findViewById(R.id.lblDeviceDetails);
			this.text_applicationname = (TextView) this.findViewById(R.id.lblapplicationName);
			this.text_trademarks = (TextView) this.findViewById(R.id.lbltrademarks);

			// The flags start from the loaded values, so the first tap on a button flips its
			// persisted state.
			this.notificationFlag = this.isnotification;
			this.autologinFlag = this.isautoLogin;
			GlobalApplication.AUTOLOGINFLAG = this.autologinFlag;
			this.savePasswordFlag = this.savePassword;

			// Save password can not uncheck if auto login selected
			this.autoLoginButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Also sets savePasswordFlag, so a later tap on save password flips from the
					// checked state; unchecking auto login re-enables the button but leaves it
					// checked.
					if (isChecked) {
						savePasswordButton.setChecked(true);
						savePasswordButton.setFocusable(false);
						savePasswordButton.setEnabled(false);
						savePasswordFlag = true;						
					} else {
						savePasswordButton.setFocusable(true);
						savePasswordButton.setEnabled(true);
					}					
				}
			});	
			
			/* Set values */
			this.txtServerIP.setText(this.serverIP);
			// These calls run after the listener is registered, so loading autologin as true also
			// locks save password.
			this.showNotificationButton.setChecked(this.isnotification);
			this.autoLoginButton.setChecked(this.isautoLogin);
			this.savePasswordButton.setChecked(this.savePassword);

			/* Filter only Digits & '.'(dot) */
			InputFilter filter = new InputFilter() {
				// If any character in the inserted range is not a digit or a dot, the whole
				// insertion is replaced by an empty string; returning null keeps the input
				// unchanged. For example, typing "10.0" is kept, but pasting "10.a" inserts
				// nothing.
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
						int dend) {
					for (int i = start; i < end; i++) {
						char chr = source.charAt(i);
						if (!Character.isDigit(chr) && chr != '.') {
							return "";
						}
					}
					return null;
				}
			};
			
			this.txtServerIP.setFilters(new InputFilter[] { filter });
			
			this.sw = (ViewSwitcher) this.findViewById(R.id.switchwer);

		} catch (Exception e) {
		}
	}

	/*
	 * Event on enable/disable notification button
	 *
	 * @param View
	 */
	public void toogleNotification(View v) {

		((RadioButton) v).setChecked(!this.notificationFlag);

		// A RadioButton cannot be unchecked by tapping it, so the handler forces the button to the
		// inverse of notificationFlag and then reads it back, making repeated taps toggle.
		this.notificationFlag = ((RadioButton) v).isChecked();

		// Saving with saveOptions true persists all three options, not just this one.
		this.saveSettings(v, true);
	}

	/*
	 * Event on enable/disable Auto SignIn button
	 * @param View
	 */
	public void toogleAutoLogin(View v) {

		((RadioButton) v).setChecked(!this.autologinFlag);

		this.autologinFlag = ((RadioButton) v).isChecked();

		// Mirrors the new state into GlobalApplication.AUTOLOGINFLAG, as initScreen does at load.
		GlobalApplication.AUTOLOGINFLAG = this.autologinFlag;

		this.saveSettings(v, true);
	}
	
	/*
	 * Event on enable/disable save password button
	 * @param View
	 */
	public void toogleSavePassword(View v) {

		((RadioButton) v).setChecked(!this.savePasswordFlag);

		// Has no effect while auto login has the button disabled.
		this.savePasswordFlag = ((RadioButton) v).isChecked();

		this.saveSettings(v, true);
	}

	/*
	 * Initialize values from preference(SharedPreferences)
	 */
	public void initPreference() {
		try {
			SharedPreferences settings = getSharedPreferences(Preferences.PREFS_NAME, MODE_PRIVATE);

			// Each key falls back to the value already in memory: the resource default, or for
			// savePassword its own default field.
			this.serverIP = settings.getString("address", this.serverIP);
			this.isnotification = settings.getBoolean("notification", this.messagenotification);
			this.isautoLogin = settings.getBoolean("autologin", this.autologin);
			this.savePassword= settings.getBoolean("savePassword", this.savePassword);

		} catch (Exception e) {

		}
	}

	/*
	 * Display confirmation message
	 *
	 * @param txtmsg String
	 */
	public void showMessage(String txtmsg, int messageType) {

		try {
			// One dialog is built lazily and reused, so later calls only change its icon and
			// title. INFO shares the warning icon, and an unknown type keeps the previous icon.
			if (this.message == null) {
				this.message = new AlertDialog.Builder(this).create();
				this.message.setCancelable(false);
				this.message.setButton(this.resources.getString(R.string.lblOK),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}

			if (messageType == Constants.ERROR) {
				this.message.setIcon(R.drawable.statuserror);
			} else if (messageType == Constants.WARNING) {
				this.message.setIcon(R.drawable.statuswarning);
			} else if (messageType == Constants.SUCCESS) {
				this.message.setIcon(R.drawable.statussuccess);
			} else if (messageType == Constants.INFO) {
				this.message.setIcon(R.drawable.statuswarning);
			}

			// The message text is shown as the dialog title.
			this.message.setTitle(txtmsg);
			this.message.show();

		} catch (Exception e) {
		}
	}

	/*
	 * Event on click of Open Product Page button
	 * @param View
	 */
	public void openProductPage(View v) {
		try {

			// Opens the configured product URL in whatever activity handles ACTION_VIEW.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getProductURL()));
			startActivity(browserIntent);
		} catch (Exception e) {
		}
	}

	/*
	 * Event on click of Open Company Site button
	 *
	 * @param View
	 */
	public void openCompanySite(View v) {

		try {

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getCompanyURL()));
			startActivity(browserIntent);

		} catch (Exception e) {
		}
	}

	/***
	 * Save settings into the Preference
	 *
	 * @param View
	 */
	public void saveSettings(View v, boolean saveOptions) {

		try {
			// We need an Editor object to make preference changes.
			SharedPreferences settings = getSharedPreferences(Preferences.PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor prefrenceEditor = settings.edit();

			// With saveOptions true, the three booleans are taken from the buttons' checked state,
			// and unchecking save password also blanks the stored "password". With false, only the
			// gateway text is written, and it is not validated here because showConfig checks it
			// before any save.
			if (saveOptions) {
				prefrenceEditor.putBoolean("notification", this.showNotificationButton.isChecked());
				prefrenceEditor.putBoolean("autologin", this.autoLoginButton.isChecked());
				prefrenceEditor.putBoolean("savePassword", this.savePasswordButton.isChecked());
				if (! this.savePasswordButton.isChecked()) {
					prefrenceEditor.putString("password", "");
				}
				prefrenceEditor.commit();
			} else {
				// Saving the gateway reads the field's current text.
				String gatewayaddress = txtServerIP.getText().toString();
				/* Save IP Address */
				prefrenceEditor.putString("address", gatewayaddress);
				prefrenceEditor.commit();
			}

		} catch (Exception e) {
		}
	}

	/*
	 * Initialize default values from resources
	 */
	public void initDefaultSettings() {
		try {
			this.serverIP = String.format(this.resources.getString(R.string.defaultServerIP));
			this.messagenotification = Boolean.parseBoolean(String.format(this.resources
					.getString(R.string.defaultNotification)));
			this.savePassword = Boolean.parseBoolean(String.format(this.resources.getString(R.string.defaultSavePassword)));
			this.autologin = Boolean.parseBoolean(String.format(this.resources.getString(R.string.defaultAutologin)));

		} catch (Exception e) {

		}
	}

	private boolean validateIPAddress(String ipAddress) {
		
		// Each of the four octets is one to three digits in the range 0 to 255, anchored at both
		// ends.
		String regex = "^(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";

		Pattern match = Pattern.compile(regex);

		boolean isvalid = false;

		int sum = 0;

		try {

			Matcher matcher = match.matcher(ipAddress);

			if (!matcher.matches()) {
				isvalid = false;

			} else if (ipAddress.equals("") || ipAddress.equals(null)) {
				isvalid = false;

			} else {

				final String[] ipTokens = ipAddress.split("\\.");

				if (ipTokens.length == 4) {
					
					int token = Integer.parseInt(ipTokens[0]);
					sum += token;

					// A first octet above 223 skips the loop, so isvalid stays false.
					if (token <= 223) {

						for (int i = 1; i < ipTokens.length; i++) {

							token = Integer.parseInt(ipTokens[i]);
							sum += token;

							// After the regex match, every token is at most 255, so the loop ends
							// with isvalid true.
							if (token > 255) {

								isvalid = false;

								break;
							}

							isvalid = true;
						}

					}
				}
			}

			// The total is zero only for an all-zero address.
			if (sum == 0)
				isvalid = false;

		} catch (Exception e) {


		}
		return isvalid;
	}

	/*
	 * Event on click of Logout button
	 *
	 * @param View
	 */

	public void doLogout(View v) {

		try {

			// Logging out clears GlobalApplication's login state, carries the notification choice
			// into showLogoutNotification, sends a logout request through Client and opens
			// LoginProcess.
			this.optionBtnClose.setClickable(false);

			GlobalApplication.loginflag = 0;
			GlobalApplication.logoutflag = true;
			GlobalApplication.reloginflag = false;

			if (this.showNotificationButton.isChecked() == true)
				GlobalApplication.showLogoutNotification = true;

			Client.process(Client.username, "", Client.ReqLogout);

			Intent loginActivity = new Intent(getBaseContext(), LoginProcess.class);

			startActivity(loginActivity);

			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

		} catch (Exception e) {

		} finally {

			// The finally block runs even if the steps above throw, so the stored loginflag is
			// reset and the activity is finished.
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor preferenceEditor = settings.edit();

			preferenceEditor.putInt("loginflag", 0);
			preferenceEditor.commit();

			this.finish();
		}
	}

	public void closeApplication(View v) {
		
		// Only the yes button acts; no just dismisses the dialog.
		new AlertDialog.Builder(this)
		.setTitle("Close Application")
		.setMessage(R.string.msgSureExit)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		
			public void onClick(DialogInterface dialog, int whichButton) {
		
				try{
					Context context = getApplicationContext();
					// cancel finds the alarm only if this PendingIntent matches the scheduled one:
					// the same LiveRequest broadcast target and request code 0.
					AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
					Intent updateServiceIntent = new Intent(context, LiveRequest.class);
					PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(context, 0, updateServiceIntent, 0);
					// Cancel alarms
					am.cancel(pendingUpdateIntent);
				
					// A logout request is sent only while logged in, and the service is stopped
					// only if LoginProcess started one.
					if (GlobalApplication.loginflag == 1) {
					Client.process(Client.username, "", Client.ReqLogout);
					}
					
					if(LoginProcess.serviceIntent != null) {
					stopService(LoginProcess.serviceIntent);
					}
				
				}catch (Exception e) {

				} finally {

				// Whatever happened above, the stored state is marked logged out with no service
				// running, and then the whole process is killed.
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor preferenceEditor = settings.edit();
	
				preferenceEditor.putBoolean("isservicerunning", false);
				preferenceEditor.putInt("loginflag", 0);
				preferenceEditor.commit();
	
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			 }
		   }	 
		})
		.setNegativeButton(android.R.string.no, null).show();
	}

	public void openMyAccount(View v) {
	
			try {

				// The account page URL is built from Client's current server IP, not from the
				// saved preference.
				String setGateway = Client.getServerIP().trim();
				String myaccounturl = "http://" + setGateway + "/corporate/webpages/login.jsp?utype=2cyberoam";

				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myaccounturl));
				startActivity(browserIntent);

			} catch (Exception e) {
			}
	
	}

	public void getGatewayIP(View v) {

		try {

			// The detail page is shared with the about panel, so this shows the gateway parts and
			// hides the about part before sliding to it.
			this.aboutdeatils.setVisibility(View.GONE);
			this.gatewaydetails_text.setVisibility(View.VISIBLE);
			this.gatewaydetails_ip.setVisibility(View.VISIBLE);

			// While logged in, the address cannot be edited or submitted.
			if (GlobalApplication.loginflag == 1) {
				this.txtServerIP.setFocusable(false);
				this.okBtn.setClickable(false);

			} else {
				this.txtServerIP.setFocusable(true);
				this.txtServerIP.setFocusableInTouchMode(true);
			}

			// The field is refilled from Client, discarding any unsaved text from an earlier
			// visit.
			this.txtServerIP.setText(Client.getServerIP());

			this.sw.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
			this.sw.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
			sw.showNext();

		} catch (Exception e) {
		}
	}

	public void showConfig(View v) {

		try {

			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);			
			// Hides the keyboard before validating the address.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);				       

			String gatewayaddress = this.txtServerIP.getText().toString();
			// Client's address is remembered before it is replaced, so a failed check can restore
			// it.
			cachAddress = Client.getServerIP();

			if (gatewayaddress.trim().equalsIgnoreCase("")) {
				this.showMessage(String.format(this.resources.getString(R.string.msgConfigureGateway)), Constants.ERROR);
			} else if (!validateIPAddress(gatewayaddress)) {
				this.showMessage(String.format(this.resources.getString(R.string.msgInvalidIPAddress)), Constants.ERROR);
			} else {

				// The address goes into GlobalApplication and Client before the check, so the
				// check runs with the new address in place.
				GlobalApplication.ipAddress = gatewayaddress;

				Client.setServerIP(gatewayaddress);

				// status is written in doInBackground and read in onPostExecute; doInBackground
				// returns null, so the result parameter is not used.
				class RequestAsyncHandle extends AsyncTask<String, Integer, Integer> { 

					private int status;
					private ProgressDialog loadingDialog;
					private View currentView;

					public RequestAsyncHandle(View currentView) {
						this.currentView = currentView;
					}

					@Override
					protected void onPreExecute() {

										
						// The submit button is disabled while the check runs, and onPostExecute
						// re-enables it in both outcomes.
						Button bnt1 = (Button) findViewById(R.id.setIPbutton);
						bnt1.setEnabled(false);
						bnt1.setClickable(false);

						loadingDialog = new ProgressDialog(Preferences.this);

						loadingDialog.setMessage("Checking gateway...");
						loadingDialog.setCanceledOnTouchOutside(false);
						loadingDialog.setCancelable(false);

						loadingDialog.show();

						super.onPreExecute();
					}
					@Override
					protected Integer doInBackground(String... params) {

						status = Client.process("", "", Client.CheckServer);

						return null;
					}	

					@Override
					protected void onPostExecute(Integer result) {
						
						if (this.loadingDialog != null) {
							this.loadingDialog.dismiss();
						}

						Button bnt1 = (Button) findViewById(R.id.setIPbutton);
						bnt1.setEnabled(true);
						bnt1.setClickable(true);

						// Only a status of 0 counts as success: the address is persisted, the main
						// label is updated, the switcher slides back and Client is set again.
						if (status == 0) {

							Preferences.this.showMessage(
									String.format(resources.getString(R.string.msgGatewayFound)), Constants.SUCCESS);

							Preferences.this.saveSettings(this.currentView, false);

							TextView gatewayip = (TextView) findViewById(R.id.gatewayIP);
							gatewayip.setText(txtServerIP.getText().toString());

							sw.setInAnimation(AnimationUtils.loadAnimation(Preferences.this, R.anim.slide_right_in));
							sw.setOutAnimation(AnimationUtils.loadAnimation(Preferences.this, R.anim.slide_right_out));
							sw.showPrevious();

							Client.setServerIP(txtServerIP.getText().toString());

						} else {
							// When the check fails, a WIFIENABLED value other than 1 shows the
							// Wi-Fi message instead of the unreachable one, and Client is reset to
							// the address cached before the check.
							if (LiveRequest.WIFIENABLED != 1) {
								Preferences.this.showMessage(
										String.format(resources.getString(R.string.msgMayBeWifiOff)), Constants.ERROR);
							} else {
								Preferences.this.showMessage(String.format(resources
										.getString(R.string.msgGatewayNotReachable)), Constants.ERROR);
							}

							Client.setServerIP(cachAddress);
						}

						super.onPostExecute(result);
					}
				}

				new RequestAsyncHandle(v).execute("");


			}

		} catch (Exception e) {

		}

		// Runs on every call, including validation failures, and before the background check
		// finishes.
		this.settingbtn.setSelected(true);
	}

	public void abouttab(View v) {
		try {

			// Uses the same second page as getGatewayIP, showing only the about panel.
			this.gatewaydetails_text.setVisibility(View.GONE);
			this.gatewaydetails_ip.setVisibility(View.GONE);
			this.aboutdeatils.setVisibility(View.VISIBLE);

			this.sw.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
			this.sw.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
			sw.showNext();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {

		try {

			// On the main page, back leaves to LoginProcess or UserInfo depending on loginflag; on
			// the detail page, it refreshes the label from Client and slides back.
			if (sw.getDisplayedChild() == 0) {

				if (GlobalApplication.loginflag != 1) {

					Intent loginActivity = new Intent(getBaseContext(), LoginProcess.class);

					startActivity(loginActivity);

					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

					finish();

				} else {
					Intent userInfoActivity = new Intent(getBaseContext(), UserInfo.class);

					startActivity(userInfoActivity);

					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

					finish();
				}

			} else {

				TextView gatewayip = (TextView) findViewById(R.id.gatewayIP);
				gatewayip.setText(Client.getServerIP());

				this.sw.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
				this.sw.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_out));
				sw.showPrevious();

			}

		} catch (Exception e) {

		}
	}

	public void initAboutdetail() {
		try {

			if (this.resources == null)
				this.initResources();

			String applicationname = String.format(this.resources.getString(R.string.OEM_ApplicationName));
			String deviceName = String.format(this.resources.getString(R.string.OEM_DeviceName));
			String companyname = String.format(this.resources.getString(R.string.OEM_Company));
			String companyfullname = String.format(this.resources.getString(R.string.OEM_Company_fullname));

			this.text_url.setText(String.format(this.resources.getString(R.string.OEM_URL)));
			// append keeps the layout's text as a prefix before the version name, so calling this
			// again would append the version a second time.
			this.text_version.append(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
			// The label resources are format patterns filled with the OEM strings; the trademarks
			// pattern takes the application name twice and then the company name.
			this.text_CopyrightYear.setText(String.format(this.resources.getString(R.string.lblCopyrightYear),this.resources.getString(R.string.OEM_CopyrightYear)));
			this.text_applicationname.setText(String.format(this.resources.getString(R.string.lblapplicationName)));
			this.text_devicedetail.setText((String.format(this.resources.getString(R.string.lblDeviceDetails),
					applicationname, deviceName)));
			this.text_Warningmessage.setText((String.format(this.resources.getString(R.string.lblWarningmessage),
					companyfullname)));
			this.text_trademarks.setText((String.format(this.resources.getString(R.string.lbltrademarks),
					applicationname, applicationname, companyname)));
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to ApplicationHandler; onPause reports the matching pause.
		ApplicationHandler.activityResumed();

	}

	protected void onPause() {
		super.onPause();
		ApplicationHandler.activityPaused();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}
}
