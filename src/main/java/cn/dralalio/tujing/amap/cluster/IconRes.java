package cn.dralalio.tujing.amap.cluster;

/**
 * Where a cluster marker's icon comes from: the spot's icon URL.
 */
public class IconRes {
    private final String url;

    public IconRes(String url) {
        this.url = url;
    }

    String getUrl() {
        return url;
    }
}
