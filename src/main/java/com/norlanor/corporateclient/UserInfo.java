/*
 * Shows the signed-in user's screen and reacts to session events. It displays the user name and
 * offers settings, logout, close and two browser links. It also hosts the handler that onCreate
 * stores in LiveRequest.disconnectionhandler. onCreate reads the changeview extra and either
 * stays, forwards to LoginProcess, or relaunches itself. Session state is shared through
 * GlobalApplication static flags (loginflag, logoutflag, reloginflag, crash, servermessage and the
 * two notification flags) and through the "PREFER" shared preferences. Logout runs through
 * RequestAsncTaskHandler, which calls Client.process off the UI thread and then returns to
 * LoginProcess.
 */
package com.norlanor.corporateclient;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * onResume and onPause report visibility to ApplicationHandler, and the disconnection handler asks
 * ApplicationHandler.isActivityVisible before choosing between opening a screen and posting a
 * notification.
 */
public class UserInfo extends Activity {

	Context context;
	protected Intent intent;
	/**
	 * Set in onCreate; showMessage, openProductSite and the logout task's onPostExecute all look
	 * strings up through it.
	 */
	private Resources resources;
	
	/**
	 * Button views looked up in onCreate; disableScreen switches off the settings and logout ones,
	 * while userBtnClose is only stored.
	 */
	private View userBtnsettings;
	private View userBtnLogout;
	private View userBtnClose;
	
	
	/*
	 * Disconnection handler. On receiving disconnection message this function is
	 * called. It will set the global disconnection parameters and show message on
	 * the screen.
	 * @Param - Message
	 */
 public Handler disconnectionhandler = new Handler(){

        // A Handler built with no arguments uses the looper of the thread that creates it, which
        // is the thread constructing the activity, so finish, startActivity and the notifications
        // are called from that thread.
        public void handleMessage(Message msg) {

        try{
            
             // arg1 picks the branch: 3 is handled as a disconnection by the administrator, -2 as
             // an unreachable gateway, and any other value only acts when
             // GlobalApplication.reloginflag is set. For code 3 while the app is not visible,
             // msg.obj supplies the notification text; if it is null, toString throws and the
             // empty catch ends handling.
             int disconnection = msg.arg1;
             
              SharedPreferences globalLoginFlagPreferences = getSharedPreferences("PREFER", MODE_PRIVATE);
              SharedPreferences.Editor spfeditor = globalLoginFlagPreferences.edit();

              // Both notification flags are loaded from the same "notification" key, so they start
              // out equal; a missing key gives false.
              GlobalApplication.showLogoutNotification = globalLoginFlagPreferences.getBoolean("notification",false);
              GlobalApplication.showLoginNotification = globalLoginFlagPreferences.getBoolean("notification",false);
              // Cleared before any branch runs and set again only in the relogin path below.
              GlobalApplication.showuserinfo = false;
              
              // This screen is finished in every case, even when the last branch does nothing
              // because reloginflag is false; the startActivity calls after it still work because
              // finish only requests the close.
              finish();
              // Shared as the title by all three notification builders below.
              CharSequence contentTitle = getString(R.string.OEM_ApplicationName); 
              
			/*
			 * If disconnection is by admin then logout flag is set to true.
			 * If application is visible, the login screen is opened, otherwise
			 * the message is shown as notification. reloginflag is set to false.
			 */
              if(disconnection==3){
                  // loginflag is written to both the static field and the "loginflag" preference,
                  // so onResume's reload from preferences also sees 0.
                  GlobalApplication.reloginflag=false;
                  GlobalApplication.logoutflag=true;
                  GlobalApplication.loginflag=0;  
                  spfeditor.putInt("loginflag", 0);
                  spfeditor.commit();
                  
                  // Set only on this code-3 path.
                  GlobalApplication.disconnectedByAdmin = true;
                  
                  
                  if(ApplicationHandler.isActivityVisible()) // If application is open, go to login screen
                  {
                      
                      Intent intent2 = new Intent(getBaseContext(), LoginProcess.class);
                      startActivity(intent2);
                      overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                      
                  }
                  else //show notification
                  {
                      // Any earlier notice with Constants.notificationId is cancelled and the new
                      // one is posted under the same id, so the new notice replaces it.
                      String ns = Context.NOTIFICATION_SERVICE;
                      ((NotificationManager) getSystemService(ns)).cancel(Constants.notificationId); 
                      NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
                      
                      // Set the icon, scrolling text and timestamp
                      Notification notification = new Notification(R.drawable.appicon, msg.obj.toString(), System.currentTimeMillis());
                      // The PendingIntent for the notification to launch an activity when the notification is pressed
                      Context context = getBaseContext();
                      CharSequence contentText = msg.obj.toString();
                      Intent notificationIntent = new Intent(context, LoginProcess.class);
                      
                      // ACTION_MAIN with CATEGORY_LAUNCHER makes the tap start LoginProcess the
                      // way a launcher start would.
                      notificationIntent.setAction(Intent.ACTION_MAIN);
                      notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                      // FLAG_ONE_SHOT lets the PendingIntent fire only once, and
                      // FLAG_UPDATE_CURRENT replaces the extras of an existing matching
                      // PendingIntent with this intent's; request code 0 is used in all three
                      // branches.
                      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                      notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
                      // FLAG_AUTO_CANCEL removes the notice when the user taps it.
                      notification.flags = Notification.FLAG_AUTO_CANCEL;
                      mNotificationManager.notify(Constants.notificationId, notification);
                  }
                  
                  // Reset only on the admin path; the gateway path leaves LiveRequest.falseCounter
                  // unchanged.
                  LiveRequest.falseCounter = 0;
              }else if(disconnection==-2){ // Gateway not reachable: go to login screen o/w show notification
                  // Unlike code 3, logoutflag stays false and the "loginflag" preference is not
                  // written, so only the in-memory loginflag becomes 0.
                  GlobalApplication.reloginflag=false;
                  GlobalApplication.logoutflag=false;
                  GlobalApplication.loginflag=0;
                  // The gateway text is stored on Client whether the login screen is opened or a
                  // notification is posted.
                  Client.setMessage(getString(R.string.msgGatewayNotReachable));
                  if(ApplicationHandler.isActivityVisible())
                  {
                      
                      Intent intent2 = new Intent(getBaseContext(), LoginProcess.class);
                      startActivity(intent2);
                      overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                      
                  }
                  else //show notification
                  {
                      String ns = Context.NOTIFICATION_SERVICE;
                      ((NotificationManager) getSystemService(ns)).cancel(Constants.notificationId); 
                      NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
                      
                      // Set the icon, scrolling text and timestamp
                      Notification notification = new Notification(R.drawable.appicon, getString(R.string.msgGatewayNotReachable), System.currentTimeMillis());
                      // The PendingIntent to launch our activity if the user selects this notification
                      Context context = getBaseContext();
                      CharSequence contentText = getString(R.string.msgGatewayNotReachable);
                      Intent notificationIntent = new Intent(context, LoginProcess.class);
                      
                      notificationIntent.setAction(Intent.ACTION_MAIN);
                      notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                      
                      PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                      notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
                      notification.flags = Notification.FLAG_AUTO_CANCEL;
                      mNotificationManager.notify(Constants.notificationId, notification);
                  }
              }else{  
                  
                  
				/*
				 * If reloginflag is true then store the server message and open the user info screen
				 * if application is open, else show the notification.
				 */
                  if(GlobalApplication.reloginflag){
                      
                      // Marks the session logged in again in both the preference and the static
                      // field, and clears reloginflag. This sends the new UserInfo's onCreate into
                      // its !reloginflag branch, where servermessage, copied from Client here, is
                      // shown if showLoginNotification is set.
                      spfeditor.putInt("loginflag", 1);
                      spfeditor.commit();
                      GlobalApplication.loginflag=1;
                      GlobalApplication.logoutflag=false;
                      GlobalApplication.reloginflag=false;
                      GlobalApplication.servermessage = Client.getMessage();
                      GlobalApplication.showuserinfo = true;
                      
                      if(ApplicationHandler.isActivityVisible()){   
                          Intent intent2 = new Intent(getBaseContext(), UserInfo.class);
                          startActivity(intent2);
                          overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);    
                      }else{
                          Context context = getBaseContext();
                          CharSequence contentText = Client.getMessage();
                          // The "no" extra makes onCreate take neither redirect branch, so tapping
                          // the notice just opens this screen.
                          Intent notificationIntent = new Intent(context, UserInfo.class).putExtra("changeview", "no");
                          
                          notificationIntent.setAction(Intent.ACTION_MAIN);
                          notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                          
                          PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                           String ns = Context.NOTIFICATION_SERVICE;
                           ((NotificationManager) getSystemService(ns)).cancel(Constants.notificationId); 
                           NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
                           
                           // Set the icon, scrolling text and timestamp
                           Notification notification = new Notification(R.drawable.appicon, Client.getMessage(), System.currentTimeMillis());
                           notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
                           notification.flags = Notification.FLAG_AUTO_CANCEL;
                           mNotificationManager.notify(Constants.notificationId, notification);
                      }
                      
                  }
              }
          
        }catch(Exception e){
            
        }      
            
    };    
       
   };
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("corporateclient"," in onCreate userinfo "+GlobalApplication.reloginflag+" "+Client.getMessage());
        // Marks the app as open before anything else in onCreate can fail.
        GlobalApplication.applicationAlreadyOpen = true;
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences;
        // requestWindowFeature must come before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loginuser);
        // Everything after the layout sits in one try; an exception at any step silently skips the
        // rest, including the handler registration and the notification cancel.
        try {
            ((TextView)findViewById(R.id.loginUserName)).setText(GlobalApplication.USERNAME);
            userBtnsettings=findViewById(R.id.userBtnSettings);
            userBtnLogout=findViewById(R.id.userBtnLogout);
            userBtnClose=findViewById(R.id.userBtnClose);
            resources = getResources();
            // From here on, messages sent through LiveRequest.disconnectionhandler reach this
            // instance's handler until a newer UserInfo overwrites it.
            LiveRequest.disconnectionhandler = disconnectionhandler;
            sharedPreferences = getSharedPreferences("PREFER", MODE_PRIVATE);
            // crash comes from "ISCRASHAPP", default false, and onResume checks it again.
            GlobalApplication.crash = sharedPreferences.getBoolean("ISCRASHAPP", false);

            // The pending login message is shown only when not relogging in, and
            // showLoginNotification is cleared so it appears once. The relogin path in the handler
            // sets reloginflag false before starting this activity, so that launch takes this
            // first branch.
            if (!GlobalApplication.reloginflag)
            {
                if (GlobalApplication.showLoginNotification)
                {
                    showMessage(GlobalApplication.servermessage, Constants.SUCCESS);
                    GlobalApplication.showLoginNotification = false;
                }
            }
            else
            {
                GlobalApplication.reloginflag = false;

            }

            GlobalApplication.showuserinfo = false;

            // changeview is null when the intent has no extra; the literal-first equals calls let
            // null and "no" fall through, leaving this screen open.
            String changeview = getIntent().getStringExtra("changeview");

            if ("yes".equals(changeview))
            {
                // yes: leave for LoginProcess and load the stored "message" and "notification"
                // values (defaults empty and false) into Client and GlobalApplication.
                finish();
                Intent intent2 = new Intent(getBaseContext(), LoginProcess.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);

                GlobalApplication.showLogoutNotification = sharedPreferences.getBoolean("notification", false);
                Client.setMessage(sharedPreferences.getString("message", ""));
                GlobalApplication.servermessage = sharedPreferences.getString("message","");

            }
            else if ("current".equals(changeview))
            {
                // current: clear the crash marker in memory and in preferences, then relaunch
                // UserInfo with "no"; the new instance stays and can show the stored message if
                // the notification preference is on.
                GlobalApplication.crash = false;
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("ISCRASHAPP", false);
                edit.commit();
                finish();
                GlobalApplication.servermessage = sharedPreferences.getString("message","");
                GlobalApplication.showLoginNotification = sharedPreferences.getBoolean("notification", false);
                Intent intent2 = new Intent(getBaseContext(), UserInfo.class).putExtra("changeview", "no");
                startActivity(intent2);
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            }

            // Clears any notice posted under Constants.notificationId now that this screen is
            // open.
            String ns = Context.NOTIFICATION_SERVICE;
            ((NotificationManager) getSystemService(ns)).cancel(Constants.notificationId);
        } catch (Exception e) {
        }




    }



    /**
     * Perform a logout from the server
     * Input parameter the username never changes here
     */
    public void doLogout(View v){   
        // The task ignores its parameter. onPreExecute disables the buttons and shows a progress
        // dialog, and onPostExecute returns to LoginProcess whatever the result.
        new RequestAsncTaskHandler(this).execute(new Object());

    }
    
    /**
     * Show feedback message to the user 
     * @param The message (Successful or failure or warnings)
     * The message type-
     *      1   for Error
     *      2   for Warning
     *      3   for Success
     *      4   for Warning
     */
    public void showMessage(String messageString, int messageType){   
        // The dialog cannot be cancelled, so only OK dismisses it. INFO shares the warning icon,
        // and any other type gets no icon. The message is set as the title, not the body. If
        // resources were not yet set, the exception is swallowed and nothing shows.
        try {
            AlertDialog message = new AlertDialog.Builder(UserInfo.this).create();
            message.setCancelable(false);
            
            message.setButton(resources.getString(R.string.lblOK),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                }
            });      
            
            if(messageType == Constants.ERROR){
                message.setIcon(R.drawable.statuserror) ;
            }else if(messageType == Constants.WARNING){
                                 message.setIcon(R.drawable.statuswarning) ;
            }else if(messageType == Constants.SUCCESS){
                message.setIcon(R.drawable.statussuccess) ;
            }else if(messageType == Constants.INFO){
                message.setIcon(R.drawable.statuswarning) ;
            }
            
            message.setTitle(messageString);       
            message.show();
        } catch (Exception e) {
            
        }
        
    }   
    
    /**
     * Close the application
     * @param View
     * 
     * UI Click event handler for close button
     */
    public void closeApplication(View v){ 
         // Asks for confirmation; No only closes the dialog.
         new AlertDialog.Builder(this)        
                .setTitle("Close Application")
                .setMessage(R.string.msgSureExit)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {                                               
                        try {   
                            // Cancelling an alarm needs a PendingIntent equal to the scheduled
                            // one, so this rebuilds it as a broadcast to LiveRequest with request
                            // code 0.
                            Context context = getApplicationContext();
                            AlarmManager alarmManager = (AlarmManager)context.getSystemService(ALARM_SERVICE);
                            Intent updateServiceIntent = new Intent(context, LiveRequest.class);
                            PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(context, 0, updateServiceIntent, 0);
                            alarmManager.cancel(pendingUpdateIntent);
                            disableScreen();
                            // The service is stopped only if LoginProcess kept its intent.
                            if (LoginProcess.serviceIntent != null) {
                                stopService(LoginProcess.serviceIntent);
                            }
                            // get() blocks until doInBackground has finished, so the logout
                            // request is made before the process ends.
                            new RequestAsncTaskHandler(UserInfo.this).execute(new Object()).get();
                        } catch (Exception e) {
                            return;
                        }finally {
                            // The return in catch still runs this finally block, so on success or
                            // failure "isservicerunning" and "loginflag" are reset and the process
                            // is killed.
                            SharedPreferences spf = getSharedPreferences("PREFER", MODE_PRIVATE);
                            SharedPreferences.Editor spfeditor = spf.edit();
                            spfeditor.putBoolean("isservicerunning", false);
                            spfeditor.putInt("loginflag", 0);
                            spfeditor.commit();
                            finish();
                            // Killing the process also discards all GlobalApplication static
                            // state, so the next launch starts from the preferences.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }

                        
                                                                                
                    }
                })
                .setNegativeButton(android.R.string.no, null).show(); 
    }


    /**
     * Show Settings Activity
     * Callback for Settings UI
     * @param View
     */
    public void showSettings(View v){
        try {
            // Buttons are disabled before leaving so a second tap cannot start another action;
            // this screen finishes after Preferences is started.
            disableScreen();
            Intent intent2 = new Intent(getBaseContext(), Preferences.class);
            startActivity(intent2);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            finish();
        } catch (Exception e) {
        }
       
    }
    
    /**
     * Open user specific URL 
     * @param View
     * 
     * UI Click event handler for "My Account"
     */
    public void openMyAccount(View v){
        try {
            // The gateway host comes from the "address" preference with surrounding spaces
            // trimmed, followed by the fixed path and Client.username.
            String setGateway = getSharedPreferences("PREFER", MODE_PRIVATE).getString("address", "").trim();
            String myaccounturl = "http://"+setGateway+"/corporate/webpages/login.jsp?utype=2" + Client.username;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(myaccounturl));
            // Any exception, such as no activity handling the VIEW intent, is swallowed.
            startActivity(browserIntent);
        } catch (Exception e) {
        }
       
    }

    /**
     * Back key moves the task to background instead of closing
     * @param View
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, is consumed. The task moves to the
        // background instead of this activity being finished. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            moveTaskToBack(true);
            return true;

        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Actions to be performed when activity is just starting of resuming back
     * 
     * Action -> Application change status to opened
     * 
     */
    @Override
    protected void onResume() 
    {
        super.onResume();
        // The condition reduces to crash or loginflag == -1. For example, crash false with
        // loginflag -1 gives true, and crash false with loginflag 1 gives false. When true, this
        // instance finishes and a fresh UserInfo with "no" starts under FLAG_ACTIVITY_CLEAR_TOP,
        // while loginflag and USERNAME are reloaded from preferences and the crash marker is
        // cleared.
        if (GlobalApplication.crash || (GlobalApplication.loginflag == -1 && !GlobalApplication.crash))
        {
            finish();
            Intent intent2 = new Intent(getBaseContext(), UserInfo.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("changeview", "no");
            startActivity(intent2);
            overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            GlobalApplication.showLoginNotification = false;
            GlobalApplication.crash = false;
            SharedPreferences sharedPreference = getSharedPreferences("PREFER", MODE_PRIVATE);
            GlobalApplication.loginflag = sharedPreference.getInt("loginflag",0);
            GlobalApplication.USERNAME = sharedPreference.getString("username","");
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean("ISCRASHAPP", false);
            editor.commit();
        }
        // Paired with activityPaused in onPause.
        ApplicationHandler.activityResumed();
    }
    
    /**
     * Actions to be performed if the activity is paused
     * Change the status of application state to closed
     */
    @Override
    protected void onPause(){
        super.onPause();
        ApplicationHandler.activityPaused();      
    }

    /**
     * Disable screen during any background processing or transition activity     
     */
    private void disableScreen() {
      // Only settings and logout are disabled; nothing here re-enables them, since each caller
      // leaves the screen afterwards.
      disableClick(userBtnsettings);
      disableClick(userBtnLogout);
    }

    /**
     * Disable any specific view
     * @param Component 
     */
    private void disableClick(View component) {
        changeState(component, false);
    }
   
    /**
     * Change state for a particular view 
     * @param Component 
     */
    private void changeState(View component, boolean flag) {
        // Both clickable and enabled are switched, so the view neither takes clicks nor shows as
        // active.
        component.setClickable(flag);
        component.setEnabled(flag);
    }


    /**
     * Open Product URL
     * @param View
     * 
     * UI Click event handler for Product URL
     * Implicitly opens a web browser for an URL for the product (configured by OEM)
     */
    public void openProductSite(View v){        
        try {
            // Formats the configured product URL with no arguments before parsing it for the VIEW
            // intent; failures are swallowed.
            String url = String.format(resources.getString(R.string.OEM_ProductURL));
            Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent); 
        } catch (Exception e) {
        }
        
    }    

    /**
     * Only defers to the superclass.
     */
    @Override
    protected void onDestroy() {
       super.onDestroy();
    }

    /**
     * currentContext is the UserInfo passed by each caller; onPostExecute still calls the outer
     * activity's methods directly.
     */
    private class RequestAsncTaskHandler extends AsyncTask<Object, Integer, Long> {

        private Context currentContext;
        private ProgressDialog loadingDialog;
        /**
         * status is written in doInBackground and read in onPostExecute. If Client.process throws,
         * it is -2, a failed request, so no logout notice is shown.
         */
        private int status;

        public RequestAsncTaskHandler(Context c) {
            currentContext = c;               
        }

        protected void onPreExecute() {
            disableScreen();
            // Touches outside the dialog do not close it, though the back key still can.
            loadingDialog = new ProgressDialog(currentContext);   
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage("Please wait...");
            loadingDialog.show();       
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Object... params) {
            try {
                // Sends the logout request with the current username and an empty second argument;
                // the task's return value stays null, and status carries the outcome.
                status = Client.process(Client.username, "", Client.ReqLogout);
            } catch (Exception e) {
                status = -2;
                Log.e("Logout", "Error in DoInBackground", e);
            }
            return null;
        }

        protected void onPostExecute(Long result) {
            try
            {
                Log.d("Logout","AsyncTask - Started");
                SharedPreferences sharedPreference = getSharedPreferences("PREFER", MODE_PRIVATE);
                // The default comes from a resource string parsed as a boolean, where only "true"
                // in any case gives true. A stored "notification" preference overrides it.
                // Example: resource "true", no stored preference and status 0 set
                // showLogoutNotification.
                String notificationString = resources.getString(R.string.defaultNotification);
                boolean notificationBoolean = Boolean.parseBoolean(String.format(notificationString));
                notificationBoolean = sharedPreference.getBoolean("notification", notificationBoolean);
                if (notificationBoolean && status == 0) {
                    GlobalApplication.showLogoutNotification = true;
                }
            }
            catch (Exception e)
            {
                Log.e("Logout", "Error in onPostExecution", e);
            }
            finally
            {
                // The finally block runs even if the lookups above throw. So the dialog closes and
                // the user lands on LoginProcess with loginflag 0 in memory and in preferences,
                // logoutflag true and reloginflag false.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                SharedPreferences spf = getSharedPreferences("PREFER", MODE_PRIVATE);
                SharedPreferences.Editor spfeditor = spf.edit();
                spfeditor.putInt("loginflag", 0);
                spfeditor.commit();
                GlobalApplication.loginflag = 0;
                GlobalApplication.logoutflag=true;
                GlobalApplication.reloginflag=false;
                Intent intent2 = new Intent(getBaseContext(), LoginProcess.class);
                startActivity(intent2);
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                finish();
                super.onPostExecute(result);
            }
        }
    }

}
