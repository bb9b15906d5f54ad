/*
 * Holds the result of an initialization exchange as a tree of plain objects. InitBean carries a
 * URL, a numeric code, a status string and two branches: DataBean, with nested configuration
 * groups, and UserParams, a flat set of string values. No method computes anything; each getter
 * returns its field as stored, and every field is public, so code may read and write around the
 * accessors. Unset references are null and unset numbers are zero, so callers walking a chain such
 * as getData().getAgreementConfig().getJsonConfig().getAgreementUrl() must check each step.
 */
package com.lorriria.driverlibrary.bean;

import java.util.List;

/**
 * Of the top-level fields, url, code and data have both a getter and a setter. status has neither,
 * and userParams has only a getter, so those two are filled by direct field assignment.
 */
public class InitBean {

    public String url;
    /**
     * Stays 0 until assigned; nothing in this class checks or interprets the value.
     */
    public int code;
    public InitBean.DataBean data;
    public String status;
    /**
     * Typed object, distinct from the String field of the same name inside UserParams.
     * InitBean.getUserParams() returns this object, while UserParams.getUserParams() returns that
     * string.
     */
    public UserParams userParams;
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public InitBean.DataBean getData() {
        return data;
    }
    public void setData(InitBean.DataBean data) {
        this.data = data;
    }
    public UserParams getUserParams() {
        return userParams;
    }
    /**
     * Static, so it can be created without an InitBean. ConfigUrlBean is also static, but the
     * other groups declared inside are inner classes and need a DataBean to be constructed, as in
     * data.new AppConfig().
     */
    public static class DataBean {
        public ConfigUrlBean configUrl;
        public AppConfig appConfig;
        public GameConfig gameConfig;
        public NativeConfigBean nativeConfig;
        /**
         * The load page URL is kept both here and as appLoadPageUrl in AppConfig, and
         * disposeAccountAgreementUrl is kept both here and in AgreementConfig. Nothing in this
         * class keeps each pair in agreement, so code must decide which copy it reads.
         */
        public String disposeAccountAgreementUrl;
        public String app_load_page_url;
        public String params;
        public Switches switches;
        public CustomerCoCnfig customerCoCnfig;
        public AgreementConfig agreementConfig;
        public int clId;
        public int gameId;
        public String check;
        /**
         * Reads as false when never set.
         */
        public boolean androidBtnBack;

        public String getApp_load_page_url() {
            return app_load_page_url;
        }

        /**
         * Returns the stored reference, which is null unless assigned; no default config is built.
         */
        public DataBean.AppConfig getAppConfig() {
            return appConfig;
        }

        public AgreementConfig getAgreementConfig() {
            return agreementConfig;
        }

        /**
         * Inner class, so each instance holds a reference to the DataBean that created it.
         */
        public class AppConfig{
            public boolean subPack;
            public String loadModeIs;
            public String appLoadPageUrl;

            public String getAppLoadPageUrl() {
                return appLoadPageUrl;
            }

            public void setAppLoadPageUrl(String appLoadPageUrl) {
                this.appLoadPageUrl = appLoadPageUrl;
            }
        }

        public class AgreementConfig {
            public String disposeAccountAgreementUrl;
            public DataBean.AgreementConfig.JsonConfig jsonConfig;

            /**
             * May return null, in which case the agreement URL cannot be reached through this
             * path.
             */
            public DataBean.AgreementConfig.JsonConfig getJsonConfig() {
                return jsonConfig;
            }

            public class JsonConfig {

                public String agreementUrl;


                public String getAgreementUrl() {
                    return agreementUrl;
                }

            }
        }

        /**
         * tryCount is a String, so any retry logic must parse it. cdnList is null, not empty, when
         * never assigned.
         */
        public class CustomerCoCnfig {
            public String path;
            public String customerLang;
            public String tryCount;
            public List<String> cdnList;

        }

        /**
         * Every field is a String, including gameId and clid, while DataBean keeps its own int
         * gameId and clId. The two sets are not linked, and converting between them is left to
         * callers.
         */
        public class GameConfig {
            public String gameId;
            public String gameVersion;
            public String env;
            public String gameLang;
            public String clid;

        }

        /**
         * Flags are held as ints with no named constants; an unassigned switch reads as 0.
         */
        public class Switches {
            public int showEighteenAgeTips;
            public int showVerEighteenAgeTips;
            public int nativeReportForbidden;
            public int reportSwitch;
        }

        public class InitConfig {
            public String path;
            public String tryCount;
            public List<String> cdnList;

        }

        /**
         * Static, so unlike most of its sibling groups it can be instantiated without a DataBean.
         * Both of its fields have a getter and a setter.
         */
        public static class ConfigUrlBean {
            public String jsonUrl;
            public String mode;

            public String getJsonUrl() {
                return jsonUrl;
            }

            public void setJsonUrl(String jsonUrl) {
                this.jsonUrl = jsonUrl;
            }

            public String getMode() {
                return mode;
            }

            public void setMode(String mode) {
                this.mode = mode;
            }
        }

    }

