/*
 * Form for posting a new business ad or editing an existing one. The category comes back from
 * CategorySelectionActivity as JSON, the country from a bottom sheet of countries, and photos from
 * the camera into the attachments list shown by a horizontal recycler. postAd checks the fields,
 * sends them to the new or edit endpoint, then uploadImages sends the attachments under the ad id.
 * In edit mode setUpPage fills the form from the JSON "data" argument; it needs attachmentAdapter,
 * so setUpRecycler must run first.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.Objects.ImageUploadUtil;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.MyBase64;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewProductFragment extends BaseFragment {


    TextView currentSelection;
    TextView countrySelection;
    RecyclerView recyclerView;
    TextView title;
    TextView phoneCode;

    TextView contact;
    TextView price;

    TextView description;
    TextView region;
    TextView currency;

    DynamicRecyclerAdapter attachmentAdapter;
    /**
     * The first entry is the "Add photos" placeholder from setUpRecycler; later entries are photos
     * already on the server (edit mode) or new camera shots.
     */
    final ArrayList<Attachment> attachments = new ArrayList<>();

    /**
     * Null until a category is picked or an ad is loaded for editing; postAd refuses to send while
     * it is null.
     */
    BusinessSubCategory currentSubCategory;
    /**
     * Set from the country sheet or, in edit mode, once the country list arrives; postAd refuses
     * to send while it is null.
     */
    Country currentCountry;

    boolean isEdit  = false;
    /**
     * In edit mode this is replaced by the ad parsed in setUpPage; its id is used for the edit
     * request and the image upload.
     */
    BusinessAd businessAd = new BusinessAd();

    /**
     * Contact number sent with the ad, built in postAd as the phone code without "+" followed by
     * the typed number.
     */
    String internationalFormat = "";

    /**
     * Replaced by each getCountries callback; findCountry and showCountries read it.
     */
    ArrayList<Country> countries = new ArrayList<>();

    @Override
    public void setUpView(View view) {
        LinearLayout layout = view.findViewById(R.id.category_selection);
        LinearLayout layoutCountry = view.findViewById(R.id.country_selection);
        currentSelection = view.findViewById(R.id.currentSchool);
        countrySelection = view.findViewById(R.id.currentCountry);
        recyclerView = view.findViewById(R.id.recycler);
        title = view.findViewById(R.id.title);
        phoneCode = view.findViewById(R.id.code);
        description = view.findViewById(R.id.description);
        price = view.findViewById(R.id.price);
        region = view.findViewById(R.id.region);
        contact = view.findViewById(R.id.phone);
        currency = view.findViewById(R.id.currency);

        try {
            // For a new ad NewAdActivity sets no arguments, so getArguments() returns null, the
            // call throws and the catch leaves isEdit false.
            isEdit = getArguments().getBoolean("isedit",false);
        }catch (Exception e){}

        HashMap<String,String> params = new HashMap<>();
        params.put("groupid",managedActivity.getGroupId());
        // Request code 2341; the result intent's "data" extra holds the chosen subcategory as
        // JSON.
        layout.setOnClickListener((view1)-> managedActivity.startActivity(CategorySelectionActivity.class, 2341, params, result -> {
            String data = ((Intent)result).getStringExtra("data");
            Log.d("dfdfdfdfdfdfdd",">>>"+data);

            // If parsing fails, currentSubCategory keeps whatever value it had before.
            try{
                currentSubCategory = new BusinessSubCategory().fromJSON(new JSONObject(data));
            }catch (Exception e){   }
            currentSelection.setText(currentSubCategory.getName());
        }));
        layoutCountry.setOnClickListener((view1)->showCountries());

        // Must come before setUpPage, which adds images to attachments and notifies
        // attachmentAdapter.
        setUpRecycler();

        if (isEdit){
            TextView pageTitle = view.findViewById(R.id.pagetitle);
            pageTitle.setText("Edit Ad");
            setUpPage();
        }

        View post = view.findViewById(R.id.post);
        post.setOnClickListener((View view1)->postAd());
    }

    /**
     * Fills every field from the stored ad so editing starts from its current values.
     */
    void setUpPage(){
        try {
            // A JSONException from parsing skips the rest of this method, leaving the form as it
            // was.
            businessAd = new BusinessAd().fromJSON(managedActivity,new JSONObject(getArguments().getString("data")));
            title.setText(businessAd.getTitle());
            description.setText(businessAd.getDescription());
            price.setText(businessAd.getPrice());
            region.setText(businessAd.getRegion());
            contact.setText(businessAd.getContact());
            countrySelection.setText(businessAd.getCountry());
            // Built from the stored ad so it can be saved again without picking a category.
            currentSubCategory = new BusinessSubCategory();
            currentSubCategory.setId(businessAd.getCategoryId());
            currentSubCategory.setName(businessAd.getSubcategoryName());
            currentSelection.setText(businessAd.getSubcategoryName());
            // The country is resolved only when the list arrives; until then currentCountry stays
            // null and postAd asks for a country.
            managedActivity.getCountries((data)->{
                countries = (ArrayList<Country>)data;
                currentCountry = findCountry(businessAd.getCountryId());
                loadCountry();
            });
            // Existing images are marked uploaded with their server ids, so they load from their
            // URLs and removing one goes through deleteOnline.
            for (AdImage image : businessAd.getImages()){
                Attachment attachment = new Attachment();
                attachment.setUploaded(true);
                attachment.setType("IMAGE");
                attachment.setId(image.getId());
                attachment.setImageUrl(image.getImageURL());
                attachments.add(attachment);
            }
            attachmentAdapter.notifyDataSetChanged();
        }catch (JSONException e){}
    }

    private Country findCountry(String countryId) {
        for (Country country : countries){
            if (countryId.equals(country.getId())){
                return country;
            }
        }
        // No matching id falls back to the first country; an empty list throws here.
        return countries.get(0);
    }


    boolean isValidWhatsAppContact() {
        String contact = this.contact.getText().toString();
        return true;
    }

    /**
     * Checks run in order and stop at the first failure with a toast; nothing is sent until all of
     * them pass.
     */
    private void postAd() {
        if (currentSubCategory == null) {
            managedActivity.toast("Please select a category for your ad");
            return;
        }
        // The check is on the raw text length, so exactly 10 characters passes, as does exactly 50
        // for the description.
        if (title.getText().toString().length() < 10){
            managedActivity.toast("Ad title should be more than 10 characters");
            return;
        }
        if (description.getText().toString().length() < 50){
            managedActivity.toast("Ad description should be more than 50 characters");
            return;
        }
        if (price.getText().toString().length() < 1){
            managedActivity.toast("Please set a price for your ad");
            return;
        }
        if (currentCountry == null){
            managedActivity.toast("Please select a country where this ad would be published");
            return;
        }
        if (region.getText().toString().length() < 1){
            managedActivity.toast("Please enter the regions(s) in the selected country");
            return;
        }
        if (!isValidWhatsAppContact()){
            managedActivity.toast("Please enter a valid WhatsApp number for selected country");
            return;
        }
        // The placeholder counts toward this size, so two photos plus the placeholder make three
        // and pass.
        if (attachments.size() < 3){
            managedActivity.toast("Please enter up to 3 images for this add");
            return;
        }
        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setUrl("functions.php?newbusinessad=true");
        // In edit mode the edit endpoint is set after the new-ad one, and the ad's id is added.
        if (isEdit){
            internetReader.setUrl("functions.php?editbusinessad=true");
            internetReader.addParams("adid",businessAd.getId());
        }
        internetReader.addParams("userid",managedActivity.getMyAccountSingleton().getId());
        internetReader.addParams("title",title.getText().toString());
        internetReader.addParams("desc",description.getText().toString());
        // The currency is joined to the formatted price and sent Base64-encoded, e.g. currency
        // "USD" and price "100" give MyBase64.encode("USD" + Global.formatCurrency("100")).
        internetReader.addParams("price", MyBase64.encode(currentCountry.getCurrency()+Global.formatCurrency(price.getText().toString())));
        internetReader.addParams("country",currentCountry.getId());
        internetReader.addParams("region",region.getText().toString());
        // E.g. phone code "+44" and typed number "123" give "44123".
        internationalFormat = currentCountry.getPhoneCodeWithoutPlus()+contact.getText().toString();
        internetReader.addParams("contact",internationalFormat);
        internetReader.addParams("groupid",managedActivity.getGroupId());
        internetReader.addParams("subcat_id",currentSubCategory.getId());

        // a new ad's id comes back in the response
        internetReader.setOnInternetCompleteListener(data -> uploadImages(isEdit?businessAd.getId():data));
        internetReader.setProgressMessage(isEdit?"Updating ad":"Posting new ad");
        internetReader.setShowProgress(true);
        internetReader.setOnErrorListener(error->managedActivity.toast("Could not connect"));
        internetReader.start();

    }

    void uploadImages(String adId) {
        // The success alert comes from ImageUploadUtil's completion callback, after the ad itself
        // has been saved.
        ImageUploadUtil imageUploadUtil = new ImageUploadUtil(managedActivity, "functions.php?uploadadimages=true", attachments, data -> managedActivity.showAlert(isEdit?"Ad Edited successfully":"New Ad posted successfully"));
        imageUploadUtil.uploadAttachments(adId);

    }

    private void showCountries() {
        ArrayList<DynamicMenuButton> dynamicMenuButtons = new ArrayList<>();
        // Builds a new button list each time the sheet opens, one button per country; choosing one
        // sets currentCountry and refreshes the labels.
        managedActivity.getCountries((data)->{
            countries = (ArrayList<Country>)data;
            for (Country country : countries){
                dynamicMenuButtons.add(new DynamicMenuButton(country.getName(),()->{
                    currentCountry = country;
                    loadCountry();
                }));
            }
            managedActivity.showBottomSheet("Select country",dynamicMenuButtons,null);
        });

    }

    /**
     * Updates the country labels. It strips the currency from the price field and a leading phone
     * code (without "+") from the stored contact, leaving only the local parts in the
     * fields.
     */
    void loadCountry(){
        countrySelection.setText(currentCountry.getName());
        phoneCode.setText(currentCountry.getPhoneCode());
        currency.setText(currentCountry.getCurrency());
        // Reads the price from the field, so whatever was typed is kept.
        price.setText(price.getText().toString().replace(currentCountry.getCurrency(),""));
        String number = contact.getText().toString();
        // Strips the code only while the field still holds the stored contact, e.g. a stored
        // "44123" with phone code "44" becomes "123"; a number the user typed is left as it is.
        if (number.equals(businessAd.getContact()) && number.startsWith(currentCountry.getPhoneCodeWithoutPlus()))
            contact.setText(number.substring(currentCountry.getPhoneCodeWithoutPlus().length()));
    }

    void setUpRecycler() {

        // placeholder item that opens the camera
        Attachment attachment = new Attachment();
        // getView recognises the placeholder by the id "-1".
        attachment.setId("-1");
        attachment.setName("Add photos");
        attachment.setUploaded(true);
        attachments.add(attachment);
        attachmentAdapter = new DynamicRecyclerAdapter(managedActivity, attachments) {

            @Override
            public int getLayout() {
                return R.layout.big_attachment_item;
            }

            @Override
            public void getView(int position, Object object, View view) {
                Attachment attachment = (Attachment) object;
                TextView status = view.findViewById(R.id.name);
                status.setText(attachment.getName());
                ImageView imageView = view.findViewById(R.id.imageView21);
                ImageView deletebtn = view.findViewById(R.id.deletebtn);

                // The placeholder shows a camera icon, has no delete button and opens the camera
                // when tapped.
                if (attachment.getId().equals("-1")){
                    Glide.with(managedActivity).load(R.drawable.ic_camera_grey600_24dp).into(imageView);

                    view.setOnClickListener((View view1)->managedActivity.openMyCamera(true,(File photo, Bitmap bitmap, String uri)->{
                        Attachment attachment1 = new Attachment();
                        attachment1.setType("IMAGE");
                        attachment1.setFilePath(photo.getPath());
                        // New photos are not marked uploaded and keep a local file path, so
                        // getView loads them from the file and removing one skips the server.
                        attachments.add(attachment1);
                        attachmentAdapter.notifyDataSetChanged();
                    }));
                    deletebtn.setVisibility(View.GONE);
                }
                else {
                    deletebtn.setVisibility(View.VISIBLE);
                    deletebtn.setOnClickListener((View view1) ->
                            managedActivity.showAlert("Click 'Remove' to remove file", "Remove", "Cancel", new OnAlertButtonClickListener() {
                                @Override
                                public void onSelect() {
                                    // Uploaded images leave the list only after the server
                                    // confirms the delete; local photos are removed at once.
                                    if (attachment.isUploaded()) {
                                        deleteOnline(attachment, new OnActionCompleteListener() {
                                            @Override
                                            public void onComplete(Object result) {
                                                attachments.remove(attachment);
                                                attachmentAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        attachments.remove(attachment);
                                        attachmentAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            }));


                    ImageView imageView25 = view.findViewById(R.id.imageView25);
                    imageView25.setVisibility(View.GONE);
                    switch (attachment.getType()) {
                        case "IMAGE":
                            // Uploaded images load from their URL; local ones load from the URI
                            // when no file path is set, otherwise from the file.
                            if (attachment.isUploaded()){
                                managedActivity.global.loadWebImage(imageView,attachment.getImageUrl(),managedActivity);
                            }
                            else if (attachment.getFilePath().length()<1)
                                imageView.setImageURI(attachment.getUri());
                            else
                                Glide.with(managedActivity)
                                        .load(new File(attachment.getFilePath()))
                                        .into(imageView);
                            break;
                        case "AUDIO":
                            imageView.setImageResource(R.drawable.ic_camera_grey600_24dp);
                            break;
                        case "VIDEO":
                            imageView.setImageResource(R.drawable.ic_camera_grey600_24dp);
                            break;
                        default:
                            imageView.setImageResource(R.drawable.ic_camera_grey600_24dp);
                    }
                }
            }

            @Override
            public boolean isFiltered(Object object, String query) {
                return false;
            }
        };

        recyclerView.setAdapter(attachmentAdapter);
        // Uses the adapter's horizontal layout manager, so the attachments scroll sideways.
        recyclerView.setLayoutManager(attachmentAdapter.getHorizontalLayoutManager());
    }

    /**
     * Sends the user's account id and the image id. The callback runs only when the server answers
     * "OK", in any letter case; any other reply is shown as a toast.
     */
    void deleteOnline(Attachment attachment, OnActionCompleteListener onActionCompleteListener){
        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setUrl("functions.php?deleteadimage=true");
        internetReader.addParams("id",managedActivity.getMyAccountSingleton().getId());
        internetReader.addParams("imageid",attachment.getId());
        internetReader.setProgressMessage("Deleting file. Please wait");
        internetReader.setOnErrorListener(error->managedActivity.toast("Could not connect."));
        internetReader.setOnInternetCompleteListener(data -> {
            if ("OK".equalsIgnoreCase(data)){
                managedActivity.toast("File deleted");
                onActionCompleteListener.onComplete(null);
            }
            else {
                managedActivity.toast(data);
            }
        });
        internetReader.start();
    }

    @Override
    public int getLayout() {
        return R.layout.new_product_fragment;
    }

    @Override
    public void refreshFragment() {

    }
}
