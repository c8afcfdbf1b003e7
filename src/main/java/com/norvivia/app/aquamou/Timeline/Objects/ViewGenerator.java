/*
 * Builds each timeline section row by resetting a shared container view and then, based on the
 * item's type string, filling one of its recycler lists with an anonymous DynamicRecyclerAdapter
 * bound to that item's data array. getView is the entry point: it hides every optional child,
 * shows the container only when the data array has entries, and dispatches to one setUp method per
 * type. Each setUp method supplies a row layout, a filter that never filters, and a row binder
 * that wires taps to activity launches, network fetches or bottom-sheet menus on the held
 * ManagedActivity. News rows share the dynamicRecyclerAdapter field with showOptions, so a row's
 * more button must store its adapter in that field before the menu is built.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.luseen.autolinklibrary.AutoLinkTextView;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Groups.DepartmentViewActivity;
import com.norvivia.app.aquamou.Timeline.Groups.SetUp.IntroActivity;
import com.norvivia.app.aquamou.Timeline.InputManager.NewStatusUpdateActivity;
import com.norvivia.app.aquamou.Timeline.NewEventActivity;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Holds one ManagedActivity for its whole lifetime and uses it as the context, image loader,
 * navigator and alert host for every row it binds.
 */
public class ViewGenerator {
    /**
     * Set only by the constructor. Every adapter, intent, alert and bottom sheet created here is
     * built against it, so it must be non-null before any row is bound.
     */
    ManagedActivity managedActivity;
    /**
     * setUpAdverts, setUpFullAdverts and setUpNews each overwrite this field. A news row's more
     * button sets it to that row's adapter before calling showOptions, which redraws the adapter
     * it holds when the menu opens.
     */
    DynamicRecyclerAdapter dynamicRecyclerAdapter;

    /**
     * Rows reuse views, so the reset below must run first: without hiding viewAll, chips,
     * recycler, card and slider, a view last bound as one type would keep that type's children
     * visible. The same view passed in is returned. A type string that matches no case keeps only
     * the title and the visibility set by the reset.
     */
    public View getView(final Timeline item, View view, OnActionCompleteListener onRefreshListener) {
        final TextView title = view.findViewById(R.id.title);
        final TextView bottom = view.findViewById(R.id.title_bottom);
        title.setText(item.getTitle());
        title.setVisibility(View.VISIBLE);
        view.findViewById(R.id.viewAll).setVisibility(View.GONE);
        view.findViewById(R.id.title_bottom).setVisibility(View.GONE);
        view.findViewById(R.id.chipsPrograms).setVisibility(View.GONE);
        view.findViewById(R.id.recycler).setVisibility(View.GONE);
        view.findViewById(R.id.card).setVisibility(View.GONE);
        view.findViewById(R.id.slider).setVisibility(View.GONE);
        // An empty data array hides the root view, parentLayout and the title together. For
        // example, size 0 sets all three to GONE and size 3 sets them to VISIBLE. The case
        // branches below may still override the title or parentLayout.
        view.setVisibility(item.getDataArray().size() > 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.parentLayout).setVisibility(item.getDataArray().size() < 1 ? View.GONE : View.VISIBLE);
        title.setVisibility(item.getDataArray().size() < 1 ? View.GONE : View.VISIBLE);


        // Type strings are matched exactly and case-sensitively. "question" reuses the advert
        // binder, and "messagecount" shows parentLayout again after the reset; that row's content
        // does not come from the data array.
        switch (item.getType()) {
            case "advert_full":
                title.setVisibility(View.GONE);
                setUpFullAdverts(item, view);
                break;
            case "advert":
                title.setVisibility(View.VISIBLE);
                setUpAdverts(item, view);
                break;
            case "news":
                view.findViewById(R.id.recycler).setVisibility(View.VISIBLE);
                setUpNews(item, view, onRefreshListener);
                break;
            case "events":
                setUpEvents(item, view);
                break;
            case "h_post":
                RecyclerView recycler = view.findViewById(R.id.recycler);
                bottom.setVisibility(View.VISIBLE);
                bottom.setText(item.getTitle());
                SetUpHorizontalNews(item, view, onRefreshListener, recycler);
                break;
            case "messagecount":
                view.findViewById(R.id.parentLayout).setVisibility(View.VISIBLE);
                setUpAskView(item, view);
                break;
            case "studyplan":
                setUpStudyPlans(item, view);
                break;
            case "question":
                title.setVisibility(View.VISIBLE);
                setUpAdverts(item, view);
                break;
            case "departments":
                RecyclerView departmentRecycler = view.findViewById(R.id.recycler);
                departmentRecycler.setVisibility(View.VISIBLE);
                // The data array must be an ArrayList whose elements are Department. Only the list
                // class is checked at this cast, so a wrong element type fails later, as a
                // ClassCastException in the row binder.
                setUpDepartments((ArrayList<Department>) item.getDataArray(), departmentRecycler);
                break;
            case "course":
                RecyclerView channelRecycler = view.findViewById(R.id.recycler);
                bottom.setVisibility(View.VISIBLE);
                view.findViewById(R.id.recycler).setVisibility(View.VISIBLE);
                bottom.setText("Posts from your channels");
                bottom.setVisibility(View.GONE);

                // Course channels use a horizontal list with the small item layout, because
                // showLarge is false.
                setUpChannels((ArrayList<Group>) item.getDataArray(), channelRecycler, true, false);
                break;
        }
        return view;
    }