    /**
     * Inner class of InitBean, so each instance is tied to an enclosing InitBean. It is a flat set
     * of String values read through plain getters and holds no logic of its own.
     */
    public class UserParams {
        public String packageId;
        public String area;
        public String platform;
        public String appVersion;
        public String deviceId;
        public String gameVersion;
        public String driverBaseVersion;
        public String lang;
        /**
         * Plain String that shares its name with the outer field of type UserParams; see
         * getUserParams below.
         */
        public String userParams;
        public String share;
        public String invite;
        public String chat;
        public String openProfileCard;
        public String tipOff;
        public String updateGameStatus;
        public String custService;
        public String forum;
        public String followCircle;
        public String subscribe;
        public String video;
        public String subscribeMsg;
        public String subscribeWhatsNew;
        public String voiceTranslation;
        public String bindEmail;
        public String unBindEmail;
        public String openMiniProCus;
        public String reportAd;
        public String appAgreement;
        public String useCustPay;
        public String showVipPage;
        public String showPayPage;
        public String notifyAuth;
        public String bannerAd;
        public String customAd;
        public String ageAppropriateTips;
        public String evaluate;
        public String biReportAppId;
        public String switchSensitive;
        public String nativeForumSwitch;
        public String newLoadJs;
        public String session0;
        public String deviceLoginTime;
        public String env_id;
        public String pkgProcess;
        public String gameLang;
        public String uuid;
        public String gameUrl;
        public String env;
        public String gameArea;
        public String csv;

        public String getMdcver() {
            return mdcver;
        }

        public String getMdgid() {
            return mdgid;
        }

        public String getMdclid() {
            return mdclid;
        }

        public String getCsv() {
            return csv;
        }

        /**
         * Declared after the getters that read them, which Java allows because field order does
         * not affect access from methods.
         */
        public String mdcver;
        public String mdgid;
        public String mdclid;
        public String mdclname;
        public String mdclver;

        public String getMdclver() {
            return mdclver;
        }

        public String getMdclname() {
            return mdclname;
        }

        public String getEnv() {
            return env;
        }

        public String getArea() {
            return area;
        }

        public String getLang() {
            return lang;
        }

        public String getPlatform() {
            return platform;
        }

        public String getPackageId() {
            return packageId;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getGameVersion() {
            return gameVersion;
        }

        public String getDriverBaseVersion() {
            return driverBaseVersion;
        }

        public String getGameArea() {
            return gameArea;
        }

        public String getShare() {
            return share;
        }

        public String getInvite() {
            return invite;
        }

        public String getChat() {
            return chat;
        }

        public String getOpenProfileCard() {
            return openProfileCard;
        }

        public String getTipOff() {
            return tipOff;
        }

        public String getUpdateGameStatus() {
            return updateGameStatus;
        }

        public String getCustService() {
            return custService;
        }

        public String getForum() {
            return forum;
        }

        public String getFollowCircle() {
            return followCircle;
        }

        public String getSubscribe() {
            return subscribe;
        }

        public String getVideo() {
            return video;
        }

        public String getSubscribeMsg() {
            return subscribeMsg;
        }

        public String getSubscribeWhatsNew() {
            return subscribeWhatsNew;
        }

        public String getVoiceTranslation() {
            return voiceTranslation;
        }

        public String getBindEmail() {
            return bindEmail;
        }

        public String getUnBindEmail() {
            return unBindEmail;
        }

        public String getOpenMiniProCus() {
            return openMiniProCus;
        }


        public String getReportAd() {
            return reportAd;
        }

        public String getAppAgreement() {
            return appAgreement;
        }

        public String getUseCustPay() {
            return useCustPay;
        }

        public String getShowVipPage() {
            return showVipPage;
        }

        public String getShowPayPage() {
            return showPayPage;
        }


        public String getNotifyAuth() {
            return notifyAuth;
        }

        public String getBannerAd() {
            return bannerAd;
        }

        public String getCustomAd() {
            return customAd;
        }

        public String getAgeAppropriateTips() {
            return ageAppropriateTips;
        }


        public String getEvaluate() {
            return evaluate;
        }

        /**
         * Returns the String field, not a UserParams object, so
         * InitBean.getUserParams().getUserParams() yields this string.
         */
        public String getUserParams() {
            return userParams;
        }

        public String getBiReportAppId() {
            return biReportAppId;
        }

        public String getSwitchSensitive() {
            return switchSensitive;
        }

        public String getNativeForumSwitch() {
            return nativeForumSwitch;
        }

        public String getNewLoadJs() {
            return newLoadJs;
        }

        public String getSession0() {
            return session0;
        }

        public String getDeviceLoginTime() {
            return deviceLoginTime;
        }

        public String getEnv_id() {
            return env_id;
        }

        public String getPkgProcess() {
            return pkgProcess;
        }

        public String getGameLang() {
            return gameLang;
        }

        public String getUuid() {
            return uuid;
        }

        public String getGameUrl() {
            return gameUrl;
        }

    }
}
