/*
 * Searches business ads as the user types. Each query longer than three characters goes into a
 * PublishSubject that is debounced by 300 ms, cleared of empty and repeated values, and
 * switch-mapped to one server request per query. findObject shows the refresh spinner and calls
 * finalAds, which sends the query, the group id from the launching intent and a country value.
 * parseAds turns the reply into BusinessAd objects. Each non-null result replaces the contents of
 * businessAdArrayList, which the list adapter built in setUpRecycler shares, and then the adapter
 * is notified.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AdSearchActivity extends ManagedActivity {

    Toolbar toolbar;
    MaterialSearchView materialSearchView;
    DynamicListAdapter dynamicListAdapter;
    SwipeRefreshLayout swipeRefreshLayout;


    /**
     * The adapter is built over this exact list instance, so results are cleared and refilled in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    final ArrayList<BusinessAd> businessAdArrayList = new ArrayList<>();
    /**
     * Carries raw query text from findAllAds into the debounced pipeline built in
     * setUpSmartSearch.
     */
    final PublishSubject<String> subject = PublishSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_search);
        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        materialSearchView = findViewById(R.id.search_view);
        materialSearchView.setHint("What are you looking for? Type here");

        materialSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                findAllAds(query);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                findAllAds(newText);
                return true;
            }
        });

        setUpRecycler();

        setUpSmartSearch(subject,(data)->{
            businessAdArrayList.clear();
            // The unchecked cast holds because parseAds passes an ArrayList of BusinessAd objects.
            // findObject never emits null, so a failed search never reaches this clear.
            businessAdArrayList.addAll((ArrayList<BusinessAd>)data);
            dynamicListAdapter.notifyDataSetChanged();
        });
    }

    void findAllAds(String query){
        Log.d("xxxxx","running find all ads");
        // Only queries of four or more characters are sent. For example, "pump" is sent and "cap"
        // is not, so short edits leave the last results on screen.
        if(query.length()>3)subject.onNext(query);
    }

    public void setUpRecycler(){
        //fill out the recycler
        ListView recyclerView = findViewById(R.id.recycler);
        dynamicListAdapter = (new BusinessAdAdapter(businessAdArrayList, this)).getDynamicListAdapter();

        recyclerView.setAdapter(dynamicListAdapter);
    }

    void setUpSmartSearch(PublishSubject<String> search, OnActionCompleteListener listener){
        Log.d("xxxxx","setting up smart search");
        // Debounce waits until 300 ms pass with no new query, so typing "pumps" quickly sends only
        // "pumps". distinctUntilChanged skips a query equal to the previous one. switchMap drops
        // the older request's publisher when a newer query arrives, so a late reply for an
        // outdated query is never delivered.
        search.debounce(300, TimeUnit.MILLISECONDS)
                .filter(s->!s.isEmpty())
                .distinctUntilChanged()
                .switchMap(this::findObject)
                .subscribe((dat)->{
                    listener.onComplete(dat);
                });
    }

    Observable<Object> findObject(String query) {
        Log.d("xxxxx","running find object");
        // Returned before the request finishes; the reply is pushed into it later, and switchMap
        // forwards it only while this is still the latest query.
        PublishSubject<Object> myPublisher = PublishSubject.create();

            // RxJava's debounce emits on its computation scheduler, so this method runs off the UI
            // thread; post moves the spinner change onto the view's thread.
            swipeRefreshLayout.post(()->{
                swipeRefreshLayout.setRefreshing(true);
            });

        // A null result means the request or the parse failed; the spinner stops and nothing is
        // emitted.
        finalAds(query, (adObject) -> {
                if (adObject== null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }

                Log.d("xxxxx", "students found");
                swipeRefreshLayout.setRefreshing(false);
                myPublisher.onNext(adObject);
            });

        return myPublisher;
    }

    void finalAds(String query, OnActionCompleteListener listener) {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setUrl("functions.php?findads=true");
        internetReader.addParams("query", query);
        // The groupid extra is set by startAdSearch. The country comes from global.readrec for the
        // "defaultcountry" key, with the account's country as its second argument.
        internetReader.addParams("groupid",getIntent().getStringExtra("groupid"));
        internetReader.addParams("country",global.readrec("defaultcountry",getMyAccountSingleton().getCountry()));

        internetReader.setOnInternetCompleteListener((data) -> {
            parseAds(data, listener);
        });
        internetReader.setProgressMessage("Loading ad");
        internetReader.setShowProgress(true);

        // A connection error shows a toast and passes null to the listener, so the list keeps
        // its old content.
        internetReader.setOnErrorListener((data)->{
            toast("Could not connect");
            listener.onComplete(null);
        });
        internetReader.start();
    }
    void parseAds(String data,OnActionCompleteListener listener){
        // Parse failures pass null to the listener, so nothing is emitted and the current list stays.
        try {
            ArrayList<Object> objectArrayList = new ArrayList<>();
            // Copied into an ArrayList of Object so the listener receives a plain list; any
            // exception thrown while parsing is caught below.
            objectArrayList.addAll(BusinessAd.parseAds(data, this));
            listener.onComplete(objectArrayList);
        }catch (Exception e){
            toast("Could not load ads");
            listener.onComplete(null);
        }
    }


    /**
     * Binds the search view to the action_search menu item and opens it at once so typing can
     * start straight away. Exceptions from either call are swallowed so the menu is still shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_finder,menu);

        MenuItem item = menu.findItem(R.id.action_search);
        try {
            materialSearchView.setMenuItem(item);
        } catch (Exception e) {

        }
        try{
            materialSearchView.showSearch(true);
        }catch (Exception e){

        }
        return true;
    }

    /**
     * The only shown way to pass the groupid that finalAds sends with every request.
     */
    public static void startAdSearch(ManagedActivity managedActivity, String groupid){
        Intent intent = new Intent(managedActivity,AdSearchActivity.class);
        intent.putExtra("groupid",groupid);
        managedActivity.startActivity(intent);
    }
}
