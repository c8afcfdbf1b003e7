/*
 * Pull-to-refresh screen that asks the server for featured schools. loadPage builds each request
 * from three overridable hooks, setUpParams, getUrl and parseData, so a subclass can change the
 * request or handle the reply. Success and error both stop the refresh spinner; parseData does
 * nothing here.
 */
package com.norvivia.app.aquamou.Timeline;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.InternetReader;

public class FeaturedSchoolsActivity extends ManagedActivity {

    public SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_featured_schools);

        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        setUpActivity();
        // Posted to the layout's queue so the spinner is set and the first load starts once the
        // view is attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadPage();
            }

        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The widget already shows its spinner on a swipe, so only the load is started.
                loadPage();

            }
        });

    }



    public void setUpActivity(){
        setTitle("Featured Schools");
    }

    public void loadPage(){

        // Each load makes a new reader, so a swipe during the first load starts a second request.
        final InternetReader ir = new InternetReader(this);
        ir.setUrl( getUrl());

        this.setUpParams(ir);
        ir.setShowProgress(false);
        ir.setProgressMessage("Loading account details");
        ir.setOnInternetCompleteListener(result->{
                parseData(result);
            swipeRefreshLayout.setRefreshing(false);
        });
        ir.setOnErrorListener(result->{
            toast("Could not connect");
            swipeRefreshLayout.setRefreshing(false);
        });
        ir.start();
    }

    //EDITABLE METHODS
    // Override this method to send params to the server
    public void setUpParams(InternetReader ir){
        // Both values are sent as strings with every load.
        ir.addParams("position","0");
        ir.addParams("minimum","50");
    }
    //Override this method to send params to the url
    public String getUrl(){
        String url = "functions.php?featuredschools=true";
        return url;
    }
    // Override this method to parse the result gotten from server
    public void parseData(String result){


    }
}