    public ViewGenerator(ManagedActivity managedActivity) {
        this.managedActivity = managedActivity;
    }

    /**
     * Binds full-width advert cards in a horizontal list and stores the new adapter in the shared
     * dynamicRecyclerAdapter field. With an empty list it returns after showing the recycler and
     * hiding the headers, so the recycler keeps whatever adapter it had before.
     */
    private void setUpFullAdverts(Timeline item, View view) {
        final ArrayList<Advert> ads = (ArrayList<Advert>) item.getDataArray();

        final RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setVisibility(View.VISIBLE);

        view.findViewById(R.id.viewAll).setVisibility(View.GONE);
        view.findViewById(R.id.title).setVisibility(View.GONE);
        view.findViewById(R.id.title_top).setVisibility(View.GONE);
        view.findViewById(R.id.viewAll).setOnClickListener(view1 -> {

        });

        if (item.getDataArray().size() < 1) return;

        dynamicRecyclerAdapter = new DynamicRecyclerAdapter(managedActivity, ads) {
            @Override
            public int getLayout() {
                return R.layout.ad_timeline_item;
            }

            @Override
            public boolean isFiltered(Object model, String query) {
                return false;
            }

            @Override
            public void getView(int position, Object object, View view) {
                final Advert post = (Advert) object;

                TextView Title, Subtitle, Action, Name;
                AutoLinkTextView content;
                ImageView Poster;
                Title = view.findViewById(R.id.username);
                Name = view.findViewById(R.id.title);
                Subtitle = view.findViewById(R.id.name);
                content = view.findViewById(R.id.content);
                Action = view.findViewById(R.id.action_btn);
                Poster = view.findViewById(R.id.postimage);
                ImageView authorPic = view.findViewById(R.id.imageView21);

                Name.setText(post.getTitle());
                Subtitle.setText(post.getSubtitle());
                Action.setText(post.getActionButton());

                content.setText(ManagedActivity.fromHtml(post.getExcerpt()));
                Title.setText(post.getBusinessName());

                // The text is chosen from the flag before the flag is flipped. With the flag true,
                // the full content is set and the flag becomes false; with it false, the excerpt
                // is set and the flag becomes true. A rebind always starts from the excerpt,
                // whatever the flag holds.
                content.setOnClickListener(view1 -> {
                    content.setText(ManagedActivity.fromHtml(post.isExcerptShown() ? post.getContent() : post.getExcerpt()));
                    post.setExcerptShown(!post.isExcerptShown());
                });

                // A tap on an auto-detected link in the body goes to a fresh HashTagProcessor,
                // which receives the link mode and the matched text.
                content.setAutoLinkOnClickListener((autoLinkMode, s) -> {
                    new HashTagProcessor(managedActivity).process(autoLinkMode, s);
                });

                // Poster gets the business logo and the author view gets the advert image. Both
                // URLs pass through Image.checkHttp, and both calls are given the blurred drawable
                // resource.
                managedActivity.global.loadWebImage(Poster, Image.checkHttp(post.getBusinessLogo()), R.drawable.one_direction_blur, managedActivity);
                managedActivity.global.loadWebImage(authorPic, Image.checkHttp(post.getImage()), R.drawable.one_direction_blur, managedActivity);
                // A tap on the rest of the card hands the advert to its own load method, together
                // with the activity.
                view.setOnClickListener(view1 -> {
                    post.load(managedActivity);
                });
            }
        };

        // Nested scrolling is turned off so this inner horizontal list does not take the enclosing
        // timeline's scroll gestures.
        recycler.setAdapter(dynamicRecyclerAdapter);
        recycler.setLayoutManager(dynamicRecyclerAdapter.getHorizontalLayoutManager());
        ViewCompat.setNestedScrollingEnabled(view.findViewById(R.id.recycler), false);
    }

