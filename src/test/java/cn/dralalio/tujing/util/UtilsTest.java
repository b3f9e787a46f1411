/*
 * Robolectric tests of helpers in Utils and JsonUtil: pinyin search over spot names, distance
 * text, per-spot payment flags, and parsing of replies that are not valid JSON.
 */
package cn.dralalio.tujing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.dralalio.tujing.bean.Poi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * The Poi is built with only its id and name set.
     */
    private static Poi poi(long id, String name) {
        Poi poi = new Poi();
        poi.setPoiId(id);
        poi.setPoiName(name);
        return poi;
    }

    /**
     * Results are reduced to their ids so that one equals check covers both membership and order.
     */
    private static List<Long> ids(List<Poi> pois) {
        List<Long> ids = new ArrayList<Long>();
        for (Poi poi : pois) ids.add(poi.getPoiId());
        return ids;
    }

    @Test
    public void pinyinSearchFindsSpotsByTypedPinyinOrChinese() {
        List<Poi> pois = Arrays.asList(poi(1, "故宫"), poi(2, "天坛公园"), poi(3, "颐和园"));
        // The expected result is spots 1 and 2 in list order, while 颐和园 does not match "Gong".
        assertEquals(Arrays.asList(1L, 2L), ids(Utils.pinyinSearch(StringHelper.getPingYin("Gong"), pois)));
        assertEquals(Arrays.asList(3L), ids(Utils.pinyinSearch(StringHelper.getPingYin("颐和"), pois)));
    }

    @Test
    public void distanceIsShownInMetresBelowOneKilometreElseInKilometres() {
        // 850.7 yields "850m", so the metres are cut off rather than rounded. 1234 yields "1.2km"
        // with one decimal place.
        assertEquals("850m", Utils.handleLongDistance(850.7));
        assertEquals("1.2km", Utils.handleLongDistance(1234));
    }

    @Test
    public void paidSpotPlaysOnlyAfterPaymentUntilPayInfoIsCleared() {
        Context context = RuntimeEnvironment.getApplication();
        // With the third argument true, no payment is needed even for a spot that was never paid.
        assertFalse(Utils.isNeedPay(context, "101", true));
        assertTrue(Utils.isNeedPay(context, "101", false));
        Utils.setPay(context, "101");
        assertFalse(Utils.isNeedPay(context, "101", false));
        // Payment is recorded per spot id: paying "101" leaves "102" still needing payment.
        assertTrue(Utils.isNeedPay(context, "102", false));
        // clearPayInfo takes no context, yet it resets what setPay recorded.
        Utils.clearPayInfo();
        assertTrue(Utils.isNeedPay(context, "101", false));
    }

    @Test
    public void replyThatIsNotJsonParsesToNoVersionAndNoSpots() {
        assertNull(JsonUtil.getAppVersionDetail("<html><body>502 Bad Gateway</body></html>"));
        // A reply cut off mid-object yields an empty list instead of throwing.
        assertTrue(JsonUtil.getPoiList("{\"errCode\":\"SUCCESS\",\"result\":[{\"poiId\":1").isEmpty());
    }
}
