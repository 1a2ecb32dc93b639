/*
 * Caches the logged-in user's profile and the flags derived from it, using two stores.
 * UserSharePreferences holds session data, which clear() empties. The not_clear file holds mobile,
 * location and first-use markers, which clear() does not touch. setInfo is the entry point for a
 * fresh profile JSON, and the is* getters read the cached model through getUserMode.
 */
package com.app.antmechanic.util.data;

import com.app.antmechanic.model.SkillModel;
import com.app.antmechanic.model.UserModel;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.data.YNSharedPreferences;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.StringUtil;

import java.util.HashMap;
import java.util.HashSet;

public class UserInfo {

    private static final String USER_KEY = "user";
    private static final String NOT_CLEAR_FILE_NAME = "not_clear";
    private static final String USER_MOBILE_KEY = "mobile";
    /**
     * Lazy cache; null until getUserMode or setInfo fills it, and reset by clear.
     */
    public static UserModel USER;
    private static final String KEY_LOCATION = "user_location";
    private static final String KEY_LOCATION_ADDRESS = "user_location_address";
    private static final String KEY_ID_CARD = "key_id_card_yyy";
    private static final String KEY_CAR_INFO = "key_check_car_info";
    private static final String KEY_BASE_INFO = "key_check_base_info";
    private static final String KEY_SHARE_CODE = "key_share_code";
    private static final String USER_JUMP_REAL_NAME = "jump_real_name";
    public static final String PERFECT_OWN_INFO = "perfect_own_info";
    public static final String PERFECT_PHOTO_INFO = "perfect_photo_info";
    public static final String IM_ID = "im_id";
    public static final String IM_PWD = "im_pwd";

    /**
     * With no saved profile, a new empty UserModel is returned without being cached, so the next
     * call reads preferences again.
     */
    public static UserModel getUserMode() {
        if (USER == null) {
            String temp = UserSharePreferences.get(USER_KEY);
            if (StringUtil.isEmpty(temp)) return new UserModel();
            USER = new MyGson().fromJson(temp, UserModel.class);
        }
        return USER;
    }

    /**
     * The raw string is saved first, so getUserMode can rebuild USER later from preferences. The
     * skill map is emptied, so isUserSkill returns true for any id until it is refilled.
     */
    public static JSON setInfo(String user) {
        saveUserInfo(user);
        JSON json = new JSON(user);
        UserModel model = new MyGson().fromJson(user, UserModel.class);
        model.getSkillModelHashMap().clear();
        if (model.getWorkInfo() == null) {
            model.getWorkInfo().setName(model.getUname());
        }
        USER = model;
        // The IM username and password come from the nested worker_easemob object.
        JSON imJson = new JSON(json.getString("worker_easemob"));
        saveIMIdAndPwd(imJson.getString("username"), imJson.getString("password"));
        // getUserMode returns the model just assigned. Base info is flagged "0" only when both
        // uname and mobile are empty.
        if (StringUtil.isEmpty(json.getStrings("uname")) && StringUtil.isEmpty(getUserMode().getMobile())) {
            saveCheckBaseInfo("0");
        } else {
            saveCheckBaseInfo("1");
        }

        // The car flag is "1" when worker_cart.car_no is present, and otherwise an empty string,
        // which isCheckCar reads as unchecked.
        if (!StringUtil.isEmpty(json.getStrings("worker_cart.car_no"))) {
            saveCheckCar("1");
        } else {
            saveCheckCar("");
        }

        // The front field of work_info decides the ID-card flag.
        if (!StringUtil.isEmpty(json.getStrings("work_info.front"))) {
            saveCheckIdCard("1");
        } else {
            saveCheckIdCard("0");
        }
        UserSharePreferences.set(KEY_SHARE_CODE,json.getStrings("work_info.share_code"));
        return json;
    }

    public static String getShareUrl(){
        // Builds the join link from host index 4 plus the share code stored by setInfo.
        return BuildConfig.getHost(4)+"worker/join.html?share_code="+UserSharePreferences.get(KEY_SHARE_CODE);
    }

    private static void saveCheckCar(String value) {
        UserSharePreferences.set(KEY_CAR_INFO, value);
    }

    public static boolean isCheckCar() {
        return "1".equals(UserSharePreferences.get(KEY_CAR_INFO));
    }

    public static boolean isCheckZhenInfo(){
        return !StringUtil.isEmpty(UserInfo.getUserMode().getWorkInfo().getCertificationList());
    }

    public static boolean isCheckIdCard() {
        return "1".equals(UserSharePreferences.get(KEY_ID_CARD));
    }

    private static void saveCheckBaseInfo(String value) {
        UserSharePreferences.set(KEY_BASE_INFO, value);
    }

    private static void saveCheckIdCard(String value) {
        UserSharePreferences.set(KEY_ID_CARD, value);
    }

    public static boolean isCheckBaseInfo() {
        return "1".equals(UserSharePreferences.get(KEY_BASE_INFO));
    }

    public static void saveUserInfo(String user) {
        UserSharePreferences.set(USER_KEY, user);
    }

    public static void set(String name, String value) {
        YNSharedPreferences.saveInfo(name, value, NOT_CLEAR_FILE_NAME);
    }

    public static String get(String name) {
        return YNSharedPreferences.getInfo(name, NOT_CLEAR_FILE_NAME);
    }