    /**
     * Shows a single header row built from the account singleton and the item's title rather than
     * from the data array. The one-element list holding "1" exists only so that the adapter
     * creates exactly one row.
     */
    private void setUpAskView(final Timeline item, View view) {
        RecyclerView recycler = view.findViewById(R.id.recycler);
        view.findViewById(R.id.card).setVisibility(View.GONE);

        view.findViewById(R.id.recycler).setVisibility(View.VISIBLE);
        view.findViewById(R.id.title_bottom).setVisibility(View.GONE);
        view.findViewById(R.id.title_top).setVisibility(View.GONE);
        final ArrayList data = new ArrayList();
        data.add("1");
        DynamicRecyclerAdapter adapter = new DynamicRecyclerAdapter(managedActivity, data) {
            @Override
            public int getLayout() {
                return R.layout.askme_item;
            }

            @Override
            public boolean isFiltered(Object model, String query) {
                return false;
            }

            @Override
            public void getView(int position, Object object, View view) {
                TextView title, unread;
                title = view.findViewById(R.id.username);
                unread = view.findViewById(R.id.unread);
                view.findViewById(R.id.username).setOnClickListener(view1 -> managedActivity.getMyAccountSingleton().viewProfile(managedActivity));
                unread.setText(item.getTitle());
                // Global.getIntegerValue converts the title text, and only a result above zero is
                // passed to showNewMessageAlert. The badge shows the raw title either way.
                if (Global.getIntegerValue(item.getTitle()) > 0)
                    showNewMessageAlert(Global.getIntegerValue(item.getTitle()));
                // A logged-out user sees "Not logged in", but the avatar still loads from the
                // account singleton's image URL.
                title.setText(managedActivity.isLoggedIn() ? managedActivity.getMyAccountSingleton().getFullName() : "Not logged in");
                CircleImageView avatar = view.findViewById(R.id.postimage);
                managedActivity.global.loadWebImage(avatar, managedActivity.getMyAccountSingleton().getImageUrl(), managedActivity, R.drawable.one_direction_blur, 20);
                // The subtitle tap passes true, which is the only value that starts a
                // StatusUpdater.
                view.findViewById(R.id.subtitle).setOnClickListener(view1 -> {
                    showUpdateOptions(true);
                });

                view.findViewById(R.id.searchbtn).setOnClickListener(view1 -> showUpdateOptions(false));

            }

            // Creates a StatusUpdater and calls setUp(true) only when clicked is true.
            private void showUpdateOptions(boolean clicked) {
                if (clicked)
                    new StatusUpdater(managedActivity, false, false, "").setUp(true);
            }

            private void showNewMessageAlert(int i) {
            }
        };

        recycler.setAdapter(adapter);
        recycler.setLayoutManager(adapter.getHorizontalLayoutManager());

    }

