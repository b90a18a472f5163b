/*
 * Shows generated audio items from a view model's LiveData in a RecyclerView, with four toggle
 * buttons that sort the rows, a name filter, a popup that deletes a file after confirmation, and
 * two paths that rebuild the list. Every sort copies dataList into the scratch list newList, sorts
 * that copy, then writes it back into dataList and tells the adapter, so adapter must exist before
 * any sort runs. The fields dataList, newList, filteredItems, adapter and itemPosition are shared
 * by the observers, the sort buttons, the filter and the delete dialog.
 */
package com.zi.merger.videocompressor.mycreation_fragments;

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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.main_ui.MainActivity;
import com.zi.merger.videocompressor.my_creation_adapter.GeneratedMediaAudioAdapter;
import com.zi.merger.videocompressor.my_creation_model.GeneratedMediaAudiosModel;
import com.zi.merger.videocompressor.view_model.GeneratedMediaAudioViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeneratedMediaAudioFragment extends Fragment implements GeneratedMediaAudioAdapter.CallBack {

    RecyclerView recyclerView;
    GeneratedMediaAudioAdapter adapter;
    List<GeneratedMediaAudiosModel> dataList;
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton fbNameAsc, fbSizeAsc, fbDateAsc, fbDurationAsc;
    /**
     * Each flag is false until its button's first click: false means the next click sorts
     * ascending, true means it sorts descending. The four flags are independent and none is reset
     * by refresh or reload.
     */
    boolean isNameOrdered = false;
    boolean isSizeOrdered = false;
    boolean isDateOrdered = false;
    boolean isDurationOrdered = false;
    /**
     * Row index saved when the popup opens, because the delete dialog's callback runs later.
     * Opening another popup before confirming overwrites it.
     */
    int itemPosition;
    /**
     * Stays null until filterItems runs, and every load path sets it back to null. The delete
     * dialog reads it to decide which list the saved position refers to.
     */
    ArrayList<GeneratedMediaAudiosModel> filteredItems;
    /**
     * Scratch copy that each sort method fills, sorts and copies back; it holds no meaning between
     * sorts.
     */
    List<GeneratedMediaAudiosModel> newList;
    LinearLayout notFound;
    ProgressBar progressBar;

    /**
     * Gates the first-load observer so later deliveries of the same LiveData are ignored;
     * onCreateView sets it back to true, so a recreated view loads again.
     */
    boolean isLaunchedFirst = true;
    /**
     * Set only by the first-load observer once rows exist; until then filterItems does nothing.
     */
    boolean isLoaded = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.generated_media_audio_fragment, container, false);
        floatingActionMenu = rootView.findViewById(R.id.floatingActionMenu);
        fbNameAsc = rootView.findViewById(R.id.fbNameAsc);
        fbSizeAsc = rootView.findViewById(R.id.fbSizeAsc);
        fbDateAsc = rootView.findViewById(R.id.fbDateAsc);
        fbDurationAsc = rootView.findViewById(R.id.fbDurationAsc);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        notFound = rootView.findViewById(R.id.notFound);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Stays visible until an observer hides it, so if the view model has no data set the
        // spinner never goes away.
        progressBar.setVisibility(View.VISIBLE);

        // A fresh list per view, so rows from a destroyed view are not carried into the new one.
        dataList = new ArrayList<>();
        isLaunchedFirst = true;

        // First click sorts by name ascending and relabels the button to offer descending; the
        // next click sorts descending and restores the label. Example: names "b", "a", "c" become
        // a, b, c, then c, b, a.
        fbNameAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no rows the flag and label are left unchanged and only a toast appears; the
                // menu closes in both cases.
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
                    Toast.makeText(requireActivity(), "No audios to sort", Toast.LENGTH_SHORT).show();
                }
                floatingActionMenu.close(true);
            }
        });

        // Same toggle scheme as the name button, keyed on fileSizeForOrder.
        fbSizeAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                    Toast.makeText(requireActivity(), "No audios to sort", Toast.LENGTH_SHORT).show();
                }
                floatingActionMenu.close(true);
            }
        });

        // Rows start newest first after loading, so the first click here gives the opposite order,
        // oldest first.
        fbDateAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                    Toast.makeText(requireActivity(), "No audios to sort", Toast.LENGTH_SHORT).show();
                }
                floatingActionMenu.close(true);
            }
        });

        // Same toggle scheme, keyed on fileDuration and using that field's own compareTo.
        fbDurationAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                    Toast.makeText(requireActivity(), "No audios to sort", Toast.LENGTH_SHORT).show();
                }
                floatingActionMenu.close(true);
            }
        });

        // The view model is scoped to this fragment, so refresh and reload get the same instance.
        GeneratedMediaAudioViewModel mediaAudioViewModel = ViewModelProviders.of(this).get(GeneratedMediaAudioViewModel.class);
        if (mediaAudioViewModel.getOutputAudioDataSet() != null) {
            // Observing with the view's lifecycle owner ties the observer to this view, and
            // LiveData removes it when the view is destroyed.
            mediaAudioViewModel.getOutputAudioDataSet().observe(getViewLifecycleOwner(), new Observer<List<GeneratedMediaAudiosModel>>() {
                @Override
                public void onChanged(List<GeneratedMediaAudiosModel> list) {
                    // Only the first data set delivered to this view builds the list
                    if (isLaunchedFirst) {
                        if (list != null && list.size() > 0) {
                            dataList.addAll(list);
                            // The adapter is handed dataList itself, not a copy, so every later
                            // sort and delete must change this same list in place for the adapter
                            // to see it; refresh and reload build a new adapter over a new list.
                            adapter = new GeneratedMediaAudioAdapter(requireActivity(), dataList, GeneratedMediaAudioFragment.this, "Output");
                            // A fresh load discards any search result, so delete positions index
                            // dataList again.
                            filteredItems = null;
                            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                            recyclerView.setItemAnimator(new DefaultItemAnimator());

                            // Runs before setAdapter; refreshList only needs adapter to be
                            // non-null, and this makes newest-first the order the user first sees.
                            orderByLastModifiedDesc();
                            isLoaded = true;

                            recyclerView.setAdapter(adapter);
                            progressBar.setVisibility(View.INVISIBLE);

                            isLaunchedFirst = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty or null delivery hides the spinner and shows the not-found
                            // panel instead of building an adapter.
                            progressBar.setVisibility(View.INVISIBLE);
                            notFound.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        return rootView;
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Compares modifiedDate as Long values, so for dates 300, 100 and 200 the rows become 100,
     * 200, 300.
     */
    public void orderByLastModifiedAsc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(final Object o1, final Object o2) {
                if (o1 instanceof GeneratedMediaAudiosModel && o2 instanceof GeneratedMediaAudiosModel) {
                    return Long.valueOf(((GeneratedMediaAudiosModel) o1).modifiedDate)
                            .compareTo(Long.valueOf(((GeneratedMediaAudiosModel) o2).modifiedDate));
                }
                // Every element of the typed list passes the type test, so this zero is reached
                // only for elements of another type; Collections.sort is stable, so rows that
                // compare equal keep their previous order.
                return 0;
            }
        });
        refreshList();

    }

    /**
     * Swaps the operands to get newest first: dates 100, 300, 200 become 300, 200, 100. The first
     * load and both rebuild paths use this order.
     */
    public void orderByLastModifiedDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(final Object o1, final Object o2) {
                if (o2 instanceof GeneratedMediaAudiosModel && o1 instanceof GeneratedMediaAudiosModel) {
                    return Long.valueOf(((GeneratedMediaAudiosModel) o2).modifiedDate)
                            .compareTo(Long.valueOf(((GeneratedMediaAudiosModel) o1).modifiedDate));
                }
                return 0;
            }
        });
        refreshList();

    }

    public void orderByNameAsc() {
        addListInNewList();
        Collections.sort(newList, (o1, o2) -> {
            if (o1 instanceof GeneratedMediaAudiosModel && o2 instanceof GeneratedMediaAudiosModel) {
                // String.compareTo is case-sensitive and compares character codes, so "Zeta" sorts
                // before "alpha".
                return o1.fileName
                        .compareTo(o2.fileName);
            }
            return 0;
        });
        refreshList();
    }

    public void orderByNameDesc() {
        addListInNewList();
        Collections.sort(newList, (o1, o2) -> {
            if (o2 instanceof GeneratedMediaAudiosModel && o1 instanceof GeneratedMediaAudiosModel) {
                return o2.fileName
                        .compareTo(o1.fileName);
            }
            return 0;
        });
        refreshList();

    }

    /**
     * Ascending by fileSizeForOrder read as a Long, smallest first.
     */
    public void orderBySizeAsc() {
        addListInNewList();
        Collections.sort(newList, (o1, o2) -> {
            if (o1 instanceof GeneratedMediaAudiosModel && o2 instanceof GeneratedMediaAudiosModel) {
                return Long.valueOf(o1.fileSizeForOrder)
                        .compareTo(Long.valueOf(o2.fileSizeForOrder));
            }
            return 0;
        });
        refreshList();
    }

    /**
     * Descending by fileSizeForOrder, largest first, by comparing o2 against o1.
     */
    public void orderBySizeDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(final Object o1, final Object o2) {
                if (o2 instanceof GeneratedMediaAudiosModel && o1 instanceof GeneratedMediaAudiosModel) {
                    return Long.valueOf(((GeneratedMediaAudiosModel) o2).fileSizeForOrder)
                            .compareTo(Long.valueOf(((GeneratedMediaAudiosModel) o1).fileSizeForOrder));

                }
                return 0;
            }
        });
        refreshList();

    }

    /**
     * The order follows fileDuration's own compareTo rather than a numeric conversion.
     */
    public void orderByDurationAsc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(final Object o1, final Object o2) {
                if (o1 instanceof GeneratedMediaAudiosModel && o2 instanceof GeneratedMediaAudiosModel) {
                    return ((GeneratedMediaAudiosModel) o1).fileDuration
                            .compareTo(((GeneratedMediaAudiosModel) o2).fileDuration);
                }
                return 0;
            }
        });
        refreshList();
    }

    /**
     * Descending counterpart of the duration sort, with o2 compared against o1.
     */
    public void orderByDurationDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            @Override
            public int compare(final Object o1, final Object o2) {
                if (o2 instanceof GeneratedMediaAudiosModel && o1 instanceof GeneratedMediaAudiosModel) {
                    return ((GeneratedMediaAudiosModel) o2).fileDuration
                            .compareTo(((GeneratedMediaAudiosModel) o1).fileDuration);
                }
                return 0;
            }
        });
        refreshList();
    }

    /**
     * Builds a new list each time, so sorting never reorders dataList while it is being read; the
     * type test passes for every element of the typed list.
     */
    public void addListInNewList() {
        newList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) instanceof GeneratedMediaAudiosModel) {
                newList.add(dataList.get(i));
            }
        }
    }

    /**
     * Writes the sorted copy back into dataList rather than replacing it, so the adapter, which
     * holds dataList, sees the new order.
     */
    public void refreshList() {
        dataList.clear();
        dataList.addAll(newList);
        // Emptying the recycled view pool means views cached for the old order are not reused when
        // the rows rebind.
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Case-insensitive substring match on the file name: the query "Mix" keeps "my_mix.mp3". It
     * scans dataList, not a previous result, so each query starts from all rows.
     */
    public void filterItems(String query) {
        if (isLoaded) {
            filteredItems = new ArrayList<>();
            for (Object model : dataList) {
                if (model instanceof GeneratedMediaAudiosModel) {
                    final GeneratedMediaAudiosModel item = (GeneratedMediaAudiosModel) model;
                    if (item.getFileName().toLowerCase().contains(query.toLowerCase()))
                        filteredItems.add(item);
                }
            }

            // After this, filteredItems is non-null, and the delete dialog treats positions as
            // indexes into this result.
            adapter.filterList(filteredItems);
        }
    }

    /**
     * Called by the adapter through its CallBack with the tapped row's anchor view and position.
     */
    public void showPopupMenu(View view, int position) {
        itemPosition = position;
        ContextThemeWrapper ctw = new ContextThemeWrapper(view.getContext(), R.style.popupMenuStyle);
        // The themed wrapper styles the popup, and Gravity.RIGHT aligns it with the anchor's right
        // edge.
        PopupMenu popupMenu = new PopupMenu(ctw, view, Gravity.RIGHT);
        Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(R.menu.generated_media_delete_menu, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.delete) {

                    AlertDialog.Builder popUpBuilder = new AlertDialog.Builder(requireActivity());
                    popUpBuilder.setTitle("Delete");
                    popUpBuilder.setMessage("Are you sure you want to delete this audio?");
                    popUpBuilder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // The stored position indexes the list the adapter shows:
                                // filteredItems after a search, else dataList.
                                List<GeneratedMediaAudiosModel> shownList = filteredItems != null ? filteredItems : dataList;
                                // An index outside shownList throws here, and the catch below
                                // swallows it, so nothing changes and no message appears.
                                GeneratedMediaAudiosModel audioItem = shownList.get(itemPosition);
                                File file = new File(audioItem.getFilePath());
                                // If the file cannot be deleted, the lists, the adapter and the
                                // media index are all left as they were.
                                if (file.delete()) {
                                    // Removal by index drops the row from the list on screen;
                                    // removal by object also takes it out of dataList when a
                                    // search result was showing.
                                    shownList.remove(itemPosition);
                                    dataList.remove(audioItem);
                                    adapter.notifyItemRemoved(itemPosition);
                                    adapter.notifyDataSetChanged();
                                    // Republishes the shortened list to the view model's LiveData;
                                    // setValue must run on the main thread, which is where dialog
                                    // callbacks run. The first-load observer ignores it because
                                    // isLaunchedFirst is already false.
                                    GeneratedMediaAudioViewModel.outputAudioDataSet.setValue(dataList);
                                    // Removes the media-store row whose DATA column equals the
                                    // deleted file's absolute path, so the audio also leaves the
                                    // device's media index.
                                    requireActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                                    // Raises a static flag on MainActivity after each successful
                                    // delete.
                                    MainActivity.isAudioNeedReload = true;
                                    Toast.makeText(requireActivity(), "Deleted", Toast.LENGTH_SHORT).show();
                                    MainApplication.showInterstitial(requireActivity());
                                }
                            } catch (Exception e) {
                            }

                        }
                    });
                    popUpBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    popUpBuilder.create().show();

                    // Returning true marks the click as handled; any other menu item returns
                    // false.
                    return true;
                } else {
                    return false;
                }
            }
        });
        popupMenu.show();
    }

    /**
     * This clears the rows, has the view model rescan, and registers a new observer. Unlike the
     * first load, this observer is not gated by isLaunchedFirst, so it rebuilds the adapter on every
     * delivery for as long as it stays registered.
     */
    public void refresh(List<GeneratedMediaAudiosModel> list) {

        // Rows disappear at once while the view model scans again; the list parameter is not read.
        dataList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();

        GeneratedMediaAudioViewModel mediaAudioViewModel = ViewModelProviders.of(this).get(GeneratedMediaAudioViewModel.class);
        mediaAudioViewModel.setContext(requireActivity());
        // The context is set first, and executeProcess is called before the observer is attached.
        mediaAudioViewModel.executeProcess();

        if (mediaAudioViewModel.getOutputAudioDataSet() != null) {
            mediaAudioViewModel.getOutputAudioDataSet().observe(getViewLifecycleOwner(), new Observer<List<GeneratedMediaAudiosModel>>() {
                @Override
                public void onChanged(List<GeneratedMediaAudiosModel> list) {
                    if (list != null && list.size() > 0) {
                        // Copies the delivery into a new list and builds a new adapter over it, so
                        // the previous adapter and list are no longer updated by sorts.
                        dataList = new ArrayList<>(list);
                        adapter = new GeneratedMediaAudioAdapter(requireActivity(), dataList, GeneratedMediaAudioFragment.this, "Output");
                        filteredItems = null;
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());

                        // Each rebuild goes back to newest first, while the sort buttons keep
                        // their last flags and labels.
                        orderByLastModifiedDesc();

                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.INVISIBLE);

                        // Stops the first-load observer from adding these rows to dataList if a
                        // later delivery reaches it.
                        isLaunchedFirst = false;
                        adapter.notifyDataSetChanged();
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        notFound.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Unlike refresh, this does not ask the view model to scan again; it observes the current data
     * set, and LiveData gives a new observer the latest value as soon as the view is active.
     */
    public void reload() {
        dataList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();

        // The spinner shows until this observer receives data, and stays up if the data set is
        // null.
        progressBar.setVisibility(View.VISIBLE);
        final GeneratedMediaAudioViewModel mediaAudioViewModel = ViewModelProviders.of(this).get(GeneratedMediaAudioViewModel.class);
        if (mediaAudioViewModel.getOutputAudioDataSet() != null) {
            mediaAudioViewModel.getOutputAudioDataSet().observe(getViewLifecycleOwner(), new Observer<List<GeneratedMediaAudiosModel>>() {
                @Override
                public void onChanged(List<GeneratedMediaAudiosModel> list) {
                    if (list != null && list.size() > 0) {
                        // Copies the delivery and attaches a new adapter, as refresh does, but
                        // leaves isLaunchedFirst as it is.
                        dataList = new ArrayList<>(list);
                        adapter = new GeneratedMediaAudioAdapter(requireActivity(), dataList, GeneratedMediaAudioFragment.this, "Output");
                        filteredItems = null;
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());

                        // Sets newest first again before the new adapter is attached, just as the
                        // first load does.
                        orderByLastModifiedDesc();

                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.INVISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        notFound.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

}
