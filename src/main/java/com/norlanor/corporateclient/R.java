package com.norlanor.corporateclient;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int appicon=0x7f020000;
        public static final int close_btn=0x7f020001;
        public static final int header_btn_bg=0x7f020002;
        public static final int header_drop=0x7f020003;
        public static final int login_account_btn=0x7f020004;
        public static final int login_account_normal=0x7f020005;
        public static final int login_account_over=0x7f020006;
        public static final int login_background=0x7f020007;
        public static final int login_close_btn=0x7f020008;
        public static final int login_close_normal=0x7f020009;
        public static final int login_close_over=0x7f02000a;
        public static final int login_setting_btn=0x7f02000b;
        public static final int login_setting_normal=0x7f02000c;
        public static final int login_setting_over=0x7f02000d;
        public static final int logintab_normal=0x7f02000e;
        public static final int logintab_normal_old=0x7f02000f;
        public static final int logintab_pressed=0x7f020010;
        public static final int logo=0x7f020011;
        public static final int logoheader_bg=0x7f020012;
        public static final int logout_btn=0x7f020013;
        public static final int logout_normal=0x7f020014;
        public static final int logout_over=0x7f020015;
        public static final int mainaccount_normal=0x7f020016;
        public static final int mainaccount_over=0x7f020017;
        public static final int mainclose_normal=0x7f020018;
        public static final int mainclose_over=0x7f020019;
        public static final int mainsetting_normal=0x7f02001a;
        public static final int mainsetting_over=0x7f02001b;
        public static final int maintab_normal=0x7f02001c;
        public static final int maintab_pressed=0x7f02001d;
        public static final int myaccount_btn=0x7f02001e;
        public static final int next=0x7f02001f;
        public static final int productlogo=0x7f020020;
        public static final int round_corner=0x7f020021;
        public static final int settings_btn=0x7f020022;
        public static final int statuserror=0x7f020023;
        public static final int statussuccess=0x7f020024;
        public static final int statuswarning=0x7f020025;
        public static final int user=0x7f020026;
    }
    public static final class layout {
        public static final int configuration=0x7f030000;
        public static final int loginuser=0x7f030001;
        public static final int welcome=0x7f030002;
    }
    public static final class string {
        public static final int OEM_ApplicationName=0x7f040000;
        public static final int OEM_Company=0x7f040006;
        public static final int OEM_CompanyName=0x7f040002;
        public static final int OEM_CompanyURL=0x7f040004;
        public static final int OEM_Company_fullname=0x7f040007;
        public static final int OEM_CopyrightYear=0x7f040008;
        public static final int OEM_DeviceName=0x7f040001;
        public static final int OEM_ProductURL=0x7f040005;
        public static final int OEM_ServerName=0x7f040003;
        public static final int OEM_URL=0x7f040009;
        public static final int defaultAutologin=0x7f04000d;
        public static final int defaultNotification=0x7f04000b;
        public static final int defaultSavePassword=0x7f04000c;
        public static final int defaultServerIP=0x7f04000a;
        public static final int lblAutoLogin=0x7f040019;
        public static final int lblClose=0x7f04001b;
        public static final int lblCopyrightYear=0x7f04001f;
        public static final int lblDeviceDetails=0x7f040021;
        public static final int lblGatewayIP=0x7f040017;
        public static final int lblLogin=0x7f040010;
        public static final int lblLogout=0x7f040011;
        public static final int lblMyAccout=0x7f040015;
        public static final int lblOK=0x7f04001a;
        public static final int lblPassword=0x7f04000f;
        public static final int lblSavePassword=0x7f040012;
        public static final int lblSettings=0x7f040013;
        public static final int lblShowNotification=0x7f040018;
        public static final int lblTestConnection=0x7f040016;
        public static final int lblUserName=0x7f04000e;
        public static final int lblVersionNo=0x7f04001e;
        public static final int lblWarning=0x7f040022;
        public static final int lblWarningmessage=0x7f040023;
        public static final int lblabttext=0x7f04001c;
        public static final int lblapplicationName=0x7f04001d;
        public static final int lbltrademarks=0x7f040020;
        public static final int msgCheckPassword=0x7f040026;
        public static final int msgConfigureGateway=0x7f04002b;
        public static final int msgCouldNotConnect=0x7f040029;
        public static final int msgDisconnectedByAdmin=0x7f04002c;
        public static final int msgEnterPassword=0x7f040027;
        public static final int msgEnterUserName=0x7f040028;
        public static final int msgGatewayFound=0x7f04002e;
        public static final int msgGatewayNotReachable=0x7f04002d;
        public static final int msgInvalidIPAddress=0x7f040030;
        public static final int msgLoginSuccess=0x7f040024;
        public static final int msgLogoutSuccess=0x7f040025;
        public static final int msgMayBeWifiOff=0x7f04002a;
        public static final int msgSureExit=0x7f040031;
        public static final int msgSureExitLoginPage=0x7f040032;
        public static final int msgWrongConfiguration=0x7f04002f;
        public static final int txtCopyright=0x7f040014;
    }
    public static final class anim {
        public static final int slide_bottom_in=0x7f050000;
        public static final int slide_bottom_out=0x7f050001;
        public static final int slide_left_in=0x7f050002;
        public static final int slide_left_out=0x7f050003;
        public static final int slide_right_in=0x7f050004;
        public static final int slide_right_out=0x7f050005;
        public static final int slide_top_in=0x7f050006;
        public static final int slide_top_out=0x7f050007;
    }
    public static final class id {
        public static final int aboutbtn=0x7f060006;
        public static final int aboutdeatils=0x7f06000b;
        public static final int autologin_btn=0x7f060004;
        public static final int btnClose=0x7f060027;
        public static final int btnSettings=0x7f060026;
        public static final int copyrightText=0x7f060025;
        public static final int gateway=0x7f060009;
        public static final int gatewayIP=0x7f060002;
        public static final int gatewaybtn=0x7f060001;
        public static final int gatewaydetail_ip=0x7f060008;
        public static final int gatewaydetail_text=0x7f060007;
        public static final int layoutOption=0x7f06000c;
        public static final int layoutform=0x7f060021;
        public static final int lblDeviceDetails=0x7f060011;
        public static final int lblWarningmessage=0x7f060013;
        public static final int lblapplicationName=0x7f06000d;
        public static final int lbltrademarks=0x7f060010;
        public static final int login=0x7f060024;
        public static final int loginUserName=0x7f06001b;
        public static final int notification_btn=0x7f060003;
        public static final int optionBtnClose=0x7f06001a;
        public static final int optionBtnLogout=0x7f060019;
        public static final int options_buttons=0x7f060017;
        public static final int password=0x7f060020;
        public static final int savepassword_btn=0x7f060005;
        public static final int setIPbutton=0x7f06000a;
        public static final int settings_option=0x7f060018;
        public static final int settings_tab=0x7f060015;
        public static final int switchwer=0x7f060000;
        public static final int tabBtnClose=0x7f060016;
        public static final int tab_buttons=0x7f060014;
        public static final int text_CopyrightYear=0x7f06000f;
        public static final int text_url=0x7f060012;
        public static final int text_version=0x7f06000e;
        public static final int txtPassword=0x7f060023;
        public static final int txtUsername=0x7f060022;
        public static final int userBtnClose=0x7f06001e;
        public static final int userBtnLogout=0x7f06001d;
        public static final int userBtnSettings=0x7f06001c;
        public static final int username=0x7f06001f;
    }
}