    /**
     * Binds study-plan posts in a horizontal list. Each element must be a Post that has a group,
     * because every row reads the group's name.
     */
    private void setUpStudyPlans(final Timeline item, View view) {
        final RecyclerView dataRecycler = view.findViewById(R.id.recycler);
        DynamicRecyclerAdapter adapter = new DynamicRecyclerAdapter(managedActivity, item.getDataArray()) {
            @Override
            public int getLayout() {
                return R.layout.study_plan_item;
            }

            @Override
            public boolean isFiltered(Object model, String query) {
                return false;
            }

            @Override
            public void getView(int position, Object object, View view) {
                final Post post = (Post) object;

                TextView groupName, title, subtitle;
                groupName = view.findViewById(R.id.groupname);
                title = view.findViewById(R.id.title);
                subtitle = view.findViewById(R.id.subtitle);

                // The post title goes into the groupname view and the group's name goes into the
                // title view.
                groupName.setText(post.getTitle());
                title.setText(post.getGroup().getName());

                // A tap fetches the full News by the post id and opens it from the callback, so
                // nothing opens until the fetch reports back.
                view.setOnClickListener(view1 -> {
                        News.getNews(post.getId(),managedActivity, (data) -> {
                            ((News) data).viewContent(managedActivity);
                        });
                });
            }
        };
        dataRecycler.setAdapter(adapter);
        dataRecycler.setLayoutManager(adapter.getHorizontalLayoutManager());
        ViewCompat.setNestedScrollingEnabled(view.findViewById(R.id.recycler), false);
    }

    /**
     * Events go into the second recycler inside the card, which is shown here as a vertical list,
     * while the main recycler stays hidden.
     */
    private void setUpEvents(final Timeline item, View view) {
        final RecyclerView recycler2 = view.findViewById(R.id.recycler2);
        view.findViewById(R.id.card).setVisibility(View.VISIBLE);
        view.findViewById(R.id.recycler).setVisibility(View.GONE);
        DynamicRecyclerAdapter adapter = new DynamicRecyclerAdapter(managedActivity, item.getDataArray()) {
            @Override
            public int getLayout() {
                return R.layout.new_event_item;
            }

            @Override
            public boolean isFiltered(Object model, String query) {
                return false;
            }

            @Override
            public void getView(int position, Object object, final View view) {
                final Event post = (Event) object;

                TextView Title, Subtitle, Name;
                Title = view.findViewById(R.id.title);
                Subtitle = view.findViewById(R.id.groupname);
                Name = view.findViewById(R.id.subtitle);


                Title.setText(post.getTitle());
                Subtitle.setText(post.getGroupName());
                // The event date is passed through Global.formatDateWithDay before display.
                Name.setText(Global.formatDateWithDay(post.getDate()));

                view.setOnClickListener(view1 -> {
                    post.view(managedActivity);
                });

                // The divider is hidden only on the last row. With 4 events, positions 0 to 2 show
                // it and position 3 hides it. The size is read from the item at bind time, so the
                // item's list must be the one backing this adapter.
                view.findViewById(R.id.line).setVisibility(position == item.getDataArray().size() - 1 ? View.GONE : View.VISIBLE);

                // A long press opens the event options sheet. Returning true consumes the press,
                // so no click fires after it.
                view.setOnLongClickListener(view1 -> {
                    ArrayList<DynamicMenuButton> menu = new ArrayList<>();
                    menu.add(new DynamicMenuButton("Edit Event", () -> {
                        Intent intent = new Intent(managedActivity, NewEventActivity.class);
                        // The editor receives the event as its toString text under "data",
                        // together with the boolean "edit" flag.
                        intent.putExtra("data", post.toString());
                        intent.putExtra("edit", true);
                        managedActivity.startActivity(intent);
                    }));
                    menu.add(new DynamicMenuButton("Delete Event", () -> {
                        // The delete request runs from the onCancel callback, and onSelect does
                        // nothing. Which of the two buttons triggers each callback is decided
                        // inside showAlert.
                        managedActivity.showAlert("This action cannot be undone", "CANCEL", "DELETE", new OnAlertButtonClickListener() {
                            @Override
                            public void onCancel() {
                                post.delete(managedActivity);
                            }

                            @Override
                            public void onSelect() {

                            }
                        });
                    }));
                    managedActivity.showBottomSheet("Event Options", menu, R.drawable.def_logo);


                    return true;
                });
            }
        };
        recycler2.setAdapter(adapter);
        recycler2.setLayoutManager(adapter.getVerticalLayoutManager());
        ViewCompat.setNestedScrollingEnabled(recycler2, false);
    }

