/*
 * Tests ArticleSearchAcitivy, which shows results by loading a web page. The page URL carries
 * isMedical, cityId and the URL-encoded keyword. The screen keeps a keyword history in Hawk under
 * article_search_history and shows the located city. The static helpers here are also used by
 * SelectCityActivityTest. Location is set up through the LocationManager shadow before the screen
 * opens, because opening the screen already checks the GPS provider.
 */
package com.privorix.qx.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.privorix.qx.AppTestCase;
import com.privorix.qx.R;
import com.privorix.qx.main.activity.LoginActivity;
import com.privorix.qx.medical.activity.ArticleSearchAcitivy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ArticleSearchAcitivyTest extends AppTestCase {

    /**
     * The page URL prefix. Tests append isMedical, then &cityId= and &keyword=, and an empty
     * cityId means no city is set.
     */
    static final String PAGE = "https://api.search.example/article/list?isMedical=";

    /** Gives the device a GPS fix and the location permission. */
    static void giveLocation(double lat, double lng) {
        // Both fine and coarse location permissions are granted, so either permission check
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // A last known GPS fix lets the location be read without waiting for updates.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    static ArticleSearchAcitivy open(String isMedical) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleSearchAcitivy.class).putExtra("isMedical", isMedical);
        return Robolectric.buildActivity(ArticleSearchAcitivy.class, intent).setup().get();
    }

    static void search(ArticleSearchAcitivy activity, String keyword) {
        EditText et = activity.findViewById(R.id.et_search_article);
        et.setText(keyword);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static String loadedUrl(ArticleSearchAcitivy activity) {
        // The last URL given to the WebView, as recorded by its shadow.
        return shadowOf(activity.getWebView()).getLastLoadedUrl();
    }

    static void layout(View view) {
        // An exact 1080x1920 layout makes the RecyclerView create its visible rows, so getChildAt
        // can return them.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void searchLoadsPageAndHistoryChipsSearchAgain() {
        ArticleSearchAcitivy activity = open("0");
        search(activity, "感冒");
        search(activity, "发烧");
        // Only the latest keyword is in the page URL, and cityId is empty because no location was
        // given.
        assertEquals(PAGE + "0&cityId=&keyword=" + Uri.encode("发烧"), loadedUrl(activity));

        RecyclerView rv = activity.findViewById(R.id.rv_history);
        layout(rv);
        // Child 0 is 感冒, the older keyword, because the history is kept oldest first.
        rv.getChildAt(0).performClick();
        assertEquals("感冒", ((EditText) activity.findViewById(R.id.et_search_article)).getText().toString());
        assertEquals(PAGE + "0&cityId=&keyword=" + Uri.encode("感冒"), loadedUrl(activity));

        // The page's login link opens LoginActivity when logged out; android.goback() closes the screen.
        WebView webView = activity.getWebView();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("privorix://login"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ((ArticleSearchAcitivy.JsAndAndroid) shadowOf(webView).getJavascriptInterface("android")).goback();
        // goback is called on the object registered under the JavaScript name android.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyIsOldestFirstWithoutRepeatsAtMostTwelveAndClears() {
        ArticleSearchAcitivy activity = open("1");
        // A whitespace-only keyword saves nothing, so the key stays absent.
        search(activity, "  ");
        assertNull(Hawk.get("article_search_history"));
        for (int i = 1; i <= 13; i++) search(activity, "k" + i);
        search(activity, "k5");
        // Thirteen keywords against a cap of twelve drop k1. Repeating k5 leaves the list
        // unchanged, so k5 keeps its place.
        List<String> expected = Arrays.asList("k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k10", "k11", "k12", "k13");
        assertEquals(expected, Hawk.get("article_search_history"));
        RecyclerView rv = activity.findViewById(R.id.rv_history);
        assertEquals(12, rv.getAdapter().getItemCount());

        activity.findViewById(R.id.ll_delete).performClick();
        assertNull(Hawk.get("article_search_history"));
        // Clearing removes the key and empties the adapter.
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void locatedCityIsShownAndSearchedIn() {
        // These coordinates show as 上海, and its cityId 1001 goes into the page URL.
        giveLocation(31.23, 121.47);
        ArticleSearchAcitivy activity = open("0");
        TextView city = activity.findViewById(R.id.tv_search_location);
        waitFor(() -> "上海".equals(city.getText().toString()));
        search(activity, "肺炎");
        assertEquals(PAGE + "0&cityId=1001&keyword=" + Uri.encode("肺炎"), loadedUrl(activity));
    }

    @Test
    public void locatesAgainOnReturnFromLocationSettings() {
        giveLocation(31.23, 121.47);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // With GPS disabled at open, the screen starts the location settings page.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ArticleSearchAcitivy activity = open("0");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Returning from settings with RESULT_CANCELED still triggers a new location, now that GPS
        // is enabled.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        TextView city = activity.findViewById(R.id.tv_search_location);
        waitFor(() -> "上海".equals(city.getText().toString()));
    }

    static WebResourceRequest request(String url) {
        // A top-level GET request with a user gesture, built only to carry the URL into
        // shouldOverrideUrlLoading.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
