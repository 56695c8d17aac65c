/*
 * Builds a fresh map from ten eight-digit keys to lists of text entries, each naming a place with
 * a count suffix, for the Number fragment's expandable list. The first key gets ten entries; each
 * of the other nine gets its own list holding the same five entries in the same order. Nothing
 * here is parsed or summed, so the counts are display text only.
 */
package kr.hs.emirim.delivery.List;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NumberListDataPump {
    /**
     * A new map and new lists are made on each call, so no list is shared between keys or between
     * calls; changing one group's list leaves the other nine untouched.
     */
    public static HashMap<String, List<String>> getData() {
        HashMap<String, List<String>> NumberListDetail = new HashMap<String, List<String>>();

        //19/////////////////////////////////////////////////////////////////////////////////////////////
        List<String> ten9 = new ArrayList<String>();

        ten9.add("미림여자정보과학고등학교 3건");
        ten9.add("피자마루 2건");
        ten9.add("광신정보산업고등학교 1건");
        ten9.add("벽산블루밍아파트 1건");
        ten9.add("석률독서실관리실 1건");
        ten9.add("유완약국 1건");
        ten9.add("동신글로우 1건");
        ten9.add("신림동 우체국 1건");
        ten9.add("신림서초아파트 1건");
        ten9.add("신림현대맨션 1건");
        // 20////////////////////////////////////////////////////////////////////////////////////////////
        List<String> twenty = new ArrayList<String>();

        twenty.add("미림여고 13건");
        twenty.add("관악구청 14건");
        twenty.add("벽산아파트 26건");
        twenty.add("건영아파트 17건");
        twenty.add("상암아파트 32건");

        List<String> twenty1 = new ArrayList<String>();

        twenty1.add("미림여고 13건");
        twenty1.add("관악구청 14건");
        twenty1.add("벽산아파트 26건");
        twenty1.add("건영아파트 17건");
        twenty1.add("상암아파트 32건");

        List<String> twenty2 = new ArrayList<String>();

        twenty2.add("미림여고 13건");
        twenty2.add("관악구청 14건");
        twenty2.add("벽산아파트 26건");
        twenty2.add("건영아파트 17건");
        twenty2.add("상암아파트 32건");

        List<String> twenty3 = new ArrayList<String>();

        twenty3.add("미림여고 13건");
        twenty3.add("관악구청 14건");
        twenty3.add("벽산아파트 26건");
        twenty3.add("건영아파트 17건");
        twenty3.add("상암아파트 32건");

        List<String> twenty4 = new ArrayList<String>();

        twenty4.add("미림여고 13건");
        twenty4.add("관악구청 14건");
        twenty4.add("벽산아파트 26건");
        twenty4.add("건영아파트 17건");
        twenty4.add("상암아파트 32건");

        List<String> twenty5 = new ArrayList<String>();

        twenty5.add("미림여고 13건");
        twenty5.add("관악구청 14건");
        twenty5.add("벽산아파트 26건");
        twenty5.add("건영아파트 17건");
        twenty5.add("상암아파트 32건");

        List<String> twenty6 = new ArrayList<String>();

        twenty6.add("미림여고 13건");
        twenty6.add("관악구청 14건");
        twenty6.add("벽산아파트 26건");
        twenty6.add("건영아파트 17건");
        twenty6.add("상암아파트 32건");

        List<String> twenty7 = new ArrayList<String>();

        twenty7.add("미림여고 13건");
        twenty7.add("관악구청 14건");
        twenty7.add("벽산아파트 26건");
        twenty7.add("건영아파트 17건");
        twenty7.add("상암아파트 32건");

        List<String> twenty8 = new ArrayList<String>();

        twenty8.add("미림여고 13건");
        twenty8.add("관악구청 14건");
        twenty8.add("벽산아파트 26건");
        twenty8.add("건영아파트 17건");
        twenty8.add("상암아파트 32건");

        // Keys must equal the titles that Number adds, and HashMap keeps no order, so the
        // fragment's title list decides how groups are shown; putting the same key twice would
        // replace its earlier list.
        NumberListDetail.put("20160919", ten9);
        NumberListDetail.put("20160920", twenty);
        NumberListDetail.put("20160921", twenty1);
        NumberListDetail.put("20160922", twenty2);
        NumberListDetail.put("20160923", twenty3);
        NumberListDetail.put("20160924", twenty4);
        NumberListDetail.put("20160925", twenty5);
        NumberListDetail.put("20160926", twenty6);
        NumberListDetail.put("20160927", twenty7);
        NumberListDetail.put("20160928", twenty8);

        return NumberListDetail;
    }
}