    /**
     * Also used for question items. It stores its adapter in the shared field and, unlike
     * setUpFullAdverts, binds even an empty list and shows the title and title_top headers.
     */
    private void setUpAdverts(final Timeline item, View view) {
        final ArrayList<Advert> ads = (ArrayList<Advert>) item.getDataArray();

        final RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setVisibility(View.VISIBLE);

        view.findViewById(R.id.viewAll).setVisibility(View.GONE);
        view.findViewById(R.id.title).setVisibility(View.VISIBLE);
        view.findViewById(R.id.title_top).setVisibility(View.VISIBLE);
        view.findViewById(R.id.viewAll).setOnClickListener(view1 -> {

        });
        dynamicRecyclerAdapter = new DynamicRecyclerAdapter(managedActivity, ads) {
            @Override
            public int getLayout() {
                return R.layout.featured_channel_item_small;
            }

            @Override
            public boolean isFiltered(Object model, String query) {
                return false;
            }

            @Override
            public void getView(int position, Object object, View view) {
                final Advert post = (Advert) object;

                // Each advert draws its own row through setUpView.
                post.setUpView(managedActivity, view);
                // A listener is added on every bind. Its callback is moved to the UI thread, where
                // it marks the advert "done" and redraws the whole list, not just this row.
                post.addOnClicklistener(messageCallBack -> managedActivity.runOnUiThread(() -> {
                    post.setStatus("done");
                    notifyDataSetChanged();
                }));
            }
        };
        recycler.setAdapter(dynamicRecyclerAdapter);
        recycler.setLayoutManager(dynamicRecyclerAdapter.getHorizontalLayoutManager());
        ViewCompat.setNestedScrollingEnabled(view.findViewById(R.id.recycler), false);
    }