    /**
     * A limit that parses to 0 falls back to 2 days; for example "5" gives 5.
     */
    public static int getBookingTimeLimitDay() {
        int day = StringUtil.parseInt(getUserMode().getBookingTimeLimit());
        return day == 0 ? 2 : day;
    }

    /**
     * Returns null when nothing is stored, otherwise the comma-separated parts; "a,b" gives two
     * strings.
     */
    public static String[] getLocations() {
        String locations = get(KEY_LOCATION);
        if (StringUtil.isEmpty(locations)) return null;
        return locations.split(",");
    }

    public static String getLocation() {
        return get(KEY_LOCATION);
    }

    public static void saveLocation(String locations) {
        set(KEY_LOCATION, locations);
    }

    public static void saveLocationAddress(String locations) {
        set(KEY_LOCATION_ADDRESS, locations);
    }

    public static String getLocationAddress() {
        return get(KEY_LOCATION_ADDRESS);
    }

    public static String getImId() {
        return UserSharePreferences.get(IM_ID);
    }

    public static String getImPwd() {
        return UserSharePreferences.get(IM_PWD);
    }

    public static void saveIMIdAndPwd(String id, String pwd) {
        UserSharePreferences.set(IM_ID, id);
        UserSharePreferences.set(IM_PWD, pwd);
    }

    public static void saveMobile(String mobile) {
        YNSharedPreferences.saveInfo(USER_MOBILE_KEY, mobile, NOT_CLEAR_FILE_NAME);
    }

    /**
     * True until setJumpRealName stores "1".
     */
    public static boolean isJumpRealName() {
        return StringUtil.isEmpty(UserSharePreferences.get(USER_JUMP_REAL_NAME));
    }

    public static void setJumpRealName() {
        UserSharePreferences.set(USER_JUMP_REAL_NAME, "1");
    }

    public static String getMobile() {
        return YNSharedPreferences.getInfo(USER_MOBILE_KEY, NOT_CLEAR_FILE_NAME);
    }

    public static void setFirstUse() {
        YNSharedPreferences.saveInfo("first", "1", NOT_CLEAR_FILE_NAME);
    }

    /**
     * True until setFirstUse writes its marker into the not_clear file, which clear() leaves
     * alone.
     */
    public static boolean getFirstUse() {
        return StringUtil.isEmpty(YNSharedPreferences.getInfo("first", NOT_CLEAR_FILE_NAME));
    }

    /**
     * Real-name status is a string code: isNoRealName tests "0", this method "1",
     * isCheckNoPassRealName "2" and isRealName "3".
     */
    public static boolean isCheckRealNameing() {
        return "1".equals(getUserMode().getRealname_status());
    }

    public static boolean isInvitation() {
        return "3".equals(getUserMode().getTipsType());
    }

    /**
     * Contract code "2" is tested here, "3" in isAgents and "1" in isZhiMoney.
     */
    public static boolean isFire() {
        return "2".equals(getUserMode().getContract());
    }

    public static boolean isAgents() {
        return "3".equals(getUserMode().getContract());
    }

    public static boolean isCheckNoPassRealName() {
        return "2".equals(getUserMode().getRealname_status());
    }

    public static boolean isRealName() {
        return "3".equals(getUserMode().getRealname_status());
    }

    public static boolean isZhiMoney() {
        // True for contract "1" or for any positive keep_amount, e.g. "0.01".
        return "1".equals(getUserMode().getContract()) || StringUtil.parseDouble(getUserMode().getKeep_amount()) > 0;
    }

    public static boolean isBusOwn() {
        // Any owned business id that parses to a non-zero number counts.
        return StringUtil.parseInt(getUserMode().getOwnedBusinessId()) != 0;
    }

    //学习
    public static boolean isStudy() {
        return getUserMode().getIsExamPass() == 1;
    }

    //试用期
    public static boolean isTryUse() {
        return getUserMode().getIdentity() == 2;
    }

    public static boolean isNoRealName() {
        return "0".equals(getUserMode().getRealname_status());
    }

    /**
     * A null or empty skill map means no restriction, so the result is true. Otherwise the result
     * is true if any id in the set is present, and an empty set then gives false.
     */
    public static boolean isUserSkill(HashSet<String> skillIds) {
        HashMap<String, SkillModel> skills = getUserMode().getSkillModelHashMap();
        if (skills == null || skills.size() == 0) return true;
        for (String id : skillIds) {
            if (skills.get(id) != null)
                return true;
        }
        return false;
    }

    public static boolean isUserSkill(String skillId) {
        HashMap<String, SkillModel> skills = getUserMode().getSkillModelHashMap();
        if (skills == null || skills.size() == 0)
            return true;
        else
            return skills.get(skillId) != null;
    }

    /**
     * Logged-in state is simply a non-empty stored token.
     */
    public static boolean isLoad() {
        return !StringUtil.isEmpty(UserSharePreferences.getToken());
    }

    /**
     * Nulling USER makes the next getUserMode read from preferences again.
     */
    public static void clear() {
        USER = null;
        UserSharePreferences.clear();
    }

    public static boolean isWork() {
        return getUserMode().getIsWorking() == 1;
    }

    /**
     * Only the in-memory model changes; the saved JSON is left as it was.
     */
    public static void setWork(boolean isWork) {
        getUserMode().setIsWorking(isWork ? 1 : 0);
    }
}
