/*
 * Shows the app's generated images in a list the user can sort, search and delete from. The
 * fragment observes a LiveData of image models from a view model. Each non-empty emission replaces
 * dataList, builds a fresh adapter over it and sorts it newest first. Three floating buttons
 * switch between ascending and descending order by name, size or date: each sort copies dataList
 * into newList, sorts the copy and writes it back into dataList before notifying the adapter. A
 * per-item popup leads to a confirm dialog that deletes the file and its MediaStore row and pushes
 * the shortened list back through the view model's shared dataSet.
 */
package com.zi.merger.videocompressor.mycreation_fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.zi.merger.videocompressor.my_creation_adapter.GeneratedMediaImagesAdapter;
import com.zi.merger.videocompressor.my_creation_model.GeneratedMediaImagesModel;
import com.zi.merger.videocompressor.view_model.GeneratedMediaImagesViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeneratedMediaImageFragment extends Fragment implements GeneratedMediaImagesAdapter.CallBack {

    /**
     * Backing list handed to each new adapter; replaced by a new ArrayList on every non-empty
     * emission, but sorted and cleared in place elsewhere. Only the observers fill it, and they
     * create adapter first, so a non-empty dataList means adapter is set.
     */
    List<GeneratedMediaImagesModel> dataList;
    GeneratedMediaImagesAdapter adapter;
    /**
     * Scratch copy that each order method rebuilds and sorts before refreshList copies it back
     * into dataList.
     */
    List<GeneratedMediaImagesModel> newList;
    /**
     * Set by showPopupMenu and read later by the DELETE handler; opening another item's popup
     * before confirming replaces it.
     */
    int itemPosition;
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton fbNameAsc, fbSizeAsc, fbDateAsc;
    /**
     * Each flag records which way its button sorts next: false means the next click sorts
     * ascending and sets it true. The three flags are independent, so sorting by name leaves the
     * size and date flags as they were.
     */
    boolean isNameOrdered = false;
    boolean isSizeOrdered = false;
    boolean isDateOrdered = false;
    /**
     * Null means no search is active and the adapter shows dataList; filterItems sets it, and
     * every non-empty emission sets it back to null. The delete handler indexes whichever list
     * this implies.
     */
    ArrayList<GeneratedMediaImagesModel> filteredItems;
    RecyclerView recyclerView;
    /**
     * True until the first non-empty emission handled in onCreateView or refresh, which then sends
     * one extra notifyDataSetChanged.
     */
    boolean isLaunchedFirst = true;
    /**
     * Set to true only by the observer in onCreateView; until then filterItems does nothing.
     */
    boolean isLoaded = false;
    ProgressBar progressBar;
    LinearLayout notFound;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generated_media_photo_fragment, container, false);

        floatingActionMenu = view.findViewById(R.id.floatingActionMenu);
        fbNameAsc = view.findViewById(R.id.fbNameAsc);
        fbSizeAsc = view.findViewById(R.id.fbSizeAsc);
        fbDateAsc = view.findViewById(R.id.fbDateAsc);
        recyclerView = view.findViewById(R.id.recyclerView);
        notFound = view.findViewById(R.id.notFound);
        progressBar = view.findViewById(R.id.progressBar);
        // Starting with an empty list makes a sort click before any data arrives show the toast
        // instead of reaching refreshList.
        dataList = new ArrayList<>();

        fbNameAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList.size() > 0) {
                    // The label and icon describe the next click, not the current order: after a
                    // first click sorts by name ascending the label reads "Name wise Desc.".
                    // Clicks one, two and three give ascending, descending, ascending.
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
                    Toast.makeText(requireActivity(), "No images to sort", Toast.LENGTH_SHORT).show();
                }

                // The menu closes with animation in both branches, including the empty-list toast.
                floatingActionMenu.close(true);
            }
        });

        fbSizeAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList.size() > 0) {
                    // Same toggle as the name button, ordering by fileSizeForOrder.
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
                    Toast.makeText(requireActivity(), "No images to sort", Toast.LENGTH_SHORT).show();
                }

                floatingActionMenu.close(true);
            }
        });

        fbDateAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList.size() > 0) {
                    // Same toggle again, ordering by modifiedDate.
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
                    Toast.makeText(requireActivity(), "No images to sort", Toast.LENGTH_SHORT).show();
                }
                floatingActionMenu.close(true);
            }
        });

        // ViewModelProviders.of(this) scopes the view model to this fragment, so refresh and
        // reload later get the same instance. If getOutputDataSet returns null, no observer is
        // added and the progress bar stays visible.
        GeneratedMediaImagesViewModel imagesViewModel = ViewModelProviders.of(this).get(GeneratedMediaImagesViewModel.class);
        if (imagesViewModel.getOutputDataSet() != null) {
            // Observing with the view's lifecycle owner detaches the observer when the fragment's
            // view is destroyed.
            imagesViewModel.getOutputDataSet().observe(getViewLifecycleOwner(), new Observer<List<GeneratedMediaImagesModel>>() {
                @Override
                public void onChanged(List<GeneratedMediaImagesModel> imagesModelList) {
                    if (imagesModelList != null && imagesModelList.size() > 0) {
                        // Replaces rather than appends: an adapter's delete sends this same list
                        // back, and a second scan's result must not add to the first.
                        dataList = new ArrayList<>(imagesModelList);
                        // The adapter must exist before orderByLastModifiedDesc runs, because
                        // refreshList calls adapter.notifyDataSetChanged.
                        adapter = new GeneratedMediaImagesAdapter(requireActivity(), dataList, GeneratedMediaImageFragment.this, "Output");
                        filteredItems = null;
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        // Every emission restores newest-first order; the sort buttons' flags and
                        // labels are left as they were.
                        orderByLastModifiedDesc();
                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                        isLoaded = true;
                        if (isLaunchedFirst) {
                            adapter.notifyDataSetChanged();
                            isLaunchedFirst = false;
                        }
                    } else {
                        // On a null or empty emission only the progress bar and notFound change;
                        // dataList and adapter keep their earlier contents.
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

    //this function add all images into newlist and then order them in asceding of the modified date
    public void orderByLastModifiedAsc() {
        addListInNewList();
        // Collections.sort is stable, so items with equal modifiedDate keep their relative order
        // from the previous sort. The 0 branch is for non-model objects, and addListInNewList puts
        // only models in newList.
        Collections.sort(newList, new Comparator<Object>() {
            public int compare(final Object object1, final Object object2) {
                if (object1 instanceof GeneratedMediaImagesModel && object2 instanceof GeneratedMediaImagesModel) {
                    // Example: modifiedDate 100 and 250 compare negative, so the item with 100
                    // comes first.
                    return Long.valueOf(((GeneratedMediaImagesModel) object1).modifiedDate).compareTo(Long.valueOf(((GeneratedMediaImagesModel) object2).modifiedDate));
                } else {
                    return 0;
                }
            }
        });
        refreshList();
    }

    //this function add all images into newlist and order them in descending of the modified date
    public void orderByLastModifiedDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            public int compare(final Object object1, final Object object2) {
                if (object1 instanceof GeneratedMediaImagesModel && object2 instanceof GeneratedMediaImagesModel) {
                    // The arguments are swapped compared with the ascending version, so 250 now
                    // comes before 100.
                    return Long.valueOf(((GeneratedMediaImagesModel) object2).modifiedDate).compareTo(Long.valueOf(((GeneratedMediaImagesModel) object1).modifiedDate));
                } else {
                    return 0;
                }
            }
        });
        refreshList();
    }

    //this function add all images into newlist and then order them in asceding of the name
    public void orderByNameAsc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            public int compare(final Object object1, final Object object2) {
                if (object1 instanceof GeneratedMediaImagesModel && object2 instanceof GeneratedMediaImagesModel) {
                    // Orders by the natural ordering of fileName.
                    return ((GeneratedMediaImagesModel) object1).fileName.compareTo(((GeneratedMediaImagesModel) object2).fileName);
                } else {
                    return 0;
                }
            }
        });
        refreshList();
    }

    //this function add all images into newlist and order them in descending of the name
    public void orderByNameDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            public int compare(final Object object1, final Object object2) {
                if (object1 instanceof GeneratedMediaImagesModel && object2 instanceof GeneratedMediaImagesModel) {
                    // Swapped arguments give the reverse of the name order.
                    return ((GeneratedMediaImagesModel) object2).fileName.compareTo(((GeneratedMediaImagesModel) object1).fileName);
                } else {
                    return 0;
                }
            }
        });
        refreshList();
    }

    //this function add all images into newlist and then order them in asceding of the size
    public void orderBySizeAsc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            public int compare(final Object object1, final Object object2) {
                if (object1 instanceof GeneratedMediaImagesModel && object2 instanceof GeneratedMediaImagesModel) {
                    // Sorts by fileSizeForOrder; an item of 2048 comes before one of 10240.
                    return Long.valueOf(((GeneratedMediaImagesModel) object1).fileSizeForOrder).compareTo(Long.valueOf(((GeneratedMediaImagesModel) object2).fileSizeForOrder));
                } else {
                    return 0;
                }
            }
        });
        refreshList();
    }

    //this function add all images into newlist and order them in descending of the size
    public void orderBySizeDesc() {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>() {
            public int compare(final Object object1, final Object object2) {
                if (object1 instanceof GeneratedMediaImagesModel && object2 instanceof GeneratedMediaImagesModel) {
                    // Swapped arguments put the larger size first.
                    return Long.valueOf(((GeneratedMediaImagesModel) object2).fileSizeForOrder).compareTo(Long.valueOf(((GeneratedMediaImagesModel) object1).fileSizeForOrder));
                } else {
                    return 0;
                }
            }
        });
        refreshList();
    }

    //this function add all images into newlist
    public void addListInNewList() {
        // A new list each call lets the sort work on a copy while dataList is still intact.
        // instanceof is false for null, so null entries are not copied and vanish from dataList
        // after refreshList.
        newList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i) instanceof GeneratedMediaImagesModel) {
                newList.add(dataList.get(i));
            }
        }
    }

    //this function refresh arraylist
    public void refreshList() {
        // Clearing and refilling keeps dataList the same list object rather than pointing it at
        // newList.
        dataList.clear();
        dataList.addAll(newList);
        // Drops cached row views so none are reused across the full rebind that follows.
        recyclerView.getRecycledViewPool().clear();
        // Needs adapter to be non-null; button clicks reach here only with a non-empty dataList,
        // and the observers assign adapter before sorting.
        adapter.notifyDataSetChanged();
    }

    //this function shows the delete pop up menu for the image at the given position
    public void showPopupMenu(View v, int position) {
        // Stored in a field because the dialog's click handler runs later, after this method
        // returns.
        itemPosition = position;
        // The theme wrapper applies popupMenuStyle to this popup only, without changing the
        // activity's theme.
        ContextThemeWrapper ctw = new ContextThemeWrapper(v.getContext(), R.style.popupMenuStyle);
        PopupMenu popupMenu = new PopupMenu(ctw, v, Gravity.RIGHT);
        Menu menu = popupMenu.getMenu();
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.generated_media_delete_menu, menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Only the delete item is handled; returning true consumes the click, false leaves
                // other items unhandled here.
                switch (item.getItemId()) {
                    case R.id.delete:
                        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                        builder.setTitle("Delete");
                        builder.setMessage("Are you sure you want to delete this image?");
                        builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Any exception here, including a stale position after the
                                    // list changed, is swallowed, so a failed delete gives no
                                    // message. The position indexes the list the adapter shows:
                                    // filteredItems after a search, else dataList.
                                    List<GeneratedMediaImagesModel> shownList = filteredItems != null ? filteredItems : dataList;
                                    GeneratedMediaImagesModel galleryItem = shownList.get(itemPosition);
                                    File file = new File(galleryItem.getFilePath());
                                    // If File.delete returns false, the lists, MediaStore and
                                    // screen are left unchanged and no message appears.
                                    if (file.delete()) {
                                        // Removes by index from the shown list, then by object
                                        // from dataList. With no search active both refer to the
                                        // same list, so the second call looks for an element
                                        // already taken out.
                                        shownList.remove(itemPosition);
                                        dataList.remove(galleryItem);
                                        adapter.notifyItemRemoved(itemPosition);
                                        adapter.notifyDataSetChanged();
                                        // LiveData.setValue must run on the main thread, which
                                        // holds for dialog click listeners.
                                        GeneratedMediaImagesViewModel.dataSet.setValue(dataList);
                                        // Deletes MediaStore rows on the external volume whose
                                        // DATA column equals the file's absolute path, so the
                                        // media index no longer lists the removed file.
                                        requireActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                                        Toast.makeText(requireActivity(), "Deleted", Toast.LENGTH_SHORT).show();
                                        MainApplication.showInterstitial(requireActivity());
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });

                        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the dialog; itemPosition keeps its value
                                // until the next popup.
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        return true;

                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    public void filterItems(String newText) {
        if (isLoaded) {
            // A fresh result list on every call. Matching is a case-insensitive substring test on
            // getFileName using default-locale lowercasing: "IMG" matches "img_01.jpg", and empty
            // text matches every item because contains("") is true.
            filteredItems = new ArrayList<>();
            for (Object model : dataList
            ) {
                if (model instanceof GeneratedMediaImagesModel) {
                    GeneratedMediaImagesModel imagesModel = (GeneratedMediaImagesModel) model;
                    if (imagesModel.getFileName().toLowerCase().contains(newText.toLowerCase())) {
                        filteredItems.add(imagesModel);
                    }
                }
            }
            // The adapter receives the filtered list; dataList itself keeps its order and
            // contents.
            adapter.filterList(filteredItems);
        }
    }

    /**
     * Clears the list, asks the view model to rerun its loading process, then adds another
     * observer; each call adds one more observer, and each of them replaces dataList on the next
     * emission.
     */
    @Override
    public void refresh(List<GeneratedMediaImagesModel> list) {
        dataList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();

        GeneratedMediaImagesViewModel imagesViewModel = ViewModelProviders.of(this).get(GeneratedMediaImagesViewModel.class);
        // The context is set before executeProcess so the rerun has an activity to work with.
        imagesViewModel.setContext(requireActivity());
        imagesViewModel.executeProcess();
        if (imagesViewModel.getOutputDataSet() != null) {
            imagesViewModel.getOutputDataSet().observe(getViewLifecycleOwner(), new Observer<List<GeneratedMediaImagesModel>>() {
                @Override
                public void onChanged(List<GeneratedMediaImagesModel> imagesModelList) {
                    // Same handling as the onCreateView observer, except that isLoaded is not set
                    // here.
                    if (imagesModelList != null && imagesModelList.size() > 0) {
                        dataList = new ArrayList<>(imagesModelList);
                        adapter = new GeneratedMediaImagesAdapter(requireActivity(), dataList, GeneratedMediaImageFragment.this, "Output");
                        filteredItems = null;
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        orderByLastModifiedDesc();
                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                        if (isLaunchedFirst) {
                            adapter.notifyDataSetChanged();
                            isLaunchedFirst = false;
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        notFound.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }

    /**
     * Unlike refresh, reload does not rerun the view model's process: it clears the list, shows
     * the progress bar and observes the existing LiveData again, which delivers its latest value
     * to the new observer once active. Each call adds one more observer.
     */
    public void reload() {
        dataList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        GeneratedMediaImagesViewModel imagesViewModel = ViewModelProviders.of(this).get(GeneratedMediaImagesViewModel.class);
        if (imagesViewModel.getOutputDataSet() != null) {
            imagesViewModel.getOutputDataSet().observe(getViewLifecycleOwner(), new Observer<List<GeneratedMediaImagesModel>>() {
                @Override
                public void onChanged(List<GeneratedMediaImagesModel> imagesModelList) {
                    if (imagesModelList != null && imagesModelList.size() > 0) {
                        // A copy, so later in-place sorts do not reorder the list held by the
                        // LiveData.
                        dataList = new ArrayList<>(imagesModelList);
                        adapter = new GeneratedMediaImagesAdapter(requireActivity(), dataList, GeneratedMediaImageFragment.this, "Output");
                        filteredItems = null;
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        orderByLastModifiedDesc();
                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                        // This observer notifies on every emission, not only the first as the
                        // other two do.
                        adapter.notifyDataSetChanged();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        notFound.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
