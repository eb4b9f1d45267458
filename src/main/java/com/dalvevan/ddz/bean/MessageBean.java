/*
 * Gson target for one message; Data is Serializable so it can be put into an Intent, and
 * TiXianLieBiaoBean.Data extends it.
 */
package com.dalvevan.ddz.bean;

import java.io.Serializable;

public class MessageBean {

    public static class Data implements Serializable {
        private String title;
        private String content;
        private String addtime;
        /**
         * An int, unlike the string flags of other beans; 0 when missing.
         */
        private int is_read;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }

        public int getIs_read() {
            return is_read;
        }
    }
}
