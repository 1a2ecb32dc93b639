/*
 * Holds one technician account's profile as it comes back in JSON: account and verification flags,
 * balances, registration region, skills, work details, vehicle and WeChat data. Nested types carry
 * the vehicle, work-detail, certification and WeChat parts. Lombok's @Data supplies accessors only
 * where none are written by hand, and most hand-written ones just pass the field through. Three
 * getters derive their result: getArea from work info, getWorkInfo with a null fallback, and
 * getSkillModelHashMap by indexing the skill list. The skill list and its map are shared state, so
 * both setWorker_skill overloads drop the map and the next get rebuilds it from the new list.
 */
package com.app.antmechanic.model;

import com.google.gson.reflect.TypeToken;
import com.yn.framework.data.MyGson;
import com.yn.framework.data.SerializedName;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.Data;

/**
 *
 * 用户数据
 */

@Data
public class UserModel {

    private String id;
    private String no;
    private String avatar;
    private String amount;
    private String keep_amount;
    private String mobile;
    private String birth;
    private String uname;
    private String password;
    /**
     * These status, flag and sex values are typed as String, so checks must compare text such as
     * "0" or "1", not ints.
     */
    private String status;//:'账户状态 0禁用 1正常',
    private String a_status;//:'实名认证状态 0未认证 1已认证',
    private String realname_status;//:'详细资料认证状态 0未认证 1已认证',
    private String sex;//:'性别 1男士 2女士',
    private String created_at;
    private String last_login;
    private String score;
    private String total_amount;//总收益
    private String order_num;//已完成订单
    private String provinces_id;//注册地 省id
    private String cities_id;
    @SerializedName("updated_at")
    private String updatedAt; // 最后修改时间
    @SerializedName("cities")
    private String city;//注册地 市
    private String provinces;//注册地 省
    @SerializedName("tips_type")
    private String tipsType;//提示语
    private String contract; //:'是否已签署协议（0：否，1：已签署）',
    /**
     * Starts as an empty list, so getSkillModelHashMap has something to iterate before any setter
     * runs; either setWorker_skill overload replaces it.
     */
    private List<SkillModel> worker_skill = new ArrayList<>();
    /**
     * A cache derived from worker_skill and keyed by skill id, not data of its own. It starts
     * empty, so the first getSkillModelHashMap call builds it.
     */
    private HashMap<String, SkillModel> skillModelHashMap = new HashMap<>();

    @SerializedName("work_info")
    private WorkInfo workInfo;

    /**
     * setArea writes this field, but getArea never reads it; getArea rebuilds its value from
     * workInfo's service area on every call.
     */
    private String area;// 逗号分隔
    /**
     * Has no default, so it stays null when the JSON omits the key; callers must check before
     * iterating.
     */
    @SerializedName("area_id")
    private List<String> areaIds;// 区域id
    @SerializedName("worker_cart")
    private WorkerCart workerCart;//车辆bean
    private WeChat wechat;

    /**
     * As an int it reads 0 whenever it is never set, which falls on the lowest level in the
     * comment's scale.
     */
    @SerializedName("member_level")
    private int memberLevel;//用户等级(0:普通技师 1:白银会员技师 2:钻石会员技师)
    @SerializedName("member_level_str")
    private String memberLevelStr;//用户等级_str (0:普通技师 1:白银会员技师 2:钻石会员技师)
    @SerializedName("openid")
    private String openId;

    @SerializedName("hall_limit_time")
    private long hallLimitTime;
    /**
     * An int defaulting to 0, so a model that was never filled reports the technician as not
     * working.
     */
    @SerializedName("is_working")
    private int isWorking;//:开工状态(0:技师未开工 1:技师开工)
    @SerializedName("is_exam_pass")
    private int isExamPass;//:考试状态(0:未通过 1:已通过)
    private int identity;//:注册身份
    @SerializedName("activity_amount")
    private String activityAmount; //:技师抽成比
    @SerializedName("worker_try_order_num")
    private String workerTryOrderNum; // 技师试工单数量或数量上限(-1:无限制)
    @SerializedName("is_shanghai_user")
    private String isShangHaiUser;// 技师属于上海(0:非上海技师 1:上海技师)
    @SerializedName("is_update_resident")
    private String isUpdateResident; // 技师是否更新过详细资料(0:非上海技师或已更新详细资料 1:上海技师且未更新过详细资料)
    @SerializedName("sure_booking_day")
    private String bookingTimeLimit; //到店时间限制
    @SerializedName("owned_business_id")
    private String ownedBusinessId; //技师所属企业ID(0=>无,其他=>所属企业ID)


