/*
 * Lists the GIF files published by GeneratedMediaGIFViewModel's LiveData in a RecyclerView, and
 * shows a not-found layout when a null or empty set arrives. Each emission copies the set into
 * dataList, builds a fresh adapter over it and sorts it newest first. Three floating buttons
 * toggle between ascending and descending sorts by name, size and modified date. Every sort copies
 * dataList into newList, sorts the copy and writes it back into dataList in place, then notifies
 * the adapter. filterItems hands the adapter a matching subset, and the popup delete removes a
 * file from disk and both lists, then pushes dataList back into the LiveData.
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
import android.widget.TextView;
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
import com.zi.merger.videocompressor.my_creation_adapter.GeneratedMediaGIFAdapter;
import com.zi.merger.videocompressor.my_creation_model.GeneratedMediaGIFModel;
import com.zi.merger.videocompressor.view_model.GeneratedMediaGIFViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the adapter's CallBack; the adapter is given this fragment, and refresh(List) is the
 * overridden callback that reloads the set through the view model.
 */
public class GeneratedMediaGifFragment extends Fragment implements GeneratedMediaGIFAdapter.CallBack
{
    RecyclerView recyclerView;
    /**
     * dataList is the list each adapter is built over and the source for every sort, filter and
     * delete; newList is scratch space, rebuilt by addListInNewList before each sort.
     */
    List<GeneratedMediaGIFModel> dataList, newList;
    TextView noImage, noImageSmallLable;
    LinearLayout notFound;
    ProgressBar progressBar;
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton fbNameAsc, fbSizeAsc, fbDateAsc;
    GeneratedMediaGIFAdapter adapter;
    /**
     * Set by showPopupMenu and read later by the delete dialog, so it holds the position as it was
     * when the popup opened.
     */
    int itemPosition;
    /**
     * Each flag records which direction its button sorts next: false means the next press sorts
     * ascending. The three flags are independent, so pressing one button leaves the other buttons'
     * labels unchanged.
     */
    boolean isNameOrdered = false, isSizeOrdered = false, isDateOrdered = false;
    /**
     * isLaunchedFirst limits the extra notifyDataSetChanged to the first emission. isLoaded
     * becomes true only in the onCreateView observer, and it guards filterItems against a null
     * adapter.
     */
    boolean isLaunchedFirst = true, isLoaded = false;
    /**
     * Null until a search runs, and reset to null on every new emission; the delete dialog uses it
     * instead of dataList while it is non-null.
     */
    ArrayList<GeneratedMediaGIFModel> filteredItems;

    public GeneratedMediaGifFragment()
    {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.generated_media_photo_fragment, container, false);

        floatingActionMenu = rootView.findViewById(R.id.floatingActionMenu);
        fbNameAsc = rootView.findViewById(R.id.fbNameAsc);
        fbSizeAsc = rootView.findViewById(R.id.fbSizeAsc);
        fbDateAsc = rootView.findViewById(R.id.fbDateAsc);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        notFound = rootView.findViewById(R.id.notFound);
        progressBar = rootView.findViewById(R.id.progressBar);
        noImage = rootView.findViewById(R.id.noImage);
        noImageSmallLable = rootView.findViewById(R.id.noImageSmallLable);
        // The inflated layout's not-found texts are replaced so that they refer to GIFs.
        noImage.setText("No GIF Found");
        noImageSmallLable.setText("GIF files appears here!");
        // Starts empty, so the sort buttons' size checks fall through to the toast before any data
        // has arrived.
        dataList = new ArrayList<>();


        // The first press sorts A to Z, then relabels and re-icons the button to show that the
        // next press sorts Z to A. String.compareTo is case-sensitive, so "Zoo.gif" sorts before
        // "apple.gif" because 'Z' (90) is less than 'a' (97).
        fbNameAsc.setOnClickListener(view -> {
            // With nothing loaded, only a toast is shown. The menu closes in both branches.
            if (dataList.size() > 0)
            {
                if (!isNameOrdered)
                {
                    isNameOrdered = true;
                    fbNameAsc.setLabelText("Name wise Desc.");
                    fbNameAsc.setImageDrawable(getResources().getDrawable(R.drawable.sorting_media_namewise_in_descending));
                    orderByNameAsc();
                } else
                {
                    isNameOrdered = false;
                    fbNameAsc.setLabelText("Name wise Asc.");
                    fbNameAsc.setImageDrawable(getResources().getDrawable(R.drawable.sorting_media_namewise_in_ascending));
                    orderByNameDesc();
                }

            } else
            {
                Toast.makeText(requireActivity(), "No gif to sort", Toast.LENGTH_SHORT).show();
            }
            floatingActionMenu.close(true);
        });

