/*
 * Fetches a JSON array of categories over HTTP on a worker thread, turns each object into a
 * Category and shows them through CategoryAdapter, with a toolbar SearchView filtering by name.
 * The full result lives in categoryList, which the adapter shares by reference until a search
 * hands it a filtered copy; a blank query hands categoryList back. The fetched list depends on the
 * category id appended to a base URL from string resources.
 */
package com.zaldenor.wawamudinamu;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Category list with a search box, loaded from the API with catId "0", or with the "catId"
 * argument that a SubCategoryFragment is given.
 */
public class CategoryFragment extends Fragment implements SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {


    /**
     * Connection stream shared between the fetch and read stages of populateCategoryData.
     */
    BufferedInputStream is;
    String line = null;
    /**
     * Response body as text; it keeps its earlier value if reading fails, and the JSON stage
     * parses whatever it holds.
     */
    String result = null;
    String urladdress;
    String catId;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    CategoryAdapter mAdapter;
    /**
     * Master list; search filters copy rows out of it and never change it.
     */
    ArrayList<Category> categoryList;

    public interface OnItem1SelectedListener {
        void OnItem1SelectedListener(String str);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment, container, false);
        setHasOptionsMenu(true);

        //start rcView
        catId = "0";
        String opTitle = getResources().getString(R.string.app_title);
        // A SubCategoryFragment is handed the category to list and its name for the title.
        if (getArguments() != null) {
            catId = getArguments().getString("catId");
            // A bundle without "catId" makes the URL end in the text null.
            opTitle = getArguments().getString("catSiName");
        }
        // The id is appended as-is, so catId "12" requests the base link followed by 12.
        urladdress =  getResources().getString(R.string.api_link)+catId;
        getActivity().setTitle(opTitle);
        recyclerView=view.findViewById(R.id.recycleViewCategoryContainer);
        recyclerView.setHasFixedSize(true);
        layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        categoryList=new ArrayList<>();
        mAdapter=new CategoryAdapter(getActivity(), categoryList);
        recyclerView.setAdapter(mAdapter);
        // Loads on a background thread, so a slow server does not freeze the screen, and shows the
        // rows on the main thread.
        new Thread(() -> {
            // Fills a fresh list off the main thread so categoryList itself is only touched on the
            // main thread.
            ArrayList<Category> opLoaded = populateCategoryData(new ArrayList<>());
            // view.post queues the update on the main thread; until it runs, the list shows no
            // rows.
            view.post(() -> { categoryList.addAll(opLoaded); mAdapter.notifyDataSetChanged(); });
        }).start();
        //end rcView
        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolmenu, menu);
        MenuItem searchItem = menu.findItem(R.id.mySearchView);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Search");
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // Returning true lets the search action view collapse.
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // Returning true lets the search action view expand.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning true consumes the submit, so pressing search adds nothing to the live
        // filtering done as the text changes.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // A null or blank query restores the full list instead of filtering.
        if (s == null || s.trim().isEmpty()) {
            resetSearch();
            return false;
        }
        ArrayList<Category> opFilteredList = new ArrayList<>();
        for (Category c : categoryList) {
            // Case-insensitive substring match: the query "gra" keeps a row named "Grade 5".
            if (c.getCatNameSi().toLowerCase().contains(s.toLowerCase())) {
                opFilteredList.add(c);
            }
        }
        mAdapter.filterList(opFilteredList);
        // false leaves the SearchView's default handling in place.
        return false;
    }

    public void resetSearch() {
        mAdapter.filterList(categoryList);
    }

    private ArrayList<Category> populateCategoryData(ArrayList<Category> dataSource) {
        // Allows network calls on the calling thread under StrictMode; here that thread is the
        // worker started in onCreateView.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);
        // Each stage has its own try, so a failure is printed and the next stage runs with what
        // earlier stages left: a failed connection leaves is unset, the read then fails, result
        // stays null, and the parse adds nothing.
        try {
            URL url = new URL(urladdress);
            HttpURLConnection opURLcon = (HttpURLConnection) url.openConnection();
            opURLcon.setRequestMethod("GET");
            is = new BufferedInputStream(opURLcon.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //content
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                // Lines are rejoined with "\n", restoring the breaks that readLine strips.
                sb.append(line + "\n");
            }
            is.close();
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //JSON
        try {
            JSONArray ar = new JSONArray(result);
            for (int i= 0; i < ar.length(); i++){
                JSONObject obj = ar.getJSONObject(i);
                // "id" is read as a string and parsed, so a non-numeric id throws; rows parsed
                // before it stay in the list and later ones are dropped.
                int itemCatId=Integer.parseInt(obj.getString("id"));
                String catImage=obj.getString("catImage");
                String catNameSi=obj.getString("catNameSi");
                // The server's catDirect value becomes the Category's catCheck flag.
                String catDirect=obj.getString("catDirect");
                String catURL=obj.getString("catURL");
                Category opCategory=new Category(itemCatId,catImage,catNameSi,catDirect,catURL);
                dataSource.add(opCategory);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the same list it was given, which may be empty or only partly filled.
        return dataSource;
    }


}
