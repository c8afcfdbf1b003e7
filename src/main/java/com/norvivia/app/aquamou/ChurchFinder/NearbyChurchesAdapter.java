/*
 * Backs the nearby-churches list, drawing one row per church with its name, address and distance
 * from the location given at construction. Each row's options icon opens a popup that either shows
 * the church in a maps app or opens AddNewChurchActivity in edit mode with the church's details.
 * The church list and location are held as given and are not copied or re-sorted here.
 */
package com.norvivia.app.aquamou.ChurchFinder;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.norvivia.app.aquamou.R;

import java.util.ArrayList;

public class NearbyChurchesAdapter extends BaseAdapter {

    ArrayList<Church> churches;
    ChurchListActivity activity;
    Location location;
    public NearbyChurchesAdapter(ArrayList<Church> ch, ChurchListActivity act, Location targetLocation){
        super();
        churches = ch;
        activity = act;
        location = targetLocation;
    }
    @Override
    public int getCount() {
        return churches.size();
    }

    @Override
    public Object getItem(int index) {
        // Returns the position itself rather than the church; code needing the church reads from
        // churches directly.
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused, and only a missing one is inflated.
        if(view==null)
            view = activity.getLayoutInflater().inflate(R.layout.nearbychurchlayout,null);
        Church church = churches.get(i);
        TextView name= view.findViewById(R.id.name);
        TextView address= view.findViewById(R.id.address);
        TextView distance = view.findViewById(R.id.distance);
        ImageView options = view.findViewById(R.id.options);
        // The listener is reinstalled on every bind because a recycled row may now show a
        // different church.
        options.setOnClickListener((view1)-> viewOptions(view1,church));

        name.setText(church.getName());
        address.setText(church.getAddress());
        // Formats to two decimals in the default locale, so 1.234 becomes "1.23km".
        distance.setText(String.format("%.2f", church.getDistance(this.location))+"km");
        return view;
    }


    void viewOptions(View view, Church church) {
        PopupMenu popupMenu = new PopupMenu(activity,view);
        popupMenu.setOnMenuItemClickListener((item)->{
            if(item.getItemId()==R.id.map){
                viewOnMap(activity,church.getLongitude(),church.getLatitude(),church.getName());
            }
            // These extras match what AddNewChurchActivity reads; "edit" set to true makes it
            // update the church with this id instead of adding one.
            if(item.getItemId()==R.id.edit){
                Intent intent = new Intent(activity,AddNewChurchActivity.class);
                intent.putExtra("longitude",church.getLongitude());
                intent.putExtra("latitude",church.getLatitude());
                intent.putExtra("name",church.getName());
                intent.putExtra("address",church.getAddress());
                intent.putExtra("id",church.getId());
                intent.putExtra("edit",true);
                activity.startActivity(intent);
            }
            // Returning false reports the click as not consumed.
            return false;
        });
        popupMenu.inflate(R.menu.popmenu);
        popupMenu.show();

    }


    /**
     * Builds a geo URI with the point both as the position and as the query, for example latitude
     * 6.5 and longitude 3.4 give "geo:6.5,3.4?q=6.5,3.4".
     */
    public static void viewOnMap(AppCompatActivity activity,double longitude, double latitude, String name){
        try{
            // Create a Uri from an intent string. Use the result to create an Intent.
            Uri gmmIntentUri = Uri.parse("geo:"+latitude+","+longitude+"?q="+latitude+","+longitude);
            // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Make the Intent explicit by setting the Google Maps package
            mapIntent.setPackage("com.google.android.apps.maps");
            // Attempt to start an activity that can handle the Intent
            activity.startActivity(mapIntent);
        }catch(Exception ex){
            // Setting a package makes startActivity throw when that app is not installed, and the
            // catch turns this into a toast.
            Toast.makeText(activity,"Could not load map",Toast.LENGTH_LONG).show();
        }

    }
}
