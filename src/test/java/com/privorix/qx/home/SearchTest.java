/*
 * Drives SearchActivity through its intent and checks the hot keywords, the article and camp
 * result lists, the keyword history saved in Hawk under search_record, and the word-wrapping list
 * view. Each test builds the screen with start, which stores it in mSearch. The helpers count,
 * search and click all read that field, so start must run before them. Results that load
 * asynchronously are awaited with the inherited waitFor, and search advances the main looper so
 * that work the search posts has run.
 */
package com.privorix.qx.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.privorix.common.view.BamAutoLineList;
import com.privorix.qx.AppTestCase;
import com.privorix.qx.R;
import com.privorix.qx.home.activity.AdDetailActivity;
import com.privorix.qx.home.activity.ArticleDetailActivity;
import com.privorix.qx.home.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** SearchActivity, started by its intent with search_position (nothing in the app starts it). */
public class SearchTest extends AppTestCase {

    /**
     * The screen under test. Each start call replaces it, and every helper reads it, so helpers
     * act on the most recently started screen.
     */
    private SearchActivity mSearch;

    private void start(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("search_position", position);
        // setup() moves the activity through create, start and resume, so the screen is shown and
        // its first loads have begun before the test continues.
        mSearch = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private int count(int id) {
        View view = mSearch.findViewById(id);
        // A RecyclerView is counted by its adapter because a list that has not been laid out has
        // no child views yet. Any other view is cast to ViewGroup and counted by its children,
        // which is how the word boxes are counted.
        return view instanceof RecyclerView ? ((RecyclerView) view).getAdapter().getItemCount() : ((ViewGroup) view).getChildCount();
    }

    private void search(String keyword) {
        EditText box = (EditText) mSearch.findViewById(R.id.et_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Advancing the clock 600 ms, rather than only idling, also runs main-looper work posted
        // with a delay of up to 600 ms. Assertions made right after a search then see its effects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void click(RecyclerView rv, int position) {
        // A RecyclerView creates child views only once it is measured and laid out, so it gets a
        // 1080-pixel width and up to 4000 pixels of height. The position indexes laid-out
        // children, so it must fall within the rows that fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        rv.getChildAt(position).performClick();
    }

    @Test
    public void searchesArticlesByKeywordAndOpensOne() {
        start(0);
        assertEquals(View.VISIBLE, mSearch.findViewById(R.id.ll_history).getVisibility());
        // Waiting for both initial loads, two hot words and nine articles, keeps the keyword
        // search from racing them.
        waitFor(() -> count(R.id.auto_line_hot) == 2 && count(R.id.rv_erzao) == 9);
        search("亲子");
        assertEquals(View.VISIBLE, mSearch.findViewById(R.id.ll_search_content).getVisibility());
        waitFor(() -> count(R.id.rv_erzao) == 1);
        // The searched keyword is stored as a one-item history list.
        assertEquals(Arrays.asList("亲子"), Hawk.get("search_record"));
        click((RecyclerView) mSearch.findViewById(R.id.rv_erzao), 0);
        Intent detail = shadowOf(mSearch).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://web.host.example/article/2", detail.getStringExtra("url"));
        // a keyword with no match leaves none of the last results
        search("无此词");
        waitFor(() -> count(R.id.rv_erzao) == 0);
    }

    /** The word boxes wrap into rows and stay as tall as their lowest word, whatever the words' heights. */
    @Test
    public void wordBoxHoldsEveryRow() {
        BamAutoLineList box = new BamAutoLineList(RuntimeEnvironment.getApplication());
        // Two words 600 pixels wide in a 1000-pixel box: 600 + 600 exceeds 1000, so the second
        // word must wrap.
        for (int height : new int[]{100, 20}) {
            View word = new View(RuntimeEnvironment.getApplication());
            word.setMinimumWidth(600);
            word.setMinimumHeight(height);
            box.addView(word);
        }
        // A height spec of 0 is UNSPECIFIED with size 0, which lets the box choose its own height.
        box.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        box.layout(0, 0, 1000, box.getMeasuredHeight());
        assertEquals(0, box.getChildAt(1).getLeft());   // the second word starts a row
        assertEquals(100, box.getMeasuredHeight());
    }

    /** Keeps 10 unique keywords, drops the oldest, ignores repeats and empty input; delete clears all. */
    @Test
    public void historyRules() {
        ArrayList<String> saved = new ArrayList<>();
        for (int i = 0; i < 10; i++) saved.add("k" + i);
        // Ten keywords, k0 to k9, are saved before the screen starts, so the history is already at
        // its cap of ten.
        Hawk.put("search_record", saved);
        start(0);
        assertEquals(10, count(R.id.auto_line_recent));
        search("k3");
        // k3 is already saved, so the list must stay equal to saved, order included.
        assertEquals(saved, Hawk.get("search_record"));
        search("政策");
        ArrayList<String> now = Hawk.get("search_record");
        assertEquals(10, now.size());
        // A new keyword at the cap drops k0, the first entry, and appends at the end. k1 therefore
        // moves to index 0 and 政策 lands at index 9.
        assertEquals("k1", now.get(0));
        assertEquals("政策", now.get(9));
        assertEquals(10, count(R.id.auto_line_recent));
        search("  ");
        // A whitespace-only keyword is rejected with this toast and is not saved.
        assertEquals("搜索内容不能为空！", toast());
        mSearch.findViewById(R.id.rl_recent_delete).performClick();
        // Delete removes the key itself, so Hawk returns null rather than an empty list.
        assertEquals(null, Hawk.get("search_record"));
        assertEquals(0, count(R.id.auto_line_recent));
    }

    /** The tabs search their own item type; a hot keyword searches without joining the history. */
    @Test
    public void tabsFilterTheirItemsByKeyword() {
        start(0);
        waitFor(() -> count(R.id.auto_line_hot) == 2 && count(R.id.rv_erzao) == 9 && count(R.id.rv_train_camp) == 2);
        ((ViewGroup) mSearch.findViewById(R.id.auto_line_hot)).getChildAt(0).performClick();
        // Tapping the first hot word, 政策, fills the search box and searches, yielding two
        // articles, but search_record stays null.
        waitFor(() -> count(R.id.rv_erzao) == 2);
        assertEquals("政策", ((EditText) mSearch.findViewById(R.id.et_search)).getText().toString());
        assertEquals(null, Hawk.get("search_record"));
        search("感统");
        waitFor(() -> count(R.id.rv_erzao) == 1);
        // Tab position 1 switches the results to the train camp list, which is then filtered by
        // the same keyword.
        click((RecyclerView) mSearch.findViewById(R.id.rv_tab), 1);
        assertEquals(View.VISIBLE, mSearch.findViewById(R.id.rv_train_camp).getVisibility());
        waitFor(() -> count(R.id.rv_train_camp) == 1);
        click((RecyclerView) mSearch.findViewById(R.id.rv_train_camp), 0);
        Intent camp = shadowOf(mSearch).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), camp.getComponent().getClassName());
        assertEquals("https://web.host.example/study/2", camp.getStringExtra("url"));

        // A second start replaces mSearch. Position 1 opens directly on the camp list with the
        // history hidden.
        start(1);
        assertEquals(View.GONE, mSearch.findViewById(R.id.ll_history).getVisibility());
        assertEquals(View.VISIBLE, mSearch.findViewById(R.id.rv_train_camp).getVisibility());
    }
}