        // Sorts by the numeric fileSizeForOrder field, toggling ascending and descending in the
        // same way as the name button.
        fbSizeAsc.setOnClickListener(view -> {
            if (dataList.size() > 0)
            {
                if (!isSizeOrdered)
                {
                    isSizeOrdered = true;
                    fbSizeAsc.setLabelText("Size wise Desc.");
                    fbSizeAsc.setImageDrawable(getResources().getDrawable(R.drawable.sorting_media_in_descending));
                    orderBySizeAsc();
                } else
                {
                    isSizeOrdered = false;
                    fbSizeAsc.setLabelText("Size wise Asc.");
                    fbSizeAsc.setImageDrawable(getResources().getDrawable(R.drawable.sorting_media_in_asscending));
                    orderBySizeDesc();
                }

            } else
            {
                Toast.makeText(requireActivity(), "No gif to sort", Toast.LENGTH_SHORT).show();
            }
            floatingActionMenu.close(true);
        });

        // The list already arrives newest first, so the first press on this button flips it to
        // oldest first.
        fbDateAsc.setOnClickListener(view -> {
            if (dataList.size() > 0)
            {
                if (!isDateOrdered)
                {
                    isDateOrdered = true;
                    fbDateAsc.setLabelText("Date wise Desc.");
                    fbDateAsc.setImageDrawable(getResources().getDrawable(R.drawable.sorting_media_in_descending_datewise));
                    orderByLastModifiedAsc();
                } else
                {
                    isDateOrdered = false;
                    fbDateAsc.setLabelText("Date wise Asc.");
                    fbDateAsc.setImageDrawable(getResources().getDrawable(R.drawable.sorting_media_in_asecending_datewise));
                    orderByLastModifiedDesc();
                }

            } else
            {
                Toast.makeText(requireActivity(), "No gif to sort", Toast.LENGTH_SHORT).show();
            }
            floatingActionMenu.close(true);
        });

        // ViewModelProviders.of(this) scopes the view model to this fragment, so refresh and
        // reload get the same instance and the same LiveData.
        GeneratedMediaGIFViewModel viewModel = ViewModelProviders.of(this).get(GeneratedMediaGIFViewModel.class);
        if (viewModel.getOutputGifDataSet() != null)
        {
            // Runs for every value the LiveData emits. Each emission replaces dataList with a copy
            // (an adapter's delete sends dataList itself back), builds a new adapter over that list
            // and re-sorts newest first. A null or empty set only hides the progress bar and shows
            // the not-found layout.
            viewModel.getOutputGifDataSet().observe(getViewLifecycleOwner(), outputGifDataSet -> {
                if (outputGifDataSet != null && outputGifDataSet.size() > 0)
                {
                    dataList = new ArrayList<>(outputGifDataSet);

                    // A new adapter is built for each emission, and filteredItems is cleared
                    // because any earlier search results belonged to the replaced adapter.
                    adapter = new GeneratedMediaGIFAdapter(requireActivity(), dataList, this, "Output");
                    filteredItems = null;
                    recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    // The sort runs before the adapter is attached, so the first layout already
                    // shows the newest file at the top.
                    orderByLastModifiedDesc();
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    isLoaded = true;
                    if (isLaunchedFirst)
                    {
                        adapter.notifyDataSetChanged();
                        isLaunchedFirst = false;
                    }
                } else
                {
                    progressBar.setVisibility(View.GONE);
                    notFound.setVisibility(View.VISIBLE);
                }

            });
        }

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    /**
     * Sorts a copy by modifiedDate, oldest first, then writes it back. For example, dates 300,
     * 100, 200 become 100, 200, 300. addListInNewList drops nulls, so the instanceof checks pass
     * for every pair and the fallback 0 is not reached.
     */
    public void orderByLastModifiedAsc()
    {
        addListInNewList();
        Collections.sort(newList, (o1, o2) -> {
            if (o1 instanceof GeneratedMediaGIFModel && o2 instanceof GeneratedMediaGIFModel)
            {
                return Long.valueOf(o1.modifiedDate).compareTo(Long.valueOf(o2.modifiedDate));
            }
            return 0;
        });

        refreshList();
    }

    /**
     * Swaps the operands in the comparison, so 300, 100, 200 become 300, 200, 100. All three
     * observers call this method on each emission.
     */
    public void orderByLastModifiedDesc()
    {
        addListInNewList();
        Collections.sort(newList, (o1, o2) -> {
            if (o1 instanceof GeneratedMediaGIFModel && o2 instanceof GeneratedMediaGIFModel)
            {
                return Long.valueOf(o2.modifiedDate).compareTo(Long.valueOf(o1.modifiedDate));
            }
            return 0;
        });

        refreshList();
    }

