package cn.dralalio.tujing.util;

/**
 * 场景等级常数
 */
public class PoiLevel {

    /**
     * 节点
     */
    public static final String POINT = "point";

    /**
     * 连通域
     */
    public static final String SCOPE = "scope";

    /**
     * 场景
     */
    public static final String SCENIC_SPOT = "scenic_spot";
}
