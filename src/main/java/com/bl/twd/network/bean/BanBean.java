package com.bl.twd.network.bean;

import java.util.List;

/**
 * The ban state of the user: users[0].status "0" is normal.
 */
public class BanBean {
    private List<UsersDTO> users;

    public List<UsersDTO> getUsers() {
        return users;
    }

    public static class UsersDTO {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
