/*
 * Lombok's class-level @Setter gives every field a setter; only the five @Getter fields can be
 * read.
 */
package cn.dralalio.tujing.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * 最新版本信息（由JsonUtil.getAppVersionDetail解析）；force为true表示必须更新
 */
@Setter
public class AppVersionDetail {
    private int versionId;
    private int appId;
    @Getter
    private String versionNo;
    @Getter
    private String versionDesc;
    @Getter
    private String downloadUrl;
    @Getter
    private int fileSize;
    @Getter
    private boolean force;
    private long versionTime;
}
