/*
 * Shows the generated videos in a RecyclerView, with a floating menu that sorts them by name,
 * size, date or duration and a popup on each row that deletes a file after confirmation. Data
 * comes from a LiveData on GeneratedMediaVideoViewModel. On the first delivery to a view, the
 * items go into dataList, a GeneratedMediaVideoAdapter is built over it and the list is sorted
 * newest first. Every sort copies dataList into newList, sorts the copy and writes it back into
 * dataList in place before notifying the adapter. A search keeps its matches in filteredItems, and
 * delete indexes that list while it is set, else dataList.
 */
package com.zi.merger.videocompressor.mycreation_fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.choose_model.SelectVideoItemModel;
import com.zi.merger.videocompressor.main_ui.MainActivity;
import com.zi.merger.videocompressor.my_creation_adapter.GeneratedMediaVideoAdapter;
import com.zi.merger.videocompressor.view_model.GeneratedMediaVideoViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeneratedMediaVideoFragment extends Fragment implements GeneratedMediaVideoAdapter.CallBack {
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton fbDateAsc;
    FloatingActionButton fbDurationAsc;
    FloatingActionButton fbNameAsc;
    FloatingActionButton fbSizeAsc;
    /**
     * Each sort button has its own flag: false means its next click sorts ascending, true means
     * descending. No other button and no reload resets a flag, so after name ascending then size
     * ascending, the next name click still sorts descending.
     */
    boolean isNameOrdered = false;
    boolean isSizeOrdered = false;
    boolean isDateOrdered = false;
    boolean isDurationOrdered = false;
    /**
     * True until the first data delivery after each onCreateView; the first observer checks it so
     * the list is built only once per view.
     */
    boolean isLaunchedFirst = true;
    /**
     * Set only by the first load that finds videos; filterItems does nothing while it is false,
     * and reload and refresh leave it as it is.
     */
    boolean isLoaded = false;
    RecyclerView recyclerView;
    GeneratedMediaVideoAdapter adapter;
    /**
     * Holds the items in their current sort order; newList is a scratch copy that each sort
     * rebuilds.
     */
    List<SelectVideoItemModel> dataList;
    List<SelectVideoItemModel> newList;
    ProgressBar progressBar;
    LinearLayout notFound;
    /**
     * Row index saved by showPopupMenu and read later by the delete dialog.
     */
    int itemPosition;
    /**
     * Null when no search has run since the last load; otherwise holds the matches last handed to
     * the adapter.
     */
    ArrayList<SelectVideoItemModel> filteredItems;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generated_media_video_fragment, container, false);
        floatingActionMenu = view.findViewById(R.id.floatingActionMenu);
        fbNameAsc = view.findViewById(R.id.fbNameAsc);
        fbSizeAsc = view.findViewById(R.id.fbSizeAsc);
        fbDateAsc = view.findViewById(R.id.fbDateAsc);
        fbDurationAsc = view.findViewById(R.id.fbDurationAsc);
        recyclerView = view.findViewById(R.id.recyclerView);
        notFound = view.findViewById(R.id.notFound);
        progressBar = view.findViewById(R.id.progressBar);

        // A fresh list and a reset first-load flag for each new view, since onCreateView can run
        // again on the same fragment instance while its fields keep their values.
        dataList = new ArrayList<>();
        isLaunchedFirst = true;


        // Toggle: with the flag false it sorts by name ascending and relabels the button for the
        // next, descending click; with it true it sorts descending and relabels for ascending. An
        // empty list only shows a toast, which also keeps refreshList away from an adapter that is
        // still null when no videos were found. The menu closes in every case.
        fbNameAsc.setOnClickListener(v -> {
            if (dataList.size() > 0) {
                if (!isNameOrdered) {
                    isNameOrdered = true;
                    fbNameAsc.setLabelText("Name wise Desc.");
                    fbNameAsc.setImageDrawable(getResources().getDrawable(R.drawable.sorting_media_namewise_in_descending));
                    orderByNameAsc();
                } else {
                    isNameOrdered = false;
                    fbNameAsc.setLabelText("Name wise Asc.");
                    fbNameAsc.setImageDrawable(getResources().getDrawable(R.drawable.sorting_media_namewise_in_ascending));
                    orderByNameDesc();
                }
            } else {
                Toast.makeText(requireActivity(), "No videos to sort", Toast.LENGTH_SHORT).show();
            }
            floatingActionMenu.close(true);
        });

        // Same toggle pattern, keyed on fileSizeForOrder.
        fbSizeAsc.setOnClickListener(v -> {
            if (dataList.size() > 0) {
                if (!isSizeOrdered) {
                    isSizeOrdered = true;
                    fbSizeAsc.setLabelText("Size wise Desc.");
                    fbSizeAsc.setImageDrawable(getResources().getDrawable(R.drawable.sorting_media_in_descending));
                    orderBySizeAsc();
                } else {
                    isSizeOrdered = false;
                    fbSizeAsc.setLabelText("Size wise Asc.");
                    fbSizeAsc.setImageDrawable(getResources().getDrawable(R.drawable.sorting_media_in_asscending));
                    orderBySizeDesc();
                }
            } else {
                Toast.makeText(requireActivity(), "No videos to sort", Toast.LENGTH_SHORT).show();
            }
            floatingActionMenu.close(true);
        });


        // Same toggle keyed on modifiedDate; because every load already sorts newest first, the
        // first click here gives oldest first.
        fbDateAsc.setOnClickListener(v -> {
            if (dataList.size() > 0) {
                if (!isDateOrdered) {
                    isDateOrdered = true;
                    fbDateAsc.setLabelText("Date wise Desc.");
                    fbDateAsc.setImageDrawable(getResources().getDrawable(R.drawable.sorting_media_in_descending_datewise));
                    orderByLastModifiedAsc();
                } else {
                    isDateOrdered = false;
                    fbDateAsc.setLabelText("Date wise Asc.");
                    fbDateAsc.setImageDrawable(getResources().getDrawable(R.drawable.sorting_media_in_asecending_datewise));
                    orderByLastModifiedDesc();
                }
            } else {
                Toast.makeText(requireActivity(), "No videos to sort", Toast.LENGTH_SHORT).show();
            }
            floatingActionMenu.close(true);
        });


        // Same toggle keyed on fileDuration, reusing the size button's icons.
        fbDurationAsc.setOnClickListener(v -> {
            if (dataList.size() > 0) {
                if (!isDurationOrdered) {
                    isDurationOrdered = true;
                    fbDurationAsc.setLabelText("Dur wise Desc.");
                    fbDurationAsc.setImageDrawable(getResources().getDrawable(R.drawable.sorting_media_in_descending));
                    orderByDurationAsc();
                } else {
                    isDurationOrdered = false;
                    fbDurationAsc.setLabelText("Dur wise Asc.");
                    fbDurationAsc.setImageDrawable(getResources().getDrawable(R.drawable.sorting_media_in_asscending));
                    orderByDurationDesc();
                }
            } else {
                Toast.makeText(requireActivity(), "No videos to sort", Toast.LENGTH_SHORT).show();
            }
            floatingActionMenu.close(true);
        });


        // ViewModelProviders.of(this) scopes the view model to the fragment, so reload and refresh
        // get this same instance. The observer is tied to the view's lifecycle and is removed when
        // the view is destroyed.
        GeneratedMediaVideoViewModel model = ViewModelProviders.of(this).get(GeneratedMediaVideoViewModel.class);
        if (model.getOutputDataSet() != null) {
            model.getOutputDataSet().observe(getViewLifecycleOwner(), videoDataModels -> {
                // The observer may fire again for the same data, but the list and adapter are
                // built only on the first delivery to this view, so dataList is not filled twice.
                if (isLaunchedFirst) {
                    isLaunchedFirst = false;
                    if (videoDataModels != null && videoDataModels.size() > 0) {
                        dataList.addAll(videoDataModels);
                        // The adapter is built over dataList itself, and filteredItems is cleared
                        // so a delete indexes dataList again.
                        adapter = new GeneratedMediaVideoAdapter(requireActivity(), dataList, this, "Output");
                        filteredItems = null;
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // Newest first by default. This runs after the adapter is built because
                        // refreshList notifies it.
                        orderByLastModifiedDesc();
                        isLoaded = true;
                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        notFound.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Oldest first. Sorting goes through newList so dataList is only cleared and refilled, never
     * swapped for another object. Collections.sort is stable, so items with equal dates keep their
     * order from the previous sort. Example: dates 300, 100, 200 become 100, 200, 300.
     */
    public void orderByLastModifiedAsc() {
        addListInNewList();
        Collections.sort(newList, (o1, o2) -> {
            // The type checks can fail only for null entries, and addListInNewList already leaves
            // those out; the fallback of zero treats such a pair as equal.
            if (o1 instanceof SelectVideoItemModel && o2 instanceof SelectVideoItemModel) {
                return Long.valueOf(o1.modifiedDate).compareTo(o2.modifiedDate);
            }
            return 0;
        });
        refreshList();

    }


    /**
     * Newest first, by swapping the operands: dates 300, 100, 200 become 300, 200, 100. Every load
     * applies this order.
     */
    public void orderByLastModifiedDesc() {
        addListInNewList();
        Collections.sort(newList, (o1, o2) -> {
            if (o1 instanceof SelectVideoItemModel && o2 instanceof SelectVideoItemModel) {
                return Long.valueOf(o2.modifiedDate).compareTo(o1.modifiedDate);
            }
            return 0;
        });
        refreshList();
    }


    /**
     * Orders by the fileName values' own compareTo. Ties keep their previous order.
     */
    public void orderByNameAsc() {
        addListInNewList();

        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(final Object object1, final Object object2) {
                if (object1 instanceof SelectVideoItemModel && object2 instanceof SelectVideoItemModel) {
                    return ((SelectVideoItemModel) object1).fileName.compareTo(((SelectVideoItemModel) object2).fileName);
                }
                return 0;
            }
        });
        refreshList();
    }

    /**
     * Reverses the name order by comparing object2 with object1 rather than negating the result.
     */
    public void orderByNameDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(final Object object1, final Object object2) {
                if (object1 instanceof SelectVideoItemModel && object2 instanceof SelectVideoItemModel) {
                    return ((SelectVideoItemModel) object2).fileName.compareTo(((SelectVideoItemModel) object1).fileName);
                }
                return 0;
            }
        });
        refreshList();
    }


    /**
     * Turns each fileSizeForOrder into a Long and compares those, smallest first; e.g. 5000, 1200,
     * 800 become 800, 1200, 5000.
     */
    public void orderBySizeAsc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(final Object object1, final Object object2) {
                if (object1 instanceof SelectVideoItemModel && object2 instanceof SelectVideoItemModel) {
                    return Long.valueOf(((SelectVideoItemModel) object1).fileSizeForOrder).compareTo(Long.valueOf(((SelectVideoItemModel) object2).fileSizeForOrder));
                }
                return 0;
            }
        });
        refreshList();

    }

    /**
     * Largest first, through the same operand swap.
     */
    public void orderBySizeDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(final Object object1, final Object object2) {
                if (object1 instanceof SelectVideoItemModel && object2 instanceof SelectVideoItemModel) {
                    return Long.valueOf(((SelectVideoItemModel) object2).fileSizeForOrder).compareTo(Long.valueOf(((SelectVideoItemModel) object1).fileSizeForOrder));
                }
                return 0;
            }
        });
        refreshList();
    }


    /**
     * Compares fileDuration values directly, so the order is whatever their compareTo defines.
     */
    public void orderByDurationAsc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(final Object object1, final Object object2) {
                if (object1 instanceof SelectVideoItemModel && object2 instanceof SelectVideoItemModel) {
                    return ((SelectVideoItemModel) object1).fileDuration.compareTo(((SelectVideoItemModel) object2).fileDuration);
                }
                return 0;
            }
        });
        refreshList();
    }


    /**
     * Reverse of the duration order, through the operand swap.
     */
    public void orderByDurationDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(final Object object1, final Object object2) {
                if (object1 instanceof SelectVideoItemModel && object2 instanceof SelectVideoItemModel) {
                    return ((SelectVideoItemModel) object2).fileDuration.compareTo(((SelectVideoItemModel) object1).fileDuration);
                }
                return 0;
            }
        });
        refreshList();

    }


    /**
     * Rebuilds newList from dataList on each call. The instanceof test skips null entries, so a
     * sort drops any null from dataList.
     */
    public void addListInNewList() {
        newList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) instanceof SelectVideoItemModel) {
                newList.add(dataList.get(i));
            }
        }

    }

    /**
     * Writes the sorted copy back into the same dataList object, empties the pool of recycled row
     * views so every row is bound anew, and redraws all rows. The adapter must already exist.
     */
    public void refreshList() {
        dataList.clear();
        dataList.addAll(newList);
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the row menu anchored to the tapped view, right-aligned and themed through
     * popupMenuStyle. Only the delete item is handled and returns true; any other item returns
     * false, so the click is not consumed.
     */
    public void showPopupMenu(View view, int selPosition) {
        itemPosition = selPosition;
        Context contextWrapper = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
        PopupMenu popupMenu = new PopupMenu(contextWrapper, view, Gravity.RIGHT);
        Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.generated_media_delete_menu, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.delete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    builder.setTitle("Delete");
                    builder.setMessage("Are you sure you want to delete this video?");
                    // The handler runs only when DELETE is pressed; CANCEL just dismisses the
                    // dialog.
                    builder.setPositiveButton("DELETE", (dialogInterface, i) -> {
                        try {
                            // itemPosition is the index last passed to showPopupMenu, so it refers
                            // to the row the menu was opened on; it is read only when DELETE is
                            // pressed, after the dialog is shown. It indexes the list the adapter
                            // shows: filteredItems after a search, else dataList.
                            List<SelectVideoItemModel> shownList = filteredItems != null ? filteredItems : dataList;
                            SelectVideoItemModel selectVideoItemModel = shownList.get(itemPosition);
                            File file = new File(selectVideoItemModel.getFilePath());
                            // The lists and view change only if the file itself was deleted. On
                            // failure, or on any exception such as an index past the end of the
                            // shown list, the handler ends with no message.
                            if (file.delete()) {
                                shownList.remove(itemPosition);
                                // Removed from dataList by object, because during a search its
                                // index there can differ from itemPosition; e.g. the third match
                                // may be the seventh item of dataList.
                                dataList.remove(selectVideoItemModel);
                                // Both a single-row removal and a full data change are signalled
                                // to the adapter.
                                adapter.notifyItemRemoved(itemPosition);
                                adapter.notifyDataSetChanged();
                                // The media store entry of the file, if any, goes too; it is found
                                // by its path, since the resolver takes no file Uri.
                                requireActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                                // MainActivity's static flag is raised only after a successful
                                // delete.
                                MainActivity.isVideoNeedReload = true;
                                Toast.makeText(requireActivity(), "Deleted", Toast.LENGTH_SHORT).show();
                                MainApplication.showInterstitial(requireActivity());
                            }
                        } catch (Exception ignored) {

                        }
                    });

                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                    return true;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Matching ignores case and looks for the text anywhere in the name. An empty string matches
     * every item. Only the adapter's list is replaced; dataList, which the sorts use, is left
     * unchanged.
     */
    public void filterItems(String query) {
        // Before the first load that finds videos the adapter is null, so a search then does
        // nothing. Example: the query "Clip" matches "my_clip.mp4" and "CLIP2.mp4" but not
        // "video.mp4".
        if (isLoaded) {
            filteredItems = new ArrayList<>();
            for (Object object : dataList) {
                if (object instanceof SelectVideoItemModel) {
                    SelectVideoItemModel videoDataModel = (SelectVideoItemModel) object;
                    if (videoDataModel.getFileName().toLowerCase().contains(query.toLowerCase())) {
                        filteredItems.add(videoDataModel);
                    }
                }
            }
            // filteredItems is kept so a later delete indexes the same list the adapter shows.
            adapter.filterList(filteredItems);
        }
    }

    /**
     * Empties the list and shows the progress bar, then observes the view model again. Unlike the
     * first load there is no first-delivery guard: this observer rebuilds the list and adapter on
     * every value it receives, and each call adds one more observer that stays until the view is
     * destroyed.
     */
    public void reload() {
        dataList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        GeneratedMediaVideoViewModel model = ViewModelProviders.of(this).get(GeneratedMediaVideoViewModel.class);
        if (model.getOutputDataSet() != null) {
            model.getOutputDataSet().observe(getViewLifecycleOwner(), videoDataModels -> {
                if (videoDataModels != null && videoDataModels.size() > 0) {
                    // Here dataList becomes a new object, unlike the in-place refills of the
                    // sorts, and the new adapter is built over it.
                    dataList = new ArrayList<>(videoDataModels);
                    adapter = new GeneratedMediaVideoAdapter(requireActivity(), dataList, this, "Output");
                    filteredItems = null;
                    recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    orderByLastModifiedDesc();
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    progressBar.setVisibility(View.GONE);
                    notFound.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The same rebuild as reload, except that the progress bar is not shown before the data comes
     * back.
     */
    @Override
    public void refresh(List<SelectVideoItemModel> list) {
        dataList.clear();
        // The adapter, which exists only after a load that found videos, is told the list is
        // empty before the new data arrives.
        if (adapter != null) adapter.notifyDataSetChanged();
        GeneratedMediaVideoViewModel model = ViewModelProviders.of(this).get(GeneratedMediaVideoViewModel.class);
        if (model.getOutputDataSet() != null) {
            model.getOutputDataSet().observe(getViewLifecycleOwner(), videoDataModels -> {
                if (videoDataModels != null && videoDataModels.size() > 0) {
                    dataList = new ArrayList<>(videoDataModels);
                    adapter = new GeneratedMediaVideoAdapter(requireActivity(), dataList, this, "Output");
                    filteredItems = null;
                    recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    orderByLastModifiedDesc();
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty result hides the progress bar and shows the not-found view; the
                    // previous adapter, if any, stays attached over the now-empty list.
                    progressBar.setVisibility(View.GONE);
                    notFound.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
