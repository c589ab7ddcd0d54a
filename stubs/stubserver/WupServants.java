/*
 * Part of the stand-in server for the app's backends (see StubServer): the WUP servants zbui,
 * zbuser and hezi. A WUP call is an HTTP POST whose body holds one or more UniPackets end to end
 * (each behind its 4-byte length); the reply holds one packet per request, with the same request
 * id, servant and function, its result code under "" and its response struct under "tRsp".
 *
 * Each function answers from its request ("tReq") and from the users of the data set
 * (data/wup/users/UID.properties: nickname, gender, icon and pics as files of the data set); the
 * users that sign in or change their profile are kept for the life of the server (what the server
 * owns, membership, level, titles and counts, stays its own). A login answers state 2 (profile to
 * complete) for a user who has not sent a whole profile yet, 0 once one has. An SMS code is kept
 * per phone and a phone is verified only by its code. Membership answers unpaid. The splash is the picture of
 * data/wup/splash, shown for the show_time seconds of data/wup/splash.properties, valid for a day
 * from the request. The report functions and the push bindings
 * are taken (kept, as a statistics backend keeps them) and answered 0; an unknown function -1.
 */
package stubserver;

import com.duowan.bi.wup.ZB.AntiCodeRsp;
import com.duowan.bi.wup.ZB.EModUserInfo;
import com.duowan.bi.wup.ZB.IpInfoRsp;
import com.duowan.bi.wup.ZB.LaunchRsp;
import com.duowan.bi.wup.ZB.LevelTaskReq;
import com.duowan.bi.wup.ZB.LevelTaskRsp;
import com.duowan.bi.wup.ZB.LoginReq;
import com.duowan.bi.wup.ZB.LoginRsp;
import com.duowan.bi.wup.ZB.LogoffReq;
import com.duowan.bi.wup.ZB.LogoffRsp;
import com.duowan.bi.wup.ZB.MobileSMSReq;
import com.duowan.bi.wup.ZB.MobileSMSRsp;
import com.duowan.bi.wup.ZB.ModUserInfoReq;
import com.duowan.bi.wup.ZB.ModUserInfoRsp;
import com.duowan.bi.wup.ZB.MsgNumRsp;
import com.duowan.bi.wup.ZB.NotificationListRsp;
import com.duowan.bi.wup.ZB.NotifyMsgRsp;
import com.duowan.bi.wup.ZB.PhotoWallReq;
import com.duowan.bi.wup.ZB.PhotoWallRsp;
import com.duowan.bi.wup.ZB.ReportEvilRsp;
import com.duowan.bi.wup.ZB.SplashRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserInfoReq;
import com.duowan.bi.wup.ZB.UserInfoRsp;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.bi.wup.ZB.UserSet;
import com.duowan.bi.wup.ZB.VipInfoRsp;
import com.duowan.jce.wup.UniPacket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class WupServants {

    private final Map<Long, UserProfile> users = new HashMap<>();
    // the users whose profile is complete: those of the data set and those who have sent theirs
    private final java.util.Set<Long> completed = new java.util.HashSet<>();
    private final List<UniPacket> reports = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final java.security.SecureRandom random = new java.security.SecureRandom();

    /** A call refused (code -1) with its response struct, which tells why. */
    private static final class Refusal {
        final Object rsp;

        Refusal(Object rsp) {
            this.rsp = rsp;
        }
    }
    private final List<File> splashes;
    private final Properties splash = new Properties();

    WupServants(Routes routes) throws IOException {
        splashes = routes.list("wup/splash");
        for (File file : routes.list("wup")) {
            if (file.getName().equals("splash.properties")) {
                try (InputStream in = new FileInputStream(file)) {
                    splash.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            }
        }
        for (File file : routes.list("wup/users")) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            UserProfile profile = newProfile(Long.parseLong(file.getName().substring(0, file.getName().indexOf('.'))));
            profile.tBase.sNickname = p.getProperty("nickname", profile.tBase.sNickname);
            profile.tBase.eGender = Integer.parseInt(p.getProperty("gender", "0"));
            profile.tBase.sIcon = p.getProperty("icon", "");
            profile.tBase.vPic = new ArrayList<>();
            for (String pic : p.getProperty("pics", "").split(",")) {
                if (!pic.trim().isEmpty()) {
                    profile.tBase.vPic.add(pic.trim());
                }
            }
            users.put(profile.tId.lUid, profile);
            completed.add(profile.tId.lUid);
        }
    }

    /** A POST whose body starts with the length of a packet that fits in it. */
    static boolean isWup(StubServer.Request request) {
        String type = request.header("content-type");
        return "POST".equals(request.method) && type != null && type.contains("multipart")
                && request.body.length > 4 && ByteBuffer.wrap(request.body).getInt() <= request.body.length;
    }

    StubServer.Response handle(StubServer.Request request) {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        ByteBuffer body = ByteBuffer.wrap(request.body);
        while (body.remaining() > 4) {
            byte[] frame = new byte[body.getInt(body.position())];
            body.get(frame);
            UniPacket in = new UniPacket();
            in.setEncodeName("UTF-8");
            in.decode(frame);
            UniPacket out = new UniPacket();
            out.useVersion3();
            out.setEncodeName("UTF-8");
            out.setRequestId(in.getRequestId());
            out.setServantName(in.getServantName());
            out.setFuncName(in.getFuncName());
            Object rsp = answer(request.host, in.getServantName(), in.getFuncName(), in);
            out.put("", rsp == null || rsp instanceof Refusal ? -1 : 0);
            rsp = rsp instanceof Refusal ? ((Refusal) rsp).rsp : rsp;
            if (rsp != null && !(rsp instanceof Boolean)) {
                out.put("tRsp", rsp);
            }
            reply.writeBytes(out.encode());
        }
        return new StubServer.Response(200, "application/multipart-formdata", reply.toByteArray());
    }

    /** The response struct of one call, TRUE for a call answered with its code only, null for -1. */
    private synchronized Object answer(String host, String servant, String func, UniPacket in) {
        switch (servant + "." + func) {
            case "zbui.launch":
                return new LaunchRsp(0);
            case "zbui.getIpList": {
                IpInfoRsp rsp = new IpInfoRsp();
                rsp.vIp = new ArrayList<>(Arrays.asList(host));
                return rsp;
            }
            case "zbui.login":
            case "zbui.loginEx": {
                UserId id = in.getByClass("tReq", new LoginReq()).tId;
                LoginRsp rsp = new LoginRsp();
                // no signed-in user: the login has expired; a new user has yet to complete the profile
                rsp.iState = id == null || id.lUid <= 0 ? 1 : completed.contains(id.lUid) ? 0 : 2;
                rsp.sMsg = rsp.iState == 2 ? "请完善资料" : "";
                rsp.tProfile = rsp.iState != 1 ? profile(id.lUid, host) : null;
                return rsp;
            }
            case "zbui.getUseInfo": {
                long uid = in.getByClass("tReq", new UserInfoReq()).lUserId;
                return uid > 0 ? new UserInfoRsp(profile(uid, host)) : null;
            }
            case "zbui.setUserInfo": {
                ModUserInfoReq req = in.getByClass("tReq", new ModUserInfoReq());
                profile(req.tId.lUid, host);
                ModUserInfoRsp rsp = new ModUserInfoRsp();
                boolean withCode = req.sSMSCode != null && !req.sSMSCode.isEmpty();
                if (req.eMod == EModUserInfo._E_USER_PHONE && withCode && !useCode(req.tBase == null ? null : req.tBase.sPhone, req.sSMSCode)) {
                    rsp.sMsg = "验证码错误";
                    return new Refusal(rsp);
                }
                modify(users.get(req.tId.lUid), req);
                if (req.eMod == EModUserInfo._E_USER_REGISTER || req.eMod == EModUserInfo._E_USER_INFO || req.eMod == EModUserInfo._E_USER_NEW_REGISTER) {
                    completed.add(req.tId.lUid);
                }
                UserProfile sent = profile(req.tId.lUid, host);
                rsp.sMsg = "";
                rsp.tBase = sent.tBase;
                rsp.tSet = sent.tSet;
                return rsp;
            }
            case "zbui.getPhotoWall": {
                UserProfile user = profile(in.getByClass("tReq", new PhotoWallReq()).tId.lUid, host);
                PhotoWallRsp rsp = new PhotoWallRsp();
                rsp.sDefaultPicUrl = user.tBase.vPic == null || user.tBase.vPic.isEmpty() ? "" : user.tBase.vPic.get(0);
                return rsp;
            }
            case "zbui.getVipInfo": {
                // unpaid: an ordinary user with nothing bought
                VipInfoRsp rsp = new VipInfoRsp();
                rsp.iUserType = 0;
                rsp.vItem = new ArrayList<>();
                return rsp;
            }
            case "zbui.getMoblieSMS": {
                String phone = in.getByClass("tReq", new MobileSMSReq()).sPhone;
                MobileSMSRsp rsp = new MobileSMSRsp();
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                rsp.sMsg = "code sent to " + phone;
                return rsp;
            }
            case "zbui.logoff": {
                long uid = in.getByClass("tReq", new LogoffReq()).tId.lUid;
                users.remove(uid);
                completed.remove(uid);
                LogoffRsp rsp = new LogoffRsp();
                rsp.sMsg = "";
                return rsp;
            }
            case "zbui.notifyTask": {
                UserProfile user = profile(in.getByClass("tReq", new LevelTaskReq()).tId.lUid, host);
                LevelTaskRsp rsp = new LevelTaskRsp();
                rsp.iState = 0;
                rsp.sMsg = "";
                rsp.iLevel = user.tBase.iLevel;
                rsp.sTitle = user.tBase.sTitle;
                rsp.sTitleUrl = user.tBase.sTitleUrl;
                return rsp;
            }
            case "zbui.getAntiCode": {
                AntiCodeRsp rsp = new AntiCodeRsp();
                rsp.sCode = "";
                rsp.sMsg = "";
                return rsp;
            }
            case "zbuser.getMsgNum":
                return new MsgNumRsp();
            case "zbuser.getNotifyMsg": {
                NotifyMsgRsp rsp = new NotifyMsgRsp();
                rsp.vMsg = new ArrayList<>();
                rsp.lNextBeginId = -1;
                return rsp;
            }
            case "zbui.getNotificationList": {
                NotificationListRsp rsp = new NotificationListRsp();
                rsp.vNotification = new ArrayList<>();
                rsp.lNextId = -1;
                return rsp;
            }
            case "zbui.reportEvil": {
                ReportEvilRsp rsp = new ReportEvilRsp();
                rsp.sMsg = "";
                return rsp;
            }
            case "zbui.getSplash": {
                if (splashes.isEmpty()) {
                    return null;
                }
                SplashRsp rsp = new SplashRsp();
                rsp.sPicUrl = Routes.fileUrl(host, "wup/splash/" + splashes.get(0).getName());
                rsp.iBeginTime = (int) (System.currentTimeMillis() / 1000L);
                rsp.iEndTime = rsp.iBeginTime + 24 * 3600;
                rsp.iShowTime = Integer.parseInt(splash.getProperty("show_time", "0"));
                return rsp;
            }
            case "zbui.pushBind":
                reports.add(in);
                return Boolean.TRUE;
            case "zbuser.operateRecomItem":
                return Boolean.TRUE;
            default:
                if (func.startsWith("report")) {
                    reports.add(in);
                    return Boolean.TRUE;
                }
                return null;
        }
    }

    /** The report calls of one function taken so far, oldest first. */
    synchronized List<UniPacket> reports(String func) {
        List<UniPacket> out = new ArrayList<>();
        for (UniPacket report : reports) {
            if (report.getFuncName().equals(func)) {
                out.add(report);
            }
        }
        return out;
    }

    /** The user of the id as the server sends it, made on first sight when the account exists (signedUp), else null. */
    synchronized UserProfile user(long uid, String host, boolean signedUp) {
        return users.containsKey(uid) || signedUp ? profile(uid, host) : null;
    }

    /** True when the code is the one sent to the phone; a code serves once. */
    private boolean useCode(String phone, String code) {
        if (phone == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** Changes the field of the user that the request's mode (EModUserInfo) names, or all of them. */
    private static void modify(UserProfile user, ModUserInfoReq req) {
        UserBase base = req.tBase == null ? new UserBase() : req.tBase;
        switch (req.eMod) {
            case EModUserInfo._E_USER_QQ:
                user.tBase.lQQ = base.lQQ;
                break;
            case EModUserInfo._E_USER_PHONE:
                user.tBase.sPhone = base.sPhone;
                // a code reaches here only when it is the one sent to the phone
                user.tSet.iVerifyPhone = req.sSMSCode == null || req.sSMSCode.isEmpty() ? 0 : 1;
                break;
            case EModUserInfo._E_USER_BIRTH:
                user.tBase.iBirthday = base.iBirthday;
                break;
            case EModUserInfo._E_USER_REMARK:
                user.tBase.sRemark = base.sRemark;
                break;
            case EModUserInfo._E_USER_PIC:
                user.tBase.vPic = base.vPic;
                break;
            case EModUserInfo._E_USER_NICKNAME:
                user.tBase.sNickname = base.sNickname;
                break;
            case EModUserInfo._E_USER_GENDER:
                user.tBase.eGender = base.eGender;
                break;
            case EModUserInfo._E_USER_ICON:
                user.tBase.sIcon = base.sIcon;
                break;
            case EModUserInfo._E_USER_REGISTER:
            case EModUserInfo._E_USER_INFO:
            case EModUserInfo._E_USER_NEW_REGISTER:
                // the client's profile, but what the server owns stays the server's
                base.iUserType = user.tBase.iUserType;
                base.iLevel = user.tBase.iLevel;
                base.sTitle = user.tBase.sTitle;
                base.sTitleUrl = user.tBase.sTitleUrl;
                base.iFansNum = user.tBase.iFansNum;
                base.iFollowNum = user.tBase.iFollowNum;
                base.iLikeNum = user.tBase.iLikeNum;
                base.iRegisterTime = user.tBase.iRegisterTime;
                user.tBase = base;
                break;
            default:
                break;
        }
    }

    /** The user of the id as the server sends it (file names of the data set made URLs); made on first sight. */
    private UserProfile profile(long uid, String host) {
        UserProfile user = users.get(uid);
        if (user == null) {
            user = newProfile(uid);
            users.put(uid, user);
        }
        UserProfile sent = (UserProfile) user.clone();
        sent.tBase = (UserBase) user.tBase.clone();
        sent.tBase.sIcon = url(host, user.tBase.sIcon);
        if (user.tBase.vPic != null) {
            sent.tBase.vPic = new ArrayList<>();
            for (String pic : user.tBase.vPic) {
                sent.tBase.vPic.add(url(host, pic));
            }
        }
        return sent;
    }

    private static UserProfile newProfile(long uid) {
        UserId id = new UserId();
        id.lUid = uid;
        UserBase base = new UserBase();
        base.sNickname = "user" + uid;
        return new UserProfile(id, base, new UserSet(0, 0));
    }

    private static String url(String host, String file) {
        return file == null || file.isEmpty() || file.contains("://") ? file : Routes.fileUrl(host, file);
    }
}
