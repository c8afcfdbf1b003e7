/*
 * Lets the user pick one or several users through a search. Typed text goes through findAllUsers
 * into a PublishSubject that is debounced, deduplicated and switch-mapped to
 * FunctionCaller.findStudents. Each result replaces userArrayList, which the recycler adapter
 * shows. In single mode, tapping a row picks that user and returns at once. In multi mode, set by
 * the multimode extra, checkboxes update selectedUsers and the label row, and the submit button
 * returns the picks. returnData sends the selection back to the caller and finishes.
 */
package com.norvivia.app.aquamou.Timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.FunctionCaller;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.RobotoTextView;
import com.norvivia.app.aquamou.Utils.User;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class UserSelectionActivity extends ManagedActivity {

    Toolbar toolbar;
    Button submit;
    /**
     * Read once from the intent in onCreate. It decides submit visibility, checkbox visibility and
     * whether tapping a row returns at once.
     */
    boolean multiMode = false;
    /**
     * Picked users in the order they were picked; updateArray adds and removes labels in
     * autoLabelUI at matching indexes.
     */
    ArrayList<User> selectedUsers = new ArrayList<>();
    MaterialSearchView materialSearchView;
    AutoLabelUI autoLabelUI;
    DynamicRecyclerAdapter recyclerAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    boolean isChannel = false;
    Group channel;

    final PublishSubject<String> subject = PublishSubject.create();
    final ArrayList<User> userArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_selection);
        autoLabelUI = findViewById(R.id.autoLabel);
        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        isChannel = getIntent().getBooleanExtra("channel",false);
        // If the channel JSON fails to parse, the exception is swallowed and channel stays null,
        // so searches run without a group.
        if(isChannel){
            try {
                channel = new Group(getIntent().getStringExtra("data"));
            }catch (JSONException e){}
        }

        multiMode = getIntent().getBooleanExtra("multimode",false);
        submit = findViewById(R.id.submit);
        // INVISIBLE rather than GONE keeps the button's layout space in single mode.
        submit.setVisibility(multiMode?View.VISIBLE:View.INVISIBLE);

        submit.setOnClickListener(view -> returnData());

        materialSearchView = findViewById(R.id.search_view);
        materialSearchView.setHint("Type phone number or name");

        materialSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                findAllUsers(query);
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                findAllUsers(newText);
                return true;
            }
        });

        setUpRecycler();

        setUpSmartSearch(subject,(data)->{
            userArrayList.clear();
            userArrayList.addAll((ArrayList<User>)data);
            // The list is replaced in place because the adapter holds this same instance. The
            // spinner is stopped here because findObject leaves it running on success.
            recyclerAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        });

        // Pull-to-refresh only dismisses the spinner; it does not run the search again.
        swipeRefreshLayout.setOnRefreshListener(()->{
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    void findAllUsers(String query){
        Log.d("xxxxx","running find all users");
        // A query is sent when it has three or more characters; for example, "ann" goes and "an"
        // does not.
        if(isPhoneNumber(query)) subject.onNext(query);
        else if(query.length()>2)subject.onNext(query);
    }

    void setUpSmartSearch(PublishSubject<String> search, OnActionCompleteListener listener){
        Log.d("xxxxx","setting up smart search");
        // Debounce waits 300 ms of quiet and emits on RxJava's computation scheduler.
        // distinctUntilChanged skips repeats, and switchMap discards the previous query's
        // publisher once a newer query arrives.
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
        PublishSubject<Object> myPublisher = PublishSubject.create();
        // Posted because findObject is reached from the debounce's computation thread, not the UI
        // thread.
        swipeRefreshLayout.post(()->{
            swipeRefreshLayout.setRefreshing(true);
        });

        // The group is passed only in channel mode. Null data stops the spinner and emits nothing,
        // so the previous results stay on screen.
        new FunctionCaller(this.getInstance()).findStudents(query, isChannel?channel:null, (data) -> {
            if (data == null) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }

            Log.d("xxxxx", "students found");
            myPublisher.onNext(data);
        }, true);
        return myPublisher;
    }


    boolean isPhoneNumber(String query){
        // Needs more than eight characters and a positive value from Global.getIntegerValue; any
        // query of eight characters or fewer fails.
        return query.length()>8&&Global.getIntegerValue(query)>0;
    }

    public void setUpRecycler(){
        //fill out the recycler
        RecyclerView recyclerView = findViewById(R.id.recycler);

        recyclerView.setAdapter(recyclerAdapter = new DynamicRecyclerAdapter(this, userArrayList) {
            @Override
            public void getView(int i, Object o, View view) {
                User user = (User)o;

                RobotoTextView text1 = view.findViewById(R.id.text1);
                RobotoTextView text2 = view.findViewById(R.id.subtitle);
                CheckBox checkBox = view.findViewById(R.id.checkBox);
                checkBox.setVisibility(multiMode?View.VISIBLE:View.GONE);
                CircleImageView imageView = view.findViewById(R.id.imageView);
                text1.setText(user.getFullName());

                text2.setText("@"+user.getEmail());
                // Cleared before setChecked so restoring the state of a recycled row does not fire
                // the previous row's listener and change selectedUsers.
                checkBox.setOnCheckedChangeListener(null);
                // Checked state is looked up in selectedUsers by id rather than kept on the row,
                // so it survives scrolling and new search results.
                checkBox.setChecked(confirmChecked(user));
                checkBox.setOnCheckedChangeListener((viewb,checked)->{
                    user.setChecked(checked);
                    updateArray(user,checked);
                });

                global.loadWebImage(imageView,user.getImageUrl(),UserSelectionActivity.this);

                // In single mode a tap adds this one user and returns immediately, with no submit
                // step.
                if(!multiMode) view.setOnClickListener((v)->{
                    selectedUsers.add(user);
                    returnData();
                });
            }

            @Override
            public int getLayout() {
                return R.layout.user_selection_item;
            }

            @Override
            public boolean isFiltered(Object user, String literal) {
                return false;
            }
        });
        recyclerView.setLayoutManager(recyclerAdapter.getVerticalLayoutManager());
    }


    private boolean confirmChecked(User user){
        for(User userb: selectedUsers){
            if(userb.getId().equals(user.getId())) return true;
        }
        return false;
    }

    private void updateArray(User user, boolean checked){
        if(checked){
            selectedUsers.add(user);
            autoLabelUI.addLabel(user.getFullName());
        }else{
            // Matches by id and removes the label at the same index, which relies on labels having
            // been added in the same order as selectedUsers.
            for(int i = 0;i<selectedUsers.size();i++){
                if(user.getId().equals(selectedUsers.get(i).getId())){
                    selectedUsers.remove(i);
                    autoLabelUI.removeLabel(i);
                }
            }
        }
    }


    /**
     * Binds the search view to the action_search item and opens it at once; exceptions from either
     * call are ignored so the menu still shows.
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

    public void returnData(){
        // With nothing picked and exactly one search result, that user is returned; for example,
        // pressing submit after a search with a single match.
        if(selectedUsers.size()== 0 && userArrayList.size() == 1) selectedUsers.add(userArrayList.get(0));

        // With nothing picked, no result is set, so the caller receives the default cancelled
        // result.
        if(selectedUsers.size()>0) {
            Intent intent = new Intent();
            // The picked users go back under the "data" extra as the string that User.toString
            // builds.
            intent.putExtra("data", User.toString(selectedUsers));
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
