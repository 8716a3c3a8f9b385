/*
 * Checks three utility rules in isolation: which screen a scanned QR text opens and with which
 * extras, the order PinyinComparator gives a city list, and when the password box reports a
 * partial or a complete six-digit entry. Each test hosts the code in a plain Activity, so none of
 * the app's own screens run.
 */
package com.evleno.yun.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evleno.yun.Module.Index_Home.Activity.Action_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Index_AD_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Pay_By_Goods_Activity;
import com.evleno.yun.Module.Index_Home.Activity.Pay_By_Shop_Activity;
import com.evleno.yun.Module.Index_Home.Datas.City_Data;
import com.evleno.yun.Util.CitySelect.CharacterParser;
import com.evleno.yun.Util.CitySelect.PinyinComparator;
import com.evleno.yun.Util.Qcode.AnalysisQcodeUtil;
import com.evleno.yun.Widget.SecurityPasswordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules of the utility classes: QR routing, pinyin order, the password box. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /**
     * A fresh Activity for each scan means the next started intent can only come from this scan,
     * and it is null when the text opened nothing.
     */
    private Intent scan(String text) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnalysisQcodeUtil.AnalysisQcode(activity, text);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void qrCodesOpenTheirScreens() {
        Intent shop = scan("yun://shop?userId=101&shopId=1&parentUserId=7");
        assertEquals(Pay_By_Shop_Activity.class.getName(), shop.getComponent().getClassName());
        assertEquals("101", shop.getStringExtra("userId"));
        assertEquals("1", shop.getStringExtra("shopId"));
        assertEquals("7", shop.getStringExtra("parentUserId"));
        assertNull(shop.getStringExtra("goodsId"));

        // Goods codes add goodsId and totalFee to the same userId and shopId pair.
        Intent goods = scan("yun://goods?userId=101&shopId=1&goodsId=5&totalFee=9.9");
        assertEquals(Pay_By_Goods_Activity.class.getName(), goods.getComponent().getClassName());
        assertEquals("5", goods.getStringExtra("goodsId"));
        assertEquals("9.9", goods.getStringExtra("totalFee"));

        // The whole text would split on "/" into "yun:", "", "check" and "42", so the assert shows
        // Qcode carries a shorter form whose second part is the id 42.
        Intent check = scan("yun://check/42");
        assertEquals(Action_Activity.class.getName(), check.getComponent().getClassName());
        assertEquals("42", check.getStringExtra("Qcode").split("/")[1]);

        // An https address opens the web page screen with the full text as href, while plain text
        // like "hello" starts nothing.
        Intent web = scan("https://127.0.0.1/page");
        assertEquals(Index_AD_Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://127.0.0.1/page", web.getStringExtra("href"));

        assertNull(scan("hello"));
    }

    @Test
    public void citiesSortByPinyinWithHashLast() {
        List<City_Data> cities = new ArrayList<>();
        for (String name : new String[]{"厦门", "123", "重庆", "成都", "北京", "长春", "福州"}) {
            City_Data city = new City_Data();
            city.setName(name);
            // The first pinyin letter, upper-cased, becomes the sort letter, and anything outside
            // A to Z, such as the "1" of "123", becomes "#".
            String letter = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
            city.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
            cities.add(city);
        }
        Collections.sort(cities, new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (City_Data city : cities) names.add(city.getName());
        // "#" sorts after every letter, so "123" comes last. The three C cities go in as 重庆, 成都,
        // 长春 and come out reversed; a stable sort on the letter alone would keep them as given, so
        // the comparator also orders cities within a letter.
        assertEquals(Arrays.asList("北京", "长春", "成都", "重庆", "福州", "厦门", "123"), names);
    }

    @Test
    public void passwordBoxReportsSixDigits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SecurityPasswordEditText edit = new SecurityPasswordEditText(activity, null);
        final List<String> events = new ArrayList<>();
        edit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onNumCompleted(String num) {
                events.add("done " + num);
            }

            @Override
            public void unCompleted(String num) {
                events.add("part " + num);
            }
        });
        // Each appended digit fires one event, so events 0 to 4 report one to five digits as
        // partial and event 5 reports the complete 123456, while the seventh digit never reaches
        // the text.
        for (char c : "1234567".toCharArray()) edit.append(String.valueOf(c));
        assertEquals("part 12345", events.get(4));
        assertEquals("done 123456", events.get(5));
        assertEquals("123456", edit.getText().toString());
        edit.clearSecurityEdit();
        // Clearing reports a partial entry with an empty string.
        assertEquals("part ", events.get(events.size() - 1));
    }
}
