/*
 * Part of the stand-in for the product's API server (see StubServer): the static files (icon, detail page,
 * audio, map image and map zip of a poi, made here from the poi's data) and the web pages the app's H5
 * screens open (user agreement, feedback, shop, promotion, share page).
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Matches each request path against a list of routes and builds every answer fresh from the
 * Store's poi and user data; the class keeps no state of its own apart from the store. page tries
 * the fixed paths, the /files pattern and the /share pattern in turn, and gives null when none of
 * them matches. Pictures are drawn with Java2D and encoded with ImageIO. The poi map is a grid
 * with numbered child markers, and mapZip packs it for both the file route and Store.map. The
 * promotion page takes the store's lock, the same lock Store.api holds, before it reads users.
 */
public class Pages {

    private final Store store;

    Pages(Store store) {
        this.store = store;
    }

    /**
     * Splitting on '/' gives an empty first part because of the leading slash. For example,
     * '/files/12/icon/icon_0.jpg' becomes five parts with 'files' at index 1, and
     * '/share/12/share_1.html' becomes four. The method returns null when no rule matches. p holds
     * the request parameters and method holds the HTTP method.
     */
    Reply page(String path, Map<String, String> p, String method) throws IOException {
        String[] parts = path.split("/");
        // This test runs before the five-part rule, so an .apk under /files/app/ at any depth gets
        // the placeholder package. Without it, the five-part rule would look up 'app' as a poi id
        // and find nothing.
        if (path.startsWith("/files/app/") && path.endsWith(".apk")) {
            return new Reply(200, "application/vnd.android.package-archive", "stub apk".getBytes("UTF-8"));
        }
        // The parts are the poi id, the kind of file and the file name, in that order.
        if (parts.length == 5 && "files".equals(parts[1])) {
            return file(parts[2], parts[3], parts[4]);
        }
        // Only the last part's prefix is checked, so share_1.html and share_x answer with the same
        // page.
        if (parts.length == 4 && "share".equals(parts[1]) && parts[3].startsWith("share_")) {
            return share(store.poi(parts[2]));
        }
        if ("/user_agreement.html".equals(path) || "/user_agreement_partner.html".equals(path)) {
            return Reply.html("用户协议", "<h3>途经用户协议</h3><p>1. 用户注册或登录即表示同意本协议。</p>"
                    + "<p>2. 付费讲解一经购买或兑换，在本账号下长期有效。</p><p>3. 用户应妥善保管账号和密码。</p>");
        }
        if ("/mb.jsp".equals(path)) {
            return feedback(p, method);
        }
        if ("/wap.jhtml".equals(path)) {
            StringBuilder sb = new StringBuilder("<h3>途经商城</h3><ul>");
            // childrenOf(0) lists the top-level spots in data order. A poi without a parentPoiId
            // is included too, because a missing value reads as 0.
            for (JSONObject spot : store.childrenOf(0)) {
                sb.append("<li><a href=\"/wap/goods.jhtml?id=").append(spot.get("poiId")).append("\">")
                        .append(spot.getString("poiName")).append(" 门票</a> ￥").append(spot.getString("ticketPrice"))
                        .append("</li>");
            }
            return Reply.html("途经商城", sb.append("</ul>").toString());
        }
        if ("/wap/goods.jhtml".equals(path)) {
            // A missing or non-numeric id makes store.poi return null, so this path then answers
            // null, the same as an unknown path.
            JSONObject spot = store.poi(p.get("id"));
            return spot == null ? null : Reply.html(spot.getString("poiName") + " 门票", "<h3>"
                    + spot.getString("poiName") + " 门票</h3><p>￥" + spot.getString("ticketPrice") + "</p><p>"
                    + spot.getString("poiAddress") + "</p><p>开放时间：" + spot.getString("openTime") + "</p>");
        }
        if ("/promotion/index.html".equals(path)) {
            return promotion(p.get("phoneNum"), p.get("key"));
        }
        if ("/static/app_icon.png".equals(path)) {
            return new Reply(200, "image/png", image(96, 96, new Color(0x2E7D32), "png"));
        }
        return null;
    }

