/*
 * Wraps two shapes of bill reply in one type: orders arrive in history, and spending records
 * arrive nested in data.list. Both use HistoryBean, so a caller reads whichever of the two its
 * request fills. Every value, fees and codes included, is kept as the received string.
 */
package com.bl.twd.network.bean;

import java.util.List;

/**
 * The user's bills: history (the orders) or, for the spending records (1182), data.list.
 */
public class Bills {
    /**
     * Holds the spending records one level down, under list, unlike history, which sits at the top
     * of the reply.
     */
    private DataBean data;
    private List<HistoryBean> history;

    public DataBean getData() {
        return data;
    }

    public List<HistoryBean> getHistory() {
        return history;
    }

    public static class DataBean {
        private List<HistoryBean> list;

        public List<HistoryBean> getList() {
            return list;
        }
    }

    /**
     * An order or a spending record, and the invoice asked for it (1190): state 0 none, 1 under
     * review, 2 rejected, 3 issued; header_type 1 company, 2 person.
     */
    public static class HistoryBean {
        private String bill_id;
        private String tradeno;
        /**
         * fee is text as received, so a caller that sums or compares amounts has to parse it
         * first.
         */
        private String fee;
        private String type;
        private String description;
        private String time;
        /**
         * The invoice state codes listed above arrive as strings, so compare state with the text
         * "0" to "3", not with ints. state_msg is a separate text kept beside it.
         */
        private String state;
        private String state_msg;
        /**
         * header_type is also text, "1" or "2". The header and contact fields that follow it
         * belong to the invoice asked for on this record.
         */
        private String header_type;
        private String header_title;
        private String tax_id;
        private String email;
        private String phone;
        private String enterprise_phone;
        private String enterprise_address;
        private String open_bank;
        private String bank_account;
        private String id_card;

        public String getBill_id() {
            return bill_id;
        }

        public String getTradeno() {
            return tradeno;
        }

        public String getFee() {
            return fee;
        }

        public String getType() {
            return type;
        }

        public String getDescription() {
            return description;
        }

        public String getTime() {
            return time;
        }

        public String getState() {
            return state;
        }

        public String getState_msg() {
            return state_msg;
        }

        public String getHeader_type() {
            return header_type;
        }

        public String getHeader_title() {
            return header_title;
        }

        public String getTax_id() {
            return tax_id;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getEnterprise_phone() {
            return enterprise_phone;
        }

        public String getEnterprise_address() {
            return enterprise_address;
        }

        public String getOpen_bank() {
            return open_bank;
        }

        public String getBank_account() {
            return bank_account;
        }

        public String getId_card() {
            return id_card;
        }
    }
}
