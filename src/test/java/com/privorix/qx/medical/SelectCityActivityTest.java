/*
 * Tests the city picker opened from the article search screen's location button. It covers the
 * city list with letter headers and an index bar, filtering by the typed text, the city history
 * saved in Hawk under city_history, and the city handed back to the search screen and its page
 * URL. openPicker and pick are shared steps. The search screen and the page prefix come from
 * ArticleSearchAcitivyTest's helpers.
 */
package com.privorix.qx.medical;

import static com.privorix.qx.medical.ArticleSearchAcitivyTest.PAGE;
import static com.privorix.qx.medical.ArticleSearchAcitivyTest.giveLocation;
import static com.privorix.qx.medical.ArticleSearchAcitivyTest.loadedUrl;
import static com.privorix.qx.medical.ArticleSearchAcitivyTest.open;
import static com.privorix.qx.medical.ArticleSearchAcitivyTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.privorix.common.dto.CityListBean;
import com.privorix.common.view.IndexBar.widget.IndexBar;
import com.privorix.qx.AppTestCase;
import com.privorix.qx.R;
import com.privorix.qx.medical.activity.ArticleSearchAcitivy;
import com.privorix.qx.medical.activity.SelectCityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class SelectCityActivityTest extends AppTestCase {

    /** Opens the picker the way the article search does (its location button). */
    static SelectCityActivity openPicker(ArticleSearchAcitivy search) {
        // The picker is reached only through the search screen's button, so the intent it builds
        // is the one under test.
        search.findViewById(R.id.rl_search_location).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), intent.getComponent().getClassName());
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
        RecyclerView rv = picker.findViewById(R.id.rv);
        // Cities load asynchronously, so the picker is returned only once the list has rows.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return picker;
    }

    static void pick(SelectCityActivity picker, String matching) {
        ((EditText) picker.findViewById(R.id.et_city)).setText(matching);
        // Idling runs the filter's posted work so rv_search has rows, and then the first match is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) picker.findViewById(R.id.rv_search)).getChildAt(0).performClick();
    }

    @Test
    public void pickerListsIndexesFiltersAndHandsCityBack() {
        ArticleSearchAcitivy search = open("1");
        SelectCityActivity picker = openPicker(search);
        RecyclerView rv = picker.findViewById(R.id.rv);
        List<CityListBean> rows = ((com.privorix.qx.medical.adapter.SelectCityAdapter) rv.getAdapter()).getData();
        // 1 + 14 + 22 is one leading row, 14 letter headers and 22 cities. Row 1 is the B header
        // (type 1) and row 2 is its first city.
        assertEquals(1 + 14 + 22, rows.size());
        assertEquals("B", rows.get(1).first_char);
        assertEquals(1, rows.get(1).type);
        assertEquals("北京", rows.get(2).name);

        // Touching "H" (the 5th initial) scrolls its header to the top.
        shadowOf(Looper.getMainLooper()).idle();
        IndexBar indexBar = picker.findViewById(R.id.indexBar);
        // The 14 letters share the bar's height, so 4.5 slots down is the middle of the fifth
        // letter, H.
        float y = indexBar.getHeight() / 14f * 4.5f;
        indexBar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
        assertEquals("H", rows.get(manager.findFirstVisibleItemPosition()).first_char);
        assertEquals(1, rows.get(manager.findFirstVisibleItemPosition()).type);
        // Scrolling up highlights the letter of the last visible row.
        rv.scrollBy(0, -20);
        // Scrolling 20 pixels up brings a row of an earlier letter into view, so the first and
        // last visible rows differ. The bar's mSelectIndex must equal the last row's
        // letterPosition.
        int last = rows.get(manager.findLastVisibleItemPosition()).letterPosition;
        assertTrue(last != rows.get(manager.findFirstVisibleItemPosition()).letterPosition);
        assertEquals(last, (int) ReflectionHelpers.getField(indexBar, "mSelectIndex"));

        // SHANG matches 上海. Picking it finishes the picker, puts it first in the history, and sets
        // the search screen's city with cityId 1001.
        pick(picker, "SHANG");
        assertTrue(picker.isFinishing());
        assertEquals("上海", ((CityListBean) ((List) Hawk.get("city_history")).get(0)).name);
        assertEquals("上海", ((TextView) search.findViewById(R.id.tv_search_location)).getText().toString());
        search(search, "医保");
        assertEquals(PAGE + "1&cityId=1001&keyword=" + Uri.encode("医保"), loadedUrl(search));
    }

    @Test
    public void locatedCityIsHandedBackWithItsId() {
        // These coordinates show as 武汉市, and tapping the located row hands back cityId 1201.
        giveLocation(30.59, 114.30);
        ArticleSearchAcitivy search = open("0");
        SelectCityActivity picker = openPicker(search);
        TextView located = picker.findViewById(R.id.tv_positioning);
        waitFor(() -> "武汉市".equals(located.getText().toString()));
        // The tap is spaced 600 ms after the earlier ones, as the other screens' taps are.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        picker.findViewById(R.id.ll_position).performClick();
        search(search, "疫苗");
        assertEquals(PAGE + "0&cityId=1201&keyword=" + Uri.encode("疫苗"), loadedUrl(search));
    }

    @Test
    public void cityHistoryKeepsNineWithoutRepeatsAndClears() {
        ArticleSearchAcitivy search = open("1");
        SelectCityActivity picker = openPicker(search);
        // There are eleven picks with hefei twice. The cap of nine drops beijing, the first pick,
        // and the repeated hefei adds nothing.
        String[] cities = {"beijing", "baoding", "chengdu", "chongqing", "changsha", "dalian", "guangzhou", "hangzhou", "hefei", "jinan", "hefei"};
        for (String city : cities) pick(picker, city);
        List<String> names = new ArrayList<>();
        for (Object bean : (List) Hawk.get("city_history")) names.add(((CityListBean) bean).name);
        assertEquals("[保定, 成都, 重庆, 长沙, 大连, 广州, 杭州, 合肥, 济南]", names.toString());

        // The clock moves 600 ms before the button is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        SelectCityActivity again = openPicker(search);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the city list holds the history grid and its delete button.
        View historyRow = ((RecyclerView) again.findViewById(R.id.rv)).getChildAt(0);
        RecyclerView grid = historyRow.findViewById(R.id.rv_history);
        assertEquals(9, grid.getAdapter().getItemCount());
        historyRow.findViewById(R.id.ll_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, Hawk.get("city_history"));
        // After clearing, the grid is looked up again from the current row 0.
        grid = ((RecyclerView) again.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.rv_history);
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}
