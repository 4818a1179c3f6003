package ralleren.driver.classes;

import android.content.Context;
import android.content.SharedPreferences;

import com.portsip.PortSipSdk;
import com.portsip.PortSipEnumDefine;

import ralleren.driver.models.UserInfo;

/** Keeps the SIP account in the app's settings and gives the SIP engine its audio settings. */
public class SettingConfig {

    private static final String PREFS = "sip_settings";

    /** Stores the account the extension registered with (the password is not kept). */
    public static void setUserInfo(Context context, UserInfo userInfo) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("userName", userInfo.getUserName());
        editor.putString("sipServer", userInfo.getSipServer());
        editor.putInt("sipPort", userInfo.getSipPort());
        editor.putString("stunServer", userInfo.getStunServer());
        editor.putInt("transType", userInfo.getTransType());
        editor.apply();
    }

    /** Calls are audio only, in G.711 (PCMU, then PCMA). */
    public static void setAVArguments(Context context, PortSipSdk portSipSdk) {
        portSipSdk.clearAudioCodec();
        portSipSdk.addAudioCodec(PortSipEnumDefine.AudioCodec.PCMU);
        portSipSdk.addAudioCodec(PortSipEnumDefine.AudioCodec.PCMA);
    }
}