    /**
     * Lombok generates an accessor only when none exists with that name, so these hand-written
     * methods are the ones callers actually get.
     */
    public String getOwnedBusinessId() {
        return ownedBusinessId;
    }

    public void setOwnedBusinessId(String ownedBusinessId) {
        this.ownedBusinessId = ownedBusinessId;
    }

    /**
     * Returns "" when work info is absent. Otherwise it passes the service-area list and a ","
     * separator to StringUtil.getListSeparated and returns that result, so the value tracks
     * workInfo, not setArea.
     */
    public String getArea() {
        if (workInfo == null) {
            return "";
        }
        return StringUtil.getListSeparated(workInfo.getServiceArea(), ",");
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public WeChat getWechat() {
        return wechat;
    }

    public void setWechat(WeChat wechat) {
        this.wechat = wechat;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getMemberLevelStr() {
        return memberLevelStr;
    }

    public void setMemberLevelStr(String memberLevelStr) {
        this.memberLevelStr = memberLevelStr;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public long getHallLimitTime() {
        return hallLimitTime;
    }

    public void setHallLimitTime(long hallLimitTime) {
        this.hallLimitTime = hallLimitTime;
    }

    public int getIsWorking() {
        return isWorking;
    }

    public void setIsWorking(int isWorking) {
        this.isWorking = isWorking;
    }

    public int getIsExamPass() {
        return isExamPass;
    }

    public void setIsExamPass(int isExamPass) {
        this.isExamPass = isExamPass;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getActivityAmount() {
        return activityAmount;
    }

    public void setActivityAmount(String activityAmount) {
        this.activityAmount = activityAmount;
    }

    public String getWorkerTryOrderNum() {
        return workerTryOrderNum;
    }

    public void setWorkerTryOrderNum(String workerTryOrderNum) {
        this.workerTryOrderNum = workerTryOrderNum;
    }

    public String getIsShangHaiUser() {
        return isShangHaiUser;
    }

    public void setIsShangHaiUser(String isShangHaiUser) {
        this.isShangHaiUser = isShangHaiUser;
    }

    public String getIsUpdateResident() {
        return isUpdateResident;
    }

    public void setIsUpdateResident(String isUpdateResident) {
        this.isUpdateResident = isUpdateResident;
    }

    public String getBookingTimeLimit() {
        return bookingTimeLimit;
    }

    public void setBookingTimeLimit(String bookingTimeLimit) {
        this.bookingTimeLimit = bookingTimeLimit;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Returns the stored list itself, or null when the JSON had no area_id key.
     */
    public List<String> getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(List<String> areaIds) {
        this.areaIds = areaIds;
    }

    public List<SkillModel> getWorker_skill() {
        return worker_skill;
    }

    /**
     * Rebuilds the index when the map is null or empty: it puts each skill under model.getId() and
     * keeps the map for later calls. For skills with ids "3" and "5", the result holds keys "3"
     * and "5". An empty skill list yields an empty map, and because the map stays empty the loop
     * runs again on each call.
     */
    public HashMap<String, SkillModel> getSkillModelHashMap() {
        if (skillModelHashMap == null || skillModelHashMap.size() == 0) {
            skillModelHashMap = new HashMap<>();
            // HashMap.put overwrites, so when two skills share an id the later one in list order
            // is the one kept.
            for (SkillModel model : worker_skill) {
                skillModelHashMap.put(model.getId(), model);
            }
        }
        return skillModelHashMap;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    /**
     * Stores the caller's list by reference, so later edits to that list show up in
     * getWorker_skill but not in a map already built from it.
     */
    public void setWorker_skill(List<SkillModel> worker_skill) {
        this.worker_skill = worker_skill;
        skillModelHashMap = null; // rebuilt from the new list at the next get
    }

    /**
     * Bypasses the rebuild. A non-empty map set here is returned as-is even if it disagrees with
     * worker_skill; a null or empty one is rebuilt from the list on the next get.
     */
    public void setSkillModelHashMap(HashMap<String, SkillModel> skillModelHashMap) {
        this.skillModelHashMap = skillModelHashMap;
    }

    /**
     * The anonymous TypeToken subclass keeps the List<SkillModel> type at runtime, so the parser
     * builds SkillModel elements rather than generic maps. The map is cleared for the same reason
     * as in the list overload.
     */
    public void setWorker_skill(String json) {
        worker_skill = new MyGson().fromJson(json, new TypeToken<List<SkillModel>>() {
        }.getType());
        skillModelHashMap = null;
    }

    public String getTipsType() {
        return tipsType;
    }

    public void setTipsType(String tipsType) {
        this.tipsType = tipsType;
    }

    public WorkerCart getWorkerCart() {
        return workerCart;
    }

    public void setWorkerCart(WorkerCart workerCart) {
        this.workerCart = workerCart;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvinces() {
        return provinces;
    }

    public void setProvinces(String provinces) {
        this.provinces = provinces;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getKeep_amount() {
        return keep_amount;
    }

    public void setKeep_amount(String keep_amount) {
        this.keep_amount = keep_amount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getA_status() {
        return a_status;
    }

    public void setA_status(String a_status) {
        this.a_status = a_status;
    }

    public String getRealname_status() {
        return realname_status;
    }

    public void setRealname_status(String realname_status) {
        this.realname_status = realname_status;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getProvinces_id() {
        return provinces_id;
    }

    public void setProvinces_id(String provinces_id) {
        this.provinces_id = provinces_id;
    }

    public String getCities_id() {
        return cities_id;
    }

    public void setCities_id(String cities_id) {
        this.cities_id = cities_id;
    }

    /**
     * Returns a fresh empty WorkInfo when none is set, so callers can read it without a null
     * check. That instance is never stored: values set on it do not reach this model, and each
     * call gives a new one. Use setWorkInfo to attach one.
     */
    public WorkInfo getWorkInfo() {
        if (workInfo == null) {
            return new WorkInfo();
        }
        return workInfo;
    }

    public void setWorkInfo(WorkInfo workInfo) {
        this.workInfo = workInfo;
    }

    public static class WorkerCart {
        @SerializedName("car_no")
        private String carNo;
        @SerializedName("car_type")
        private String carType;
        @SerializedName("driver_img")
        private String driverImg;
        @SerializedName("driving_img")
        private String drivingImg;
        @SerializedName("car_img")
        private String carImg;
        private String colour;


        public String getColour() {
            return colour;
        }

        public void setColour(String colour) {
            this.colour = colour;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public String getCarType() {
            return carType;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public String getDriverImg() {
            return driverImg;
        }

        public void setDriverImg(String driverImg) {
            this.driverImg = driverImg;
        }

        public String getDrivingImg() {
            return drivingImg;
        }

        public void setDrivingImg(String drivingImg) {
            this.drivingImg = drivingImg;
        }

        public String getCarImg() {
            return carImg;
        }

        public void setCarImg(String carImg) {
            this.carImg = carImg;
        }
    }

    /**
     * Lombok generates its accessors, including getServiceArea, which getArea on the outer class
     * depends on.
     */
    @Data
    public static class WorkInfo {
        @SerializedName("uname")
        private String name;//真实姓名
        @SerializedName("idcard")
        private String idCard;//:'身份证号',
        private String front; //:'身份证正面',
        private String hand; //:'手持身份证',
        private String back; //:'反面',
        @SerializedName("working_time")
        private String workingTime; //:'首次工作时间 （XX-XX-XX）',
        @SerializedName("home_address")
        private String homeAddress; //家庭住址
        @SerializedName("service_area")
        private List<String> serviceArea; //:'服务地址',
        @SerializedName("uname_bak")
        private String nameBak; //:'紧急联系人',
        @SerializedName("mobile_bak")
        private String mobileBak; //:'紧急联系人手机号',
        @SerializedName("resident_address")
        private String residentAddress;//常住地址
        /**
         * Coordinates are kept as strings, so they must be parsed before any numeric use; either
         * may be null.
         */
        @SerializedName("resident_lat")
        private String residentLat;
        @SerializedName("resident_lng")
        private String residentLng;
        @SerializedName("standby_mobile")
        private String remarkPhone; // 备注电话
        @SerializedName("resident_provinces_id")
        private String residentProvincesId;//省ID
        @SerializedName("resident_cities_id")
        private String residentCitiesId;// 市ID
        @SerializedName("resident_area_id")
        private String residentAreaId;// 地区ID
        @SerializedName("resident_town_id")
        private String residentTownId;// 镇ID
        @SerializedName("resident_provinces")
        private String residentProvinces;//省
        @SerializedName("resident_cities")
        private String residentCities;// 市
        @SerializedName("resident_area")
        private String residentArea;// 地区
        @SerializedName("resident_town")
        private String residentTown;// 镇
        @SerializedName("grade_total")
        private String gradeTotal;
        /**
         * Null when the key is absent; each entry pairs an image URL with a certification value.
         */
        @SerializedName("certification_list")
        private List<Certification> certificationList;

    }

    @Data
    public static class Certification {

        @SerializedName("certification_url")
        private String certificationUrl;
        @SerializedName("certification")
        private String certification;
    }

    @Data
    public static class WeChat {

        private String words;
        private String image;
    }


}