    /**
     * Compares file names with String.compareTo. A Comparator<Object> is accepted here because
     * Collections.sort takes a comparator of any supertype of the element type.
     */
    public void orderByNameAsc()
    {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>()
        {
            public int compare(final Object object1, final Object object2)
            {
                if (object1 instanceof GeneratedMediaGIFModel && object2 instanceof GeneratedMediaGIFModel)
                {
                    return ((GeneratedMediaGIFModel) object1).fileName.compareTo(((GeneratedMediaGIFModel) object2).fileName);
                }
                return 0;
            }
        });

        refreshList();
    }

    /**
     * Reverses the name order by swapping the operands, so "b.gif", "a.gif", "c.gif" become
     * "c.gif", "b.gif", "a.gif".
     */
    public void orderByNameDesc()
    {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>()
        {
            public int compare(final Object object1, final Object object2)
            {
                if (object1 instanceof GeneratedMediaGIFModel && object2 instanceof GeneratedMediaGIFModel)
                {
                    return ((GeneratedMediaGIFModel) object2).fileName.compareTo(((GeneratedMediaGIFModel) object1).fileName);
                }
                return 0;
            }
        });

        refreshList();
    }

    /**
     * Wraps fileSizeForOrder in Long values and compares them, so sizes 5000, 120, 900 become 120,
     * 900, 5000.
     */
    public void orderBySizeAsc()
    {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>()
        {
            public int compare(final Object object1, final Object object2)
            {
                if (object1 instanceof GeneratedMediaGIFModel && object2 instanceof GeneratedMediaGIFModel)
                {
                    return Long.valueOf(((GeneratedMediaGIFModel) object1).fileSizeForOrder).compareTo(Long.valueOf(((GeneratedMediaGIFModel) object2).fileSizeForOrder));
                }
                return 0;
            }
        });

        refreshList();
    }

    /**
     * Swaps the operands, so the largest file comes first.
     */
    public void orderBySizeDesc()
    {
        addListInNewList();
        Collections.sort(newList, new Comparator<Object>()
        {
            public int compare(final Object object1, final Object object2)
            {
                if (object1 instanceof GeneratedMediaGIFModel && object2 instanceof GeneratedMediaGIFModel)
                {
                    return Long.valueOf(((GeneratedMediaGIFModel) object2).fileSizeForOrder).compareTo(Long.valueOf(((GeneratedMediaGIFModel) object1).fileSizeForOrder));
                }
                return 0;
            }
        });

        refreshList();
    }

    /**
     * Builds a new list each call, in dataList's current order. Nulls fail instanceof and are
     * dropped. dataList itself stays untouched until refreshList copies the sorted result back.
     */
    public void addListInNewList()
    {
        newList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++)
        {
            if (dataList.get(i) instanceof GeneratedMediaGIFModel)
            {
                newList.add(dataList.get(i));
            }
        }
    }

    /**
     * Rewrites dataList in place rather than replacing it, because the adapter was built over this
     * list. adapter must be non-null here: the sort buttons only reach this point when dataList is
     * non-empty, and that happens only in an observer that has just built the adapter.
     */
    public void refreshList()
    {
        dataList.clear();
        dataList.addAll(newList);
        // Discards cached view holders so that every row is rebound after the reorder.
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Saves the tapped row's position, then opens a delete menu anchored to the right of the
     * tapped view, themed through the popupMenuStyle wrapper.
     */
    public void showPopupMenu(View v, int position)
    {
        itemPosition = position;
        ContextThemeWrapper ctw = new ContextThemeWrapper(v.getContext(), R.style.popupMenuStyle);
        PopupMenu popup = new PopupMenu(ctw, v, Gravity.RIGHT);
        Menu mainMenu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.generated_media_delete_menu, mainMenu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // Only the delete item is handled; other items return false so that the click is
                // not consumed.
                if (item.getItemId() == R.id.delete)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                    builder.setTitle("Delete");
                    builder.setMessage("Are you sure you want to delete this image?");
                    builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            try
                            {
                                // itemPosition is the position stored when the popup was opened,
                                // in the list the adapter shows: filteredItems after a search,
                                // else dataList. If the list was re-sorted in between, it may
                                // point at a different entry than the one tapped.
                                List<GeneratedMediaGIFModel> shownList = filteredItems != null ? filteredItems : dataList;
                                GeneratedMediaGIFModel model = shownList.get(itemPosition);
                                File file = new File(model.getFilePath());
                                // When the file cannot be deleted, the lists, the LiveData and the
                                // media store are left unchanged and no toast appears.
                                if (file.delete())
                                {
                                    // The entry is removed by index from the list the adapter
                                    // shows, and by object from dataList, so a deletion made from
                                    // search results also leaves the full list.
                                    shownList.remove(itemPosition);
                                    dataList.remove(model);
                                    adapter.notifyItemRemoved(itemPosition);
                                    adapter.notifyDataSetChanged();
                                    // Runs on the main thread inside the dialog's click handler,
                                    // as setValue requires. The emission re-runs the observer,
                                    // which rebuilds the adapter from a copy of dataList and
                                    // resets filteredItems to null, so any search view is cleared;
                                    // if the list is now empty, the not-found layout appears.
                                    GeneratedMediaGIFViewModel.outputGifDataSet.setValue(dataList);
                                    // Also asks the content resolver to drop the media store entry
                                    // for the deleted file's path.
                                    requireActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                                    Toast.makeText(requireActivity(), "Deleted", Toast.LENGTH_SHORT).show();
                                    // The interstitial is shown only after a successful delete.
                                    MainApplication.showInterstitial(requireActivity());
                                }
                            } catch (Exception e)
                            {

                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                    return true;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Does nothing until the onCreateView observer has loaded data.
     */
    public void filterItems(String query)
    {
        if (isLoaded)
        {
            adapter.filterList(filteredItems);
            filteredItems = new ArrayList<>();
            for (Object object : dataList)
            {
                if (object instanceof GeneratedMediaGIFModel)
                {
                    GeneratedMediaGIFModel item = (GeneratedMediaGIFModel) object;
                    // Matches substrings without regard to case, so the query "Cat" matches
                    // "my_cat.gif", and an empty query matches every file.
                    if (item.getFileName().toLowerCase().contains(query.toLowerCase()))
                    {
                        filteredItems.add(item);
                    }
                }
            }
            adapter.filterList(filteredItems);
        }
    }

    /**
     * Clears the current rows, starts a new load through executeProcess on the fragment-scoped
     * view model, and then observes the result with the same body as onCreateView, except that
     * isLoaded is not set here.
     */
    @Override
    public void refresh(List<GeneratedMediaGIFModel> list)
    {
        dataList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        GeneratedMediaGIFViewModel viewModel = ViewModelProviders.of(this).get(GeneratedMediaGIFViewModel.class);
        // setContext is called before executeProcess, on the same view model instance the
        // observers use.
        viewModel.setContext(requireActivity());
        viewModel.executeProcess();

        if (viewModel.getOutputGifDataSet() != null)
        {
            viewModel.getOutputGifDataSet().observe(getViewLifecycleOwner(), outputGifDataSet -> {
                if (outputGifDataSet != null && outputGifDataSet.size() > 0)
                {
                    dataList = new ArrayList<>(outputGifDataSet);

                    adapter = new GeneratedMediaGIFAdapter(requireActivity(), dataList, this, "Output");
                    filteredItems = null;
                    recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    orderByLastModifiedDesc();
                    recyclerView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    if (isLaunchedFirst)
                    {
                        adapter.notifyDataSetChanged();
                        isLaunchedFirst = false;
                    }
                } else
                {
                    progressBar.setVisibility(View.GONE);
                    notFound.setVisibility(View.VISIBLE);
                }

            });
        }
    }

    /**
     * Empties the list, shows the progress bar and observes the LiveData again. A newly added
     * observer receives the LiveData's current value once its owner is started, so the list is
     * redrawn from the existing set without a new load.
     */
    public void reload()
    {
        dataList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        GeneratedMediaGIFViewModel viewModel = ViewModelProviders.of(this).get(GeneratedMediaGIFViewModel.class);
        if (viewModel.getOutputGifDataSet() != null)
        {
            viewModel.getOutputGifDataSet().observe(getViewLifecycleOwner(), new Observer<List<GeneratedMediaGIFModel>>()
            {
                @Override
                public void onChanged(List<GeneratedMediaGIFModel> outputGifDataSet)
                {
                    if (outputGifDataSet != null && outputGifDataSet.size() > 0)
                    {
                        dataList = new ArrayList<>(outputGifDataSet);

                        adapter = new GeneratedMediaGIFAdapter(requireActivity(), dataList, GeneratedMediaGifFragment.this, "Output");
                        filteredItems = null;
                        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());

                        orderByLastModifiedDesc();
                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                        // Unlike the other observers, this one notifies the adapter on every
                        // emission, not just the first.
                        adapter.notifyDataSetChanged();
                    } else
                    {
                        progressBar.setVisibility(View.GONE);
                        notFound.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