    /**
     * Gives null for an unknown poi or for a kind/name pair that fails its test. Icon and audio
     * names are checked only by prefix (and suffix), so icon_7.jpg answers with the same picture
     * as icon_0.jpg.
     */
    private Reply file(String id, String kind, String name) throws IOException {
        JSONObject poi = store.poi(id);
        if (poi == null) {
            return null;
        }
        if ("icon".equals(kind) && name.startsWith("icon_")) {
            // Gives each poi its own fixed tint. For example, poiId 3 gives 3 * 47 % 360 = 141,
            // which is hue 141/360 at saturation 0.5 and brightness 0.8.
            int hue = (int) (poi.getLongValue("poiId") * 47 % 360);
            return new Reply(200, "image/jpeg", image(96, 96, Color.getHSBColor(hue / 360f, 0.5f, 0.8f), "jpg"));
        }
        if ("detail".equals(kind) && "detail.html".equals(name) && poi.containsKey("detail")) {
            return Reply.html(poi.getString("poiName"), "<h3>" + poi.getString("poiName") + "</h3>"
                    + "<img src=\"https://travel-portal.example/files/" + id + "/icon/icon_0.jpg\" width=\"96\">"
                    + "<p>" + poi.getString("detail") + "</p>"
                    + (poi.containsKey("openTime") ? "<p>开放时间：" + poi.getString("openTime") + "</p>" : ""));
        }
        // Audio is served when the poi has no "audio" key, because getBoolean then gives null.
        // Only an explicit false turns it off.
        if ("audio".equals(kind) && name.startsWith("audio_") && name.endsWith(".mp3")
                && !Boolean.FALSE.equals(poi.getBoolean("audio"))) {
            return new Reply(200, "audio/mpeg", silentMp3());
        }
        // The map image and the map zip both require a "map" entry, which holds the width and
        // height that mapImage reads.
        if ("map".equals(kind) && "map.jpg".equals(name) && poi.containsKey("map")) {
            return new Reply(200, "image/jpeg", mapImage(store, poi));
        }
        if ("map".equals(kind) && "map.zip".equals(name) && poi.containsKey("map")) {
            return new Reply(200, "application/zip", mapZip(store, poi));
        }
        return null;
    }

    /**
     * The last paragraph names the spot at the top of the poi's tree, which may differ from the
     * poi itself.
     */
    private Reply share(JSONObject poi) {
        if (poi == null) {
            return null;
        }
        return Reply.html(poi.getString("poiName"), "<h3>" + poi.getString("poiName") + "</h3>"
                + "<img src=\"/files/" + poi.get("poiId") + "/icon/icon_0.jpg\" width=\"96\">"
                + "<p>" + (poi.containsKey("detail") ? poi.getString("detail") : "") + "</p>"
                + "<p>下载途经，收听" + store.spotOf(poi).getString("poiName") + "的语音讲解。</p>");
    }

    private Reply feedback(Map<String, String> p, String method) {
        // Only a POST with non-blank content is taken and printed to the console. A GET, or a POST
        // with empty content, shows the form again. A missing contact prints as "null".
        if ("POST".equals(method) && p.get("content") != null && !p.get("content").trim().isEmpty()) {
            System.out.println("FEEDBACK " + p.get("contact") + ": " + p.get("content"));
            return Reply.html("意见反馈", "<h3>感谢您的反馈</h3><p>我们会尽快处理。</p>");
        }
        return Reply.html("意见反馈", "<h3>意见反馈</h3><form method=\"post\" action=\"/mb.jsp\">"
                + "<textarea name=\"content\" rows=\"5\"></textarea><br>"
                + "<input name=\"contact\" placeholder=\"手机号或邮箱\"><br><button type=\"submit\">提交</button></form>");
    }

