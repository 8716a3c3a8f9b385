// Stand-in for the AMap search SDK (its server can't be reached): searches the small places file
// places.json (beside this class on the class path) by keyword (in name or address; empty finds all)
// and city (name or city code), within the bound's radius, nearest first, a page at a time (from 1).
// The answer comes on the main thread with code 1000, or 1901 (bad parameters) without a centre.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Scanner;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword, ctgr, city;
        private int pageSize = 20, pageNum = 1;

        public Query(String query, String ctgr, String city) {
            keyword = query == null ? "" : query;
            this.ctgr = ctgr;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Query && keyword.equals(((Query) o).keyword) && Objects.equals(ctgr, ((Query) o).ctgr)
                    && city.equals(((Query) o).city) && pageSize == ((Query) o).pageSize && pageNum == ((Query) o).pageNum;
        }

        @Override
        public int hashCode() {
            return Objects.hash(keyword, ctgr, city, pageSize, pageNum);
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /**
         * isDistanceSort is ignored, and with a bound the results always come nearest first; AMap
         * leaves them unsorted by distance when it is false.
         */
        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        // The search runs at once on the calling thread and only its answer is posted to the main
        // thread, whereas AMap's searchPOIAsyn searches in the background.
        final PoiResult result = search();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(result, result == null ? 1901 : 1000);
        });
    }

    private PoiResult search() {
        if (bound != null && bound.center == null || query.pageSize < 1) return null;
        ArrayList<PoiItem> hits = new ArrayList<>();
        try (InputStream in = PoiSearch.class.getResourceAsStream("places.json")) {
            JSONArray places = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("places");
            for (int i = 0; i < places.length(); i++) {
                PoiItem p = new PoiItem(places.getJSONObject(i));
                // The category ctgr plays no part in the match here, though AMap also filters by
                // POI type.
                if ((p.getTitle().contains(query.keyword) || p.getSnippet().contains(query.keyword))
                        && (p.getCityName().startsWith(query.city) || query.city.equals(p.getCityCode()))
                        && (bound == null || distance(p) <= bound.radius)) hits.add(p);
            }
        } catch (Exception e) {
            // A missing or unreadable places.json throws here instead of reaching the listener as
            // an error code, as AMap reports failures.
            throw new IllegalStateException("places.json", e);
        }
        if (bound != null) Collections.sort(hits, (x, y) -> Double.compare(distance(x), distance(y)));
        int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
        ArrayList<PoiItem> page = new ArrayList<>(hits.subList(Math.min(from, hits.size()), Math.min(from + query.pageSize, hits.size())));
        return new PoiResult(query, page, (hits.size() + query.pageSize - 1) / query.pageSize);
    }

    private double distance(PoiItem p) {
        float[] metres = new float[1];
        Location.distanceBetween(bound.center.getLatitude(), bound.center.getLongitude(),
                p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude(), metres);
        return metres[0];
    }
}
