/*
 * Gson target for a list entry that reuses MessageBean.Data's title, content, addtime and is_read
 * and adds status, type, money and finishtime as strings. It is Serializable through that parent.
 */
package com.dalvevan.ddz.bean;

public class TiXianLieBiaoBean {

    public static class Data extends MessageBean.Data {
        private String status;
        private String type;
        private String money;
        private String finishtime;

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getMoney() {
            return money;
        }

        public String getFinishtime() {
            return finishtime;
        }
    }
}