    /** The user's promotion page; the key is MD5(app key + phone), as SettingFragment makes it. */
    private Reply promotion(String phone, String key) {
        JSONObject user;
        // Store.api runs under this same lock, so users cannot change while the page checks the
        // key and counts invites.
        synchronized (store) {
            user = phone == null ? null : store.userByPhone(phone);
            // For example, with app key "k" and phone 13800000000 the key must equal
            // md5("k13800000000"). Store.md5 writes 32 lowercase hex digits, and the comparison
            // ignores case, so uppercase digits are also accepted.
            if (user == null || key == null || !key.equalsIgnoreCase(Store.md5(store.appKey() + phone))) {
                return Reply.html("推广", "<h3>链接无效</h3><p>请在途经 App 内打开推广页面。</p>");
            }
            return Reply.html("推广", "<h3>我的推广码：" + phone + "</h3><p>好友注册时填写您的推广码即可。</p>"
                    + "<p>已邀请 " + store.promoted(phone) + " 位好友</p>");
        }
    }

    /**
     * A solid square of the given colour with a brighter disc inside. For a 96 by 96 image the
     * disc starts at 24,24 and is 48 wide.
     */
    private static byte[] image(int w, int h, Color color, String format) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color.brighter());
        g.fillOval(w / 4, h / 4, w / 2, h / 2);
        g.dispose();
        return encode(img, format);
    }

    private static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** The poi's map: a plain ground of the size in the data with its child pois as numbered dots at x/y. */
    static byte[] mapImage(Store store, JSONObject poi) throws IOException {
        // Width and height come from the first two entries of "map". If either is 0, BufferedImage
        // throws IllegalArgumentException.
        int w = poi.getJSONArray("map").getIntValue(0);
        int h = poi.getJSONArray("map").getIntValue(1);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xE8F0D8));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0xC8D4B0));
        g.setStroke(new BasicStroke(2));
        // Grid lines every 100 pixels, starting at the left and top edges.
        for (int x = 0; x < w; x += 100) {
            g.drawLine(x, 0, x, h);
        }
        for (int y = 0; y < h; y += 100) {
            g.drawLine(0, y, w, y);
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
        // Only direct children are drawn, and any child without an "x" is skipped. A child that
        // has x but no y reads y as 0.
        for (JSONObject child : store.childrenOf(poi.getLongValue("poiId"))) {
            if (!child.containsKey("x")) {
                continue;
            }
            int x = child.getIntValue("x");
            int y = child.getIntValue("y");
            g.setColor(new Color(0xB0703C));
            // The box is 60 by 40 and centred on the child's x and y. The id text starts 22 pixels
            // left of that centre and 7 below it.
            g.fillRect(x - 30, y - 20, 60, 40);
            g.setColor(Color.WHITE);
            g.drawString(child.getString("poiId"), x - 22, y + 7);
        }
        g.dispose();
        return encode(img, "jpg");
    }

    /** The map zip the older map screen downloads and unzips: the map image as map.jpg. */
    static byte[] mapZip(Store store, JSONObject poi) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The zip holds a single entry, map.jpg. Store.map builds the zip again each time,
            // just to report its length as fileSize.
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("map.jpg"));
            zip.write(mapImage(store, poi));
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            // The IOException is rethrown unchecked so that Store.map can call this method without
            // declaring it.
            throw new IllegalStateException(e);
        }
    }

    /** About one second of silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, mono). */
    private static byte[] silentMp3() {
        // 38 frames of 417 bytes each, 15,846 bytes in all. Only the 4-byte header at the start of
        // each frame is set, and the rest stays zero. Because the length is an exact multiple of
        // the frame size, i + 3 never runs past the end.
        int frame = 417;
        byte[] b = new byte[frame * 38];
        for (int i = 0; i < b.length; i += frame) {
            b[i] = (byte) 0xFF;
            b[i + 1] = (byte) 0xFB;
            b[i + 2] = (byte) 0x90;
            b[i + 3] = (byte) 0xC4;
        }
        return b;
    }
}
