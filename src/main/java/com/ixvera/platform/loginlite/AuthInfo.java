/*
 * Keeps the SDK's login state in static fields: app identity, one shared request header and a map
 * of saved credits by uid, with one current user. init must run first: it sets the context, opens
 * a per-app preferences file, loads the saved users and builds the ProtoHeader from app and device
 * details. saveAuth and logout keep the map and the preferences file in step. getCredit,
 * getAuthHeader and the getOtp methods read those credits to build bearer headers or one-time
 * passwords. Most of these methods are static synchronized, so they share one class-wide lock.
 */
package com.ixvera.platform.loginlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ixvera.platform.loginlite.proto.ProtoHeader;
import com.ixvera.platform.loginlite.rpc.RpcClient;
import com.ixvera.platform.loginlite.utils.CodeUtils;
import com.yy.secure.deviceidentifiertest.VirtualDevice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class AuthInfo {
  /**
   * Set only by init; every method that reads it needs init to have run.
   */
  protected static Context sContext;

  private static String sAppId;
  private static String sAntiBizName = "";
  private static boolean sIsOverseas = false;
  private static ProtoHeader sHeader;

  /**
   * Filled by loadAuth, saveAuth and the getCredit fallback, and trimmed by logout when auto login
   * is off; it stays null until init calls loadAuth.
   */
  private static Map<Long, LoginAuth> sAuthInfo;
  /**
   * The current user; null after logout, or after getCredit is asked about a different uid.
   */
  private static LoginAuth sAuthed;
  private static SharedPreferences sAuthPref;
  private static AuthInfo sInstance;

  private static final Random sRandom = new Random();

  /**
   * -1 means unset; setABTest keeps only the first value it receives.
   */
  private static int sABTest = -1;
  private static String sRegionSet;
  /**
   * Preference layout: UIDS holds the set of uid strings, and each uid has its own keys, e.g. uid
   * 42 uses "42_CREDIT" and "42_TS".
   */
  private static String UIDS_KEY = "UIDS";
  private static String CREDIT_KEY_SUFFIX = "_CREDIT";
  private static String TS_KEY_SUFFIX = "_TS";

  public final static String Key_DEVICEID = "deviceid";
  public final static String Key_HDID = "hdid";
  public final static String Key_PCID = "pcid";

  protected static class LoginAuth {
    protected long mUid = 0;
    protected String mCredit = "";
    protected long mTS = 0;
  }

  /**
   * Falls back to "" when versionName is null or the package lookup throws.
   */
  protected static String getAppVer() {
    String appVer = "";
    try {
      PackageManager packageManager = sContext.getPackageManager();
      PackageInfo packageInfo =
          packageManager.getPackageInfo(sContext.getPackageName(), 0);
      appVer = packageInfo.versionName;
      appVer = appVer != null ? appVer : "";
    } catch (Throwable ex) {
      LoginLog.i("getAppVer ex: " + ex.getMessage());
    }
    return appVer;
  }

  /**
   * The first call wins: once sABTest is no longer -1, later values are ignored.
   */
  public synchronized static void setABTest(int abtest)
  {
    if (sABTest == -1) {
      sABTest = abtest;
    }
  }

  public synchronized static int getABTest()
  {
    return sABTest;
  }

  public static boolean isOverseas() {
    return sIsOverseas;
  }

  public synchronized static void setRegionSet(String regset) {
    if (regset == null) {
      sRegionSet = null;
      return;
    }

    sRegionSet = regset;
  }

  public synchronized static String getRegionSet() {
    return sRegionSet;
  }

  public synchronized static String getRegionSetKey() {
    return "setselector";
  }

  /**
   * Uses the current uid (0 when nobody is signed in), so a missing credit yields null rather than
   * an empty header.
   */
  public static Map<String, String> getAuthHeader() {
    long uid = getUid();
    String authCredit = getCredit(uid);
    LoginLog.i("authCredit len=" + (authCredit == null ? 0 : authCredit.length()));
    if (authCredit != null && !authCredit.isEmpty()) {
      Map<String, String> headerMap = new HashMap<>();
      headerMap.put("Authorization", String.format("Bearer %s", authCredit));
      return headerMap;
    }
    return null;
  }


  /**
   * Same lookup as getAuthHeader, but returns the raw credit, which may be "".
   */
  public static String getCurrentAuthCredit() {
    long uid = getUid();
    String authCredit = getCredit(uid);
    LoginLog.i("authCredit len=" + (authCredit == null ? 0 : authCredit.length()));
    return authCredit;
  }

  public static String getAntiBizName() {
    return sAntiBizName;
  }

  public static void setAntiBizName(String antiBizName) {
    sAntiBizName = antiBizName;
  }

  public static Context getAppContext() {
    return sContext;
  }

  public static String getAppId() {
    return sAppId;
  }

  public static ProtoHeader getHeader() {
    return sHeader;
  }

  protected static String getDeviceId() {
    return getDeviceId(sContext);
  }

  protected static synchronized byte[] getServiceOtp() {
    return getOtp("signap");
  }

  /**
   * Each character comes from nextInt(9), so only 'a' through 'i' appear; a length of 0 gives "".
   */
  protected static String getRandomString(int length) {
    char s[] = new char[length];
    for (int i = 0; i < length; i++) {
      char c = (char) ('a' + sRandom.nextInt(9));
      s[i] = c;
    }
    return new String(s);
  }

  /**
   * Signs for the current user; with no user or no credit it returns an empty array rather than
   * null.
   */
  protected static synchronized  byte[] getOtp(String app) {
    if (sAuthed == null) {
      LoginLog.i("getOtp() no authed info for dest app:" + app);
      return "".getBytes();
    }
    if (sAuthed.mCredit == null || sAuthed.mCredit.isEmpty()) {
      LoginLog.i("getOtp() no credit for dest app:" + app);
      return "".getBytes();
    }

    if (app == null || app.isEmpty()) {
      app = sAppId;
    }

    // Server-adjusted time in seconds, e.g. 1,700,000,000,500 ms plus a 2,000 ms diff gives
    // 1,700,000,002.
    long ts = 0;
    ts = System.currentTimeMillis() + RpcClient.INSTANCE.getServerTimeStampDiff();
    ts /= 1000;

    // Salt length is credit length / 20, e.g. a 45-char credit gives 2 letters and a credit under
    // 20 chars gives none.
    String randomNum = getRandomString(sAuthed.mCredit.length() / 20);
    byte[] otp =
        AuthCore.getOtp(sAuthed.mUid, ts, sAuthed.mCredit.getBytes(),
            sAppId.getBytes(), app.getBytes(), getDeviceId().getBytes(), randomNum.getBytes());
    LoginLog.i("getOtp() for dest app:" + app + " otp size:" + (otp==null?0:otp.length)
        + ", uid: " + sAuthed.mUid);
    return otp;
  }

  protected static synchronized byte[] getServiceOtp(long uid) {
    return getOtp(uid, "signap");
  }

  /**
   * Same steps as getOtp(String), but for a uid taken from sAuthInfo; the current user is not
   * changed.
   */
  protected static synchronized byte[] getOtp(long uid, String app) {
    LoginAuth auth = null;
    if (sAuthInfo != null) {
      auth = sAuthInfo.get(uid);
    }

    if (auth == null) {
      LoginLog.i("getOtp(uid) no authed info for dest app: " + app + ",uid: " + uid);
      return "".getBytes();
    }
    if (auth.mCredit == null || auth.mCredit.isEmpty()) {
      LoginLog.i("getOtp(uid) no credit for dest app:" + app);
      return "".getBytes();
    }

    if (app == null || app.isEmpty()) {
      app = sAppId;
    }

    long ts = 0;
    ts = System.currentTimeMillis() + RpcClient.INSTANCE.getServerTimeStampDiff();
    ts /= 1000;

    String randomNum = getRandomString(auth.mCredit.length() / 20);
    byte[] otp =
        AuthCore.getOtp(auth.mUid, ts, auth.mCredit.getBytes(), sAppId.getBytes(),
            app.getBytes(), getDeviceId().getBytes(), randomNum.getBytes());
    LoginLog.i("getOtp(uid) for dest app:" + app + " otp size:" + (otp==null?0:otp.length)
        + ",uid:" + auth.mUid);
    return otp;
  }

  /**
   * Writes "true" or "false" into the header's capsupport; does nothing before init.
   */
  public synchronized static void setEnableRisk(boolean enable) {
    if (sHeader != null) {
      sHeader.setCapsupport(String.valueOf(enable));
    }
  }

  /**
   * Adds each entry to the shared header's ext map; does nothing before init or for a null or
   * empty map.
   */
  public synchronized static void setExtMap(Map<String, String> extMap) {
    if (sHeader != null) {
      if (extMap != null && extMap.size() > 0) {
        for (String key : extMap.keySet()) {
          sHeader.putExtmap(key, extMap.get(key));
        }
      }
    }
  }

  /**
   * Only the first call does any work; later calls return the same instance and ignore all their
   * arguments. loadAuth has to come after sAuthPref is opened because it reads from it.
   */
  public static synchronized AuthInfo init(Context context, String appId,
      String region, String antiBizName, boolean isOverseas, boolean enableRisk,
      Map<String, String> map) {
    if (sInstance == null) {
      sInstance = new AuthInfo();
      sContext = context;
      sAuthPref = sContext.getSharedPreferences(
          appId + "loginlite", Context.MODE_PRIVATE);
      sAppId = appId;
      sAntiBizName = antiBizName != null ? antiBizName : "";
      sIsOverseas = isOverseas;

      loadAuth();

      String deviceId = getDeviceId();
      String appVer = getAppVer();
      LoginLog.i("app version: " + appVer + ", sdk version: 1.0.10-SNAPSHOT");

      sHeader = new ProtoHeader();
      sHeader.setInfVer("1");
      sHeader.setAppId(appId);
      sHeader.setAppVer(appVer);
      sHeader.setSys("android");
      sHeader.setSysVer("android" + Build.VERSION.RELEASE);
      sHeader.setDeviceId(deviceId);
      sHeader.setRegion(region);
      // The same device id also fills the imei field.
      sHeader.setImei(deviceId);
      sHeader.setCapsupport(String.valueOf(enableRisk));
      sHeader.setMac("");
      sHeader.putExtmap("proto_ver", "1");
      sHeader.setSimNum("");

      // Caller entries are added after "proto_ver", so a caller key "proto_ver" goes to putExtmap
      // after the default value.
      if (map != null && map.size() > 0) {
        Set<String> keys = map.keySet();
        for (String key : keys) {
          sHeader.putExtmap(key, map.get(key));
        }
      }

      LoginLog.i("preHeader,appId:" + sHeader.getAppId() + ",region:"
          + sHeader.getRegion());

    }
    return sInstance;
  }

  protected static String getSdkVersion() {
    return "1.0.10-SNAPSHOT";
  }

  private AuthInfo() {

  }

  /**
   * Rebuilds the map from preferences; the uid strings are parsed with -1 passed as the fallback.
   */
  private static synchronized void loadAuth() {
    sAuthInfo = new HashMap<Long, LoginAuth>();

    Set<String> uids = sAuthPref.getStringSet(UIDS_KEY, null);
    if (uids != null) {
      Iterator<String> it = uids.iterator();
      while (it.hasNext()) {
        String curUid = it.next();
        LoginLog.i("one user:" + curUid);
        LoginAuth auth = new LoginAuth();
        auth.mUid = CodeUtils.parseLongCode(curUid,-1);
        auth.mTS = sAuthPref.getLong(curUid + TS_KEY_SUFFIX, 0);
        auth.mCredit = sAuthPref.getString(curUid + CREDIT_KEY_SUFFIX, "");
        sAuthInfo.put(auth.mUid, auth);
        // The current user is the one whose login was saved last, by its server time.
        if (sAuthed == null || auth.mTS > sAuthed.mTS) {
          sAuthed = auth;
        }
      }
    } else {
      LoginLog.i("no any user");
    }
  }

  /**
   * The in-memory entry keeps the credit exactly as passed, even null, while the stored copy is ""
   * in that case.
   */
  protected static synchronized void saveAuth(long uid, String credit, long ts) {
    LoginLog.i("saveAuth() uid: " + uid);
    sAuthed = new LoginAuth();
    sAuthed.mUid = uid;
    sAuthed.mCredit = credit;
    sAuthed.mTS = ts;
    sAuthInfo.put(uid, sAuthed);

    if (credit == null || credit.isEmpty()) {
      LoginLog.i("saveAuth() warning for uid:" + uid + ",credit is empty");
      credit = "";
    }

    SharedPreferences.Editor editor = sAuthPref.edit();
    // Copies the stored set before adding to it, because Android forbids changing the set that
    // getStringSet returns.
    Set<String> uids = new HashSet<>(sAuthPref.getStringSet(UIDS_KEY, new HashSet<String>()));
    uids.add(String.valueOf(uid));
    editor.putStringSet(UIDS_KEY, uids);
    editor.putString(uid + CREDIT_KEY_SUFFIX, credit);
    editor.putLong(uid + TS_KEY_SUFFIX, ts);

    // commit writes synchronously; if it fails the failure is only logged and memory still holds
    // the new user.
    if (!editor.commit()) {
      LoginLog.i("saveAuth() fail to save for uid:" + uid
          + ",credit len:" + credit.length());
    } else {
      LoginLog.i("saveAuth() success to save for uid:" + uid
          + ",credit len:" + credit.length());
    }

  }

  /**
   * With autoLogin true the stored credit stays, so loadAuth picks the user again on the next
   * start; with false the uid and both of its keys are erased. Either way no user is current
   * afterwards.
   */
  protected static synchronized void logout(boolean autoLogin) {
    if (sAuthed == null) {
      LoginLog.i("no authed info");
      return;
    }

    if (!autoLogin) {
      LoginLog.i("disable auto login next time for uid:" + sAuthed.mUid);
      SharedPreferences.Editor editor = sAuthPref.edit();
      Set<String> uids = new HashSet<>(sAuthPref.getStringSet(UIDS_KEY, new HashSet<String>()));
      uids.remove(String.valueOf(sAuthed.mUid));
      editor.putStringSet(UIDS_KEY, uids);
      editor.remove(sAuthed.mUid + CREDIT_KEY_SUFFIX);
      editor.remove(sAuthed.mUid + TS_KEY_SUFFIX);

      if (!editor.commit()) {
        LoginLog.i("fail to clear for uid:" + sAuthed.mUid);
      } else {
        LoginLog.i("success to clear for uid:" + sAuthed.mUid);
      }

      sAuthInfo.remove(sAuthed.mUid);
    }

    sAuthed = null;
  }

  protected static synchronized long getUid() {
    if (sAuthed != null) {
      return sAuthed.mUid;
    }

    return 0;
  }

  /**
   * Asking about any uid other than the current one clears the current user first. A uid that is
   * not in the map falls back to a second preferences file (appId + "pbmars"); a matching
   * LAST_YYUID there becomes current and is cached. Any other case returns "", and a
   * NumberFormatException is swallowed.
   */
  protected static synchronized String getCredit(long uid) {
    if (sAuthed != null && sAuthed.mUid != uid) {
      sAuthed = null;
      LoginLog.i("getCredit() lead sAuthed is null");
    }

    LoginAuth authinfo = sAuthInfo.get(uid);
    if (authinfo == null) {
      SharedPreferences sp = sContext.getSharedPreferences(
          sAppId + "pbmars", Context.MODE_PRIVATE);
      long lastUid = 0;
      try {
        lastUid =
            CodeUtils.parseLongCode(sp.getString("LAST_YYUID", ""), -1);
        if (uid == lastUid) {
          String credit = sp.getString("LAST_CREDIT", "");
          String ts = sp.getString("LAST_CREATETS", "");
          long createTS = CodeUtils.parseLongCode((ts.equals("") ? ts : ts), -1);
          sAuthed = new LoginAuth();
          sAuthed.mUid = uid;
          sAuthed.mTS = createTS;
          sAuthed.mCredit = credit;
          sAuthInfo.put(uid, sAuthed);
          LoginLog.i("getCredit() last auth info for uid/credit len/ts" + uid
              + "," + credit.length() + "," + ts);
          return credit;
        }
      } catch (NumberFormatException ex) {
      }

      LoginLog.i("getCredit() no auth info for get uid/last uid:" + uid
          + "," + lastUid);
      return "";
    }

    return authinfo.mCredit;
  }

  /**
   * Returns "" when VirtualDevice throws an exception or an Error, including UnsatisfiedLinkError
   * from native loading.
   */
  protected static String getDeviceId(Context context) {
    String did ="";
    try {
      did = new VirtualDevice(context).getDeviceID(context);
      LoginLog.i("---DeviceId: " + did);
    } catch (Exception e) {
      LoginLog.i(e.getMessage());
    } catch (UnsatisfiedLinkError ex) {
      LoginLog.i(ex.getMessage());
    } catch (Error ex) {
      LoginLog.i(ex.getMessage());
    }

    return  did;
  }

}
