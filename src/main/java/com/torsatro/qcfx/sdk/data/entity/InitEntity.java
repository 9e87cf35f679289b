/*
 * Holds the init response, with fields named after snake_case JSON keys: login and cert modes, a
 * wait count, login status, notices and a nested OcParams. ParamInfo models branding data such as
 * company names, agreement URLs, a logo and floating images. InitEntity holds no ParamInfo field,
 * and OcParams keeps param_info as a plain String, so nothing in this class connects the two.
 */
package com.torsatro.qcfx.sdk.data.entity;

public class InitEntity {

    /**
     * The int fields default to 0 when their key is absent, so 0 cannot be told apart from a
     * missing value.
     */
    private int login_mode;
    private int cert_mode;
    private int wait_seconds;
    private int login_status;
    /**
     * Null, not empty, when the response carries no notice list.
     */
    private String[] notice_list;
    /**
     * Null when the response has no oc_params object, so callers must check before calling
     * getParam_info.
     */
    private OcParams oc_params;

    public int getLogin_mode() {
        return login_mode;
    }

    public void setLogin_mode(int login_mode) {
        this.login_mode = login_mode;
    }

    public int getCert_mode() {
        return cert_mode;
    }

    public void setCert_mode(int cert_mode) {
        this.cert_mode = cert_mode;
    }

    public int getWait_seconds() {
        return wait_seconds;
    }

    public void setWait_seconds(int wait_seconds) {
        this.wait_seconds = wait_seconds;
    }

    public int getLogin_status() {
        return login_status;
    }

    public void setLogin_status(int login_status) {
        this.login_status = login_status;
    }

    public String[] getNotice_list() {
        return notice_list;
    }

    public void setNotice_list(String[] notice_list) {
        this.notice_list = notice_list;
    }

    public OcParams getOc_params() {
        return oc_params;
    }

    public void setOc_params(OcParams oc_params) {
        this.oc_params = oc_params;
    }

    public static class OcParams {
        /**
         * Kept as raw text; no conversion into ParamInfo happens in this class.
         */
        private String param_info;

        public String getParam_info() {
            return param_info;
        }

        public void setParam_info(String param_info) {
            this.param_info = param_info;
        }
    }

    /**
     * Each field is a String and stays null for any key that is absent.
     */
    public static class ParamInfo {

        private String company_name;
        private String company_abbreviation;
        private String user_agreement_url;
        private String private_agreement_url;
        /**
         * The logo and the three floating images are held as strings, so their format is whatever
         * the server sends.
         */
        private String logo_image;
        private String float_left_image;
        private String float_middle_image;
        private String float_right_image;

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getCompany_abbreviation() {
            return company_abbreviation;
        }

        public void setCompany_abbreviation(String company_abbreviation) {
            this.company_abbreviation = company_abbreviation;
        }

        public String getUser_agreement_url() {
            return user_agreement_url;
        }

        public void setUser_agreement_url(String user_agreement_url) {
            this.user_agreement_url = user_agreement_url;
        }

        public String getPrivate_agreement_url() {
            return private_agreement_url;
        }

        public void setPrivate_agreement_url(String private_agreement_url) {
            this.private_agreement_url = private_agreement_url;
        }

        public String getLogo_image() {
            return logo_image;
        }

        public void setLogo_image(String logo_image) {
            this.logo_image = logo_image;
        }

        public String getFloat_left_image() {
            return float_left_image;
        }

        public void setFloat_left_image(String float_left_image) {
            this.float_left_image = float_left_image;
        }

        public String getFloat_middle_image() {
            return float_middle_image;
        }

        public void setFloat_middle_image(String float_middle_image) {
            this.float_middle_image = float_middle_image;
        }

        public String getFloat_right_image() {
            return float_right_image;
        }

        public void setFloat_right_image(String float_right_image) {
            this.float_right_image = float_right_image;
        }
    }
}
