/*
 * Mutable record of a user's account and profile. Class-level Lombok @Getter and @Setter give
 * every field a getter and a setter, so the parser fills it field by field and callers read it
 * back the same way.
 */
package cn.dralalio.tujing.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 登录用户（由JsonUtil.getUser解析，LoggingService保存）
 */
@Getter
@Setter
public class User {
    private int userId;
    private int appId;
    private int provId;
    private int cityId;
    private int districtId;
    private long roleId;
    private String username;
    private String gender;
    private String userState;
    private String nickname;
    private String realName;
    private String tel;
    private String userAddress;
    private String zipCode;
    private long loginTime;
    private String email;
    private int groupId;
    private long birthday;
    private String qq;
    private String msn;
    private String phoneNum;
    private String perIntroduct;
    private int loginCount;
    private long registerTime;
    private String headImgUrl;
    private int parentId;
    private String receiptsAccount;
    private String receiptsChannel;
    private String token;
}
