/*
 * Plain entity with a nullable Long id and two string fields, read and written by TestReqDao for
 * the TEST_REQ table; DaoMaster creates and drops that table together with the draft table.
 */
package com.privorix.common.dto;

/**
 * 表 TEST_REQ 的实体，由 TestReqDao 读写
 */
public class TestReq {
    private Long id;
    private String userName;
    private String password;

    public TestReq(Long id, String userName, String password) {
        this.id = id;
        this.userName = userName;
        this.password = password;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
