/*
 * Lists the groups of one department in a grid by filling in the hooks of FeaturedSchoolsActivity.
 * setUpActivity parses the department from the "data" extra and sets the title, setUpParams adds
 * that department's id to the request, getUrl names the endpoint and parseData turns the reply
 * into groups. setUpParams and setTitle read department, so setUpActivity has to run before either
 * of them.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.FeaturedSchoolsActivity;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Department;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentViewActivity extends FeaturedSchoolsActivity {
    DynamicRecyclerAdapter dynamicRecyclerAdapter;
    final ArrayList<Group>groupArrayList=new ArrayList<>();
    Department department;
    @Override
    public void setUpActivity() {
        // Logs the raw extra before it is parsed into the department.
        Log.d("xxxxxxxxx",getIntent().getStringExtra("data"));
        try{
            department=new Department(new JSONObject(getIntent().getStringExtra("data")));
        }catch (JSONException e){
            Log.d("xxxxxxxxxxxxx",e.toString());
        }
        setTitle(department.getName());
    }

    @Override
    public void setUpParams(InternetReader reader) {
        reader.addParams("id",department.getId());
    }

    /**
     * Each call appends the parsed groups and builds a new adapter over the same shared list. The
     * grid's layout manager is sized from the list's total count, so repeated replies add to that
     * count.
     */
    @Override
    public void parseData(String response) {
        groupArrayList.addAll(Group.parse(response));
        final RecyclerView recyclerView=findViewById(R.id.recycler3);
        recyclerView.setAdapter(dynamicRecyclerAdapter= new DynamicRecyclerAdapter(this,groupArrayList) {
            @Override
            public void getView(final int position, final Object object, final View view) {
                final Group group=(Group) object;
                final TextView titleView = view.findViewById(R.id.title);
                final TextView nameView = view.findViewById(R.id.name);
                final ImageView imageView = view.findViewById(R.id.imageView21);
                titleView.setText(group.getName());
                nameView.setText(group.getChannelNumber());
                ManagedActivity.global.loadWebImage(imageView,group.getImageUrl(),R.drawable.one_direction_blur, ManagedActivity.getInstance());
                // Both the item root and its image go through the adapter's resizeView, so every
                // grid cell is sized by the same adapter.
                DepartmentViewActivity.this.dynamicRecyclerAdapter.resizeView(view.findViewById(R.id.parent));
                DepartmentViewActivity.this.dynamicRecyclerAdapter.resizeView(imageView);
                // A tap fetches the group again by id and opens the fetched copy, not the object
                // held in the list.
                view.setOnClickListener(view2 -> {
                    new ActionUtil(DepartmentViewActivity.this).getGroup(group.getId(),object1 -> {
                       ((Group)object1).viewGroup(ManagedActivity.getInstance());
                    },false,true);
                });
            }

            @Override
            public int getLayout() {
                return R.layout.featured_channel_item;
            }

            @Override
            public boolean isFiltered(Object object, String constraint) {
                return  false;
            }
        });
        recyclerView.setLayoutManager(dynamicRecyclerAdapter.getSmartGridLayoutManager(groupArrayList.size()));

    }

    @Override
    public String getUrl() {
        return "functions.php?getdepartment=true";
    }
}
