package com.bl.twd.network.bean;

import java.util.List;

/**
 * A group of prompt words for drawing (1197 zhangsan): the group, how many of its words are
 * chosen (amount), and its sub-groups of words.
 */
public class AiCursesBean {
    private int typeId;
    private String typeName;
    private int amount;
    private List<ListDTOX> list;
    public boolean selected;

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public List<ListDTOX> getList() {
        return list;
    }

    public static class ListDTOX {
        private String sencondName;
        private List<ListDTO> list;

        public String getSencondName() {
            return sencondName;
        }

        public List<ListDTO> getList() {
            return list;
        }

        /** A prompt word. */
        public static class ListDTO {
            public int id;
            private int typeId;
            private String content;
            public boolean selected;

            public int getTypeId() {
                return typeId;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