    /**
     * Fills any recycler passed in with groups. Its local adapter shadows the field, so the shared
     * field is not touched. When isHorizontal is true the list is horizontal; otherwise it uses
     * DynamicRecyclerAdapter's dynamic grid with {3, 2}, whose meaning is defined by that class.
     * showLarge chooses the large or small item layout.
     */
    public void setUpChannels(final ArrayList<Group> ads, final RecyclerView recycler, boolean isHorizontal, final boolean showLarge) {
        DynamicRecyclerAdapter dynamicRecyclerAdapter = new DynamicRecyclerAdapter(managedActivity, ads) {
            @Override
            public int getLayout() {
                return showLarge ? R.layout.featured_channel_item_large : R.layout.featured_channel_item_small;
            }

            @Override
            public boolean isFiltered(Object model, String query) {
                return false;
            }

            @Override
            public void getView(int position, Object object, View view) {
                final Group post = (Group) object;

                TextView Title, Name;
                ImageView Poster;
                Title = view.findViewById(R.id.title);
                Name = view.findViewById(R.id.name);
                Poster = view.findViewById(R.id.imageView21);

                Title.setText(post.getName());
                // Coming-soon groups show that label instead of the channel number, and the
                // special ids below overwrite the label again.
                Name.setText(post.isComingSoon() ? "Coming Soon" : post.getChannelNumber());

                // The ids "-1", "-2" and "-3" mark special tiles rather than real groups: view all
                // channels, create a channel, and a plain view tile. Only a group with any other
                // id loads its image from the web.
                if (post.getId().equalsIgnoreCase("-1")) {
                    Name.setText("Tap to view all channels");
                    Poster.setImageResource(R.drawable.ic_action_fast_forward_dark);
                    Poster.setScaleType(ImageView.ScaleType.CENTER);
                } else if (post.getId().equalsIgnoreCase("-2")) {
                    Name.setText("Tap to create new channel");
                    Poster.setImageResource(R.drawable.add_black);
                    Poster.setScaleType(ImageView.ScaleType.CENTER);
                } else if (post.getId().equalsIgnoreCase("-3")) {
                    Name.setText("Tap to view");
                    Poster.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else {
                    managedActivity.global.loadWebImage(Poster, post.getImageUrl(), R.drawable.one_direction_blur, managedActivity);
                }

                // The click branches check ids in the same order as binding, so a special id takes
                // priority over the coming-soon flag. That flag only replaces opening a real group
                // with an alert.
                view.setOnClickListener(view1 -> {
                    if (post.getId().equalsIgnoreCase("-1")) {
                        // Marks the activity for refresh before it leaves for the channel list;
                        // opening a fetched group does the same.
                        managedActivity.setShouldRefresh(true);
                        managedActivity.getCurrentSchoolSingleton().viewChannels(managedActivity);
                    } else if (post.getId().equalsIgnoreCase("-2")) {
                        // Creating a channel starts IntroActivity for a result, under
                        // Post.REFRESH_INTENT_CODE.
                        managedActivity.startActivityForResult(new Intent(managedActivity, IntroActivity.class), Post.REFRESH_INTENT_CODE);
                    } else if (post.getId().equalsIgnoreCase("-3")) {
                        // this entry has no click action
                    } else if (post.isComingSoon()) {
                        managedActivity.showAlert("We are still putting together great content for this channel. You will be notified as soon as we are live");
                    } else
                        new ActionUtil(managedActivity).getGroup(post.getId(), messageCallBack -> {
                            managedActivity.setShouldRefresh(true);
                            ((Group) messageCallBack).viewGroup(managedActivity);
                        }, false, true);
                });
            }
        };
        recycler.setAdapter(dynamicRecyclerAdapter);
        if (isHorizontal)
            recycler.setLayoutManager(dynamicRecyclerAdapter.getHorizontalLayoutManager());
        else recycler.setLayoutManager(dynamicRecyclerAdapter.getDynamicGridLayoutManager(new int[]{3, 2}));

    }

    /**
     * Departments are shown in a horizontal list. A tap marks the activity for refresh and opens
     * DepartmentViewActivity with the department's toString text under "data".
     */
    public void setUpDepartments(final ArrayList<Department> ads, final RecyclerView recycler) {
        DynamicRecyclerAdapter dynamicRecyclerAdapter = new DynamicRecyclerAdapter(managedActivity, ads) {
            @Override
            public int getLayout() {
                return R.layout.department_item;
            }

            @Override
            public boolean isFiltered(Object model, String query) {
                return false;
            }

            @Override
            public void getView(int position, Object object, View view) {
                final Department post = (Department) object;

                TextView Title;
                Title = view.findViewById(R.id.topic);
                Title.setText(post.getName());

                view.setOnClickListener(view1 -> {
                    managedActivity.setShouldRefresh(true);
                    Intent intent = new Intent(managedActivity, DepartmentViewActivity.class);
                    intent.putExtra("data", post.toString());
                    managedActivity.startActivity(intent);
                });
            }
        };
        recycler.setAdapter(dynamicRecyclerAdapter);
        recycler.setLayoutManager(dynamicRecyclerAdapter.getHorizontalLayoutManager());
    }

    /**
     * Binds news like setUpNews, but into the recycler passed in. It does not write the shared
     * field at setup and does not hide largebtn; the field is set only when a row's more button is
     * tapped. onDelete is handed to showOptions as the callback that runs after a removal.
     */
    public void SetUpHorizontalNews(final Timeline item, View view, OnActionCompleteListener onDelete, final RecyclerView newRecycler) {
        final ArrayList<News> newsArrayList = (ArrayList<News>) item.getDataArray();
        DynamicRecyclerAdapter dynamicRecyclerAdapter = new DynamicRecyclerAdapter(managedActivity, newsArrayList) {
            @Override
            public int getLayout() {
                return News.getViewType();
            }

            @Override
            public boolean isFiltered(Object model, String query) {
                return false;
            }

            @Override
            public void getView(int position, Object object, final View view) {
                final News post = (News) object;
                // Every post is given the timeline item's position, not its own row position,
                // before it draws itself.
                post.setPositionInArray(item.getPositionInArray());
                post.setUpView(managedActivity, view);
                view.findViewById(R.id.more).setOnClickListener(view1 -> {
                    // This must run before showOptions, which copies the field into its final
                    // local. Without it, the menu would redraw whichever list last wrote the
                    // field.
                    ViewGenerator.this.dynamicRecyclerAdapter = this;
                    showOptions(post, newsArrayList, onDelete);
                });

            }
        };
        newRecycler.setAdapter(dynamicRecyclerAdapter);
        newRecycler.setLayoutManager(dynamicRecyclerAdapter.getHorizontalLayoutManager());
    }

    /**
     * Writes the shared field at setup and hides each row's largebtn. newsArrayList is the item's
     * own data array, so removals made in showOptions change the item's data directly.
     */
    public void setUpNews(final Timeline item, View view, OnActionCompleteListener onDelete) {
        final ArrayList<News> newsArrayList = (ArrayList<News>) item.getDataArray();

        final RecyclerView scoped = view.findViewById(R.id.recycler);
        view.findViewById(R.id.viewAll).setVisibility(View.GONE);
        view.findViewById(R.id.title).setVisibility(View.GONE);
        view.findViewById(R.id.viewAll).setOnClickListener(view1 -> {

        });
        dynamicRecyclerAdapter = new DynamicRecyclerAdapter(managedActivity, newsArrayList) {
            @Override
            public int getLayout() {
                return News.getViewType();
            }

            @Override
            public boolean isFiltered(Object model, String query) {
                return false;
            }

            @Override
            public void getView(int position, Object object, final View view) {
                final News post = (News) object;
                post.setPositionInArray(item.getPositionInArray());
                post.setUpView(managedActivity, view);
                view.findViewById(R.id.more).setOnClickListener(view1 -> {
                    // Same hand-off as in the horizontal list: the adapter points the field at
                    // itself, so showOptions redraws this list.
                    ViewGenerator.this.dynamicRecyclerAdapter = this;
                    showOptions(post, newsArrayList, onDelete);
                });
                view.findViewById(R.id.largebtn).setVisibility(View.GONE);
            }
        };
        scoped.setAdapter(dynamicRecyclerAdapter);
        scoped.setLayoutManager(dynamicRecyclerAdapter.getHorizontalLayoutManager());
        ViewCompat.setNestedScrollingEnabled(view.findViewById(R.id.recycler), false);
    }

    /**
     * Stores the post under its id, with its toString text as the body, through
     * DatabaseHelper.insertNote, then shows a toast. No duplicate check is made here, so saving
     * twice calls insertNote twice.
     */
    private void savePost(News post) {
        DatabaseHelper helper = new DatabaseHelper(managedActivity);
        helper.insertNote(post.getId(), post.toString());
        managedActivity.toast("Post saved for later");

    }

    /**
     * Draft view and normal view get different menus. Every action that removes a post drops it
     * from newsArrayList, redraws the adapter the shared field held when the menu opened, and then calls onDelete with an empty
     * string.
     */
    private void showOptions(final News post, final ArrayList<News> newsArrayList, final OnActionCompleteListener onDelete) {
        // The field is captured once so that callbacks finishing after another row has reassigned
        // it still redraw the list this menu was opened for.
        final DynamicRecyclerAdapter adapter = dynamicRecyclerAdapter;
        ArrayList<DynamicMenuButton> menu = new ArrayList<>();
        if (managedActivity.isDraftView()) {
            menu.add(new DynamicMenuButton("Open Draft", () -> {
                // Each draft action fetches the full Post by id first, and nothing happens until
                // that fetch calls back.
                new ActionUtil(managedActivity).fetchNotification(post.getId(), data -> {
                    Post notification = (Post) data;
                    Intent intent = new Intent(managedActivity, NewStatusUpdateActivity.class);
                    // "edit" is sent as the string "true", while "draft" is sent as a boolean.
                    intent.putExtra("edit", "true");
                    intent.putExtra("draft", true);
                    intent.putExtra("post", notification.toString());
                    intent.putExtra("type", notification.getType());
                    managedActivity.startActivityForResult(intent, Post.REFRESH_INTENT_CODE);
                }, true);
            }));

            menu.add(new DynamicMenuButton("Publish Draft", () -> {
                new ActionUtil(managedActivity).fetchNotification(post.getId(), data -> {
                    final Post notification = (Post) data;
                    // Publishing passes the fetched post's gallery id and the post itself. When it
                    // completes, the draft leaves the list, the captured adapter redraws, and
                    // onDelete runs.
                    new FunctionCaller(managedActivity).publishDraft(data1 -> {
                        newsArrayList.remove(post);
                        adapter.notifyDataSetChanged();
                        onDelete.onComplete("");
                    }, notification.getGalleryId(), notification);
                }, true);


            }));

            menu.add(new DynamicMenuButton("Delete Draft", () -> {
                new ActionUtil(managedActivity).fetchNotification(post.getId(), data -> {
                    final Post notification = (Post) data;
                    new FunctionCaller(managedActivity).deletePost(notification, data1 -> {
                        newsArrayList.remove(post);
                        adapter.notifyDataSetChanged();
                        onDelete.onComplete("");
                    });
                }, true);

            }));
        } else {
            menu.add(new DynamicMenuButton("Save Post", () -> {
                savePost(post);
            }));

            menu.add(new DynamicMenuButton("Report Post", () -> {
                // A reported post is dropped from the list once the report completes, the same way
                // a deleted post is.
                new ActionUtil(managedActivity).reportPost(post.getId(), new OnActionCompleteListener() {
                    @Override
                    public void onComplete(Object data) {
                        newsArrayList.remove(post);
                        adapter.notifyDataSetChanged();
                        onDelete.onComplete("");
                    }
                });
            }));

            // Edit and delete are added only when the post is the user's own or the user is a
            // school owner. The normal sheet therefore holds either two or four buttons, and the
            // draft sheet always holds three.
            if (post.isMine(managedActivity) || managedActivity.getMyAccountSingleton().isSchoolOwner()) {
                menu.add(new DynamicMenuButton("Edit Post", () -> {
                    // The post is fetched again by id with the "Loading post" text, and editing
                    // starts from the fetched copy.
                    new ActionUtil(managedActivity).fetchNotification(post.getId(), data -> {
                        ((Post) data).editPost(managedActivity);
                    }, true, "Loading post");
                }));
                menu.add(new DynamicMenuButton("Delete Post", () -> {
                    managedActivity.showAlert("This action cannot be undone", "CANCEL", "DELETE", new OnAlertButtonClickListener() {
                        @Override
                        public void onCancel() {
                            // The deletion callback is moved to the UI thread before it touches
                            // the list and the adapter.
                            post.delete(managedActivity, data -> {
                                managedActivity.runOnUiThread(() -> {
                                    newsArrayList.remove(post);
                                    adapter.notifyDataSetChanged();
                                    onDelete.onComplete("");

                                });

                            });
                        }

                        @Override
                        public void onSelect() {

                        }
                    });
                }));


            }
        }
        managedActivity.showBottomSheet("Post Options", menu, R.drawable.def_logo);

    }

    /**
     * Every timeline item gets the same padded post layout, whatever item is passed.
     */
    public int getLayout(Timeline item) {
        return R.layout.post_layout;
    }

    /**
     * Layout for rows that need the no-padding version of the post layout.
     */
    public int getPaddedLayout() {
        return R.layout.post_layout_no_padding;
    }


}
//this gets every timeline posts and sets it to the various recyclerview items
