/*
 * Shows a searchable list of gazette entries for one year and month. The year and month come from
 * fragment arguments, set the title and build a request address. A background thread downloads and
 * parses a JSON array into a fresh list, then hands it to the main thread, which appends it to
 * subjectsList and refreshes the adapter. Search text filters subjectsList into a separate list
 * for display, so the full list stays intact and can be restored when the query is cleared.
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

public class SubjectsFragment extends Fragment implements SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {
    public SubjectsFragment() {
    }

    /**
     * Taken from the arguments in onCreateView; monName is the screen title derived from monNo and
     * gazYear, and urladdress is the request address.
     */
    String gazYear,monNo, languageNo,monName,urladdress;
    ArrayList<Subjects> subjectsList;

    /**
     * These hold the response between the three steps of populateSubjectsData: the open stream,
     * each line as it is read, and the whole body.
     */
    BufferedInputStream is;
    String line = null;
    String result = null;
    RecyclerView recyclerView;
    SubjectsAdapter  mAdapter;
    RecyclerView.LayoutManager layoutManager;

    public interface OnItem1SelectedListener {
        public void OnItem1SelectedListener(String item);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.subjects_fragment, container,false);
        setHasOptionsMenu(true);
        getActivity().setTitle("Select Subject");

        // get the selected language
        languageNo = getArguments().getString("lanId");
        // get the selected gazette number
        monNo = getArguments().getString("graNo");
        // get selected year
        gazYear = getArguments().getString("gazYear");
        // Months "1" to "12" map to month names; any other value, "0" included, falls to the
        // default title.
        switch (monNo){
            default: monName="All Gazettes"; // month 0 is used when only a year is received => complete set of gazettes for that year
                break;
            case "1": monName="January";
                break;
            case "2": monName="February";
                break;
            case "3": monName="March";
                break;
            case "4": monName="April";
                break;
            case "5": monName="May";
                break;
            case "6": monName="June";
                break;
            case "7": monName="July";
                break;
            case "8": monName="August";
                break;
            case "9": monName="September";
                break;
            case "10": monName="October";
                break;
            case "11": monName="November";
                break;
            case "12": monName="December";
                break;
        }
        // Only "0" keeps the bare default title. Any other value gets the year added, so "3"
        // becomes "March - " followed by gazYear.
        if(!monNo.equals("0")){
            monName += " - "+gazYear;
        }
        getActivity().setTitle(monName);


        // The base link from resources is followed by "&yer=" and "&mon=", so it must already
        // carry a query string for these parameters to parse.
        urladdress = getResources().getString(R.string.api_link) +"&yer="+gazYear+"&mon="+monNo;


        recyclerView = rootView.findViewById(R.id.recycleViewSubjectContainer);
        recyclerView.setHasFixedSize(true);
        layoutManager =  new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        subjectsList = new ArrayList<>();
        mAdapter = new SubjectsAdapter(getActivity(), subjectsList);
        recyclerView.setAdapter(mAdapter);
        // Loads on a background thread, so a slow server does not freeze the screen, and shows the
        // entries on the main thread.
        new Thread(() -> {
            // The download fills a new list rather than subjectsList, so subjectsList is only ever
            // changed on the main thread.
            ArrayList<Subjects> loaded = populateSubjectsData(new ArrayList<>());
            // Posting to rootView runs this on the main thread, where the adapter may be safely
            // changed.
            rootView.post(() -> { subjectsList.addAll(loaded); mAdapter.notifyDataSetChanged(); });
        }).start();
        return rootView;

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        MenuItem searchitem;
        SearchView searchView;
        inflater.inflate(R.menu.toolmenu, menu);
        searchitem = menu.findItem(R.id.mySearchView);
        searchView = (SearchView) searchitem.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Search");
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        return true;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // A blank or null query shows the full list again instead of filtering.
        if(newText == null||newText.trim().isEmpty()){
            resetSearch();
            return false;
        }
        ArrayList<Subjects> filteredList = new ArrayList<>();
        // Matching is a case-insensitive substring test on the subject name, so "mar" matches
        // "March".
        for (Subjects subjects:subjectsList) {
            final String text = subjects.getSubName().toLowerCase();
            if(text.contains(newText.toLowerCase())){
                filteredList.add(subjects);
            }
        }
        // Only the adapter's shown list changes; subjectsList still holds every entry for later
        // searches.
        mAdapter.filterList(filteredList);
        return false;
    }

    public void resetSearch(){
        mAdapter.filterList(subjectsList);
    }

    /**
     * Opens a GET connection, reads the body, and parses a JSON array whose objects carry gazName,
     * gazImage and gazPath. Each step catches its own exception, so if one step fails the next
     * ones fail as well. The method still returns the list with whatever was added, possibly
     * nothing.
     */
    private ArrayList<Subjects> populateSubjectsData(ArrayList<Subjects> subjectsList){
        //allow network access on this thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        // The policy is set on the calling thread, which here is the background loader thread.
        StrictMode.setThreadPolicy(policy);

        try
        {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(urladdress).openConnection();
            urlConnection.setRequestMethod("GET");
            is = new BufferedInputStream(urlConnection.getInputStream());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null)
            {
                // Line breaks are put back between lines; the JSON parser treats them as
                // whitespace.
                sb.append(line + "\n");
            }
            is.close();
            result = sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            JSONArray jArray = new JSONArray(result);
            for (int i = 0; i < jArray.length(); i++)
            {
                JSONObject json_data = jArray.getJSONObject(i);
                // monNo is stored with each entry. A missing key throws and ends the loop, but
                // entries already added are kept.
                subjectsList.add(new Subjects(json_data.getString("gazName"),json_data.getString("gazImage"),json_data.getString("gazPath"),monNo));

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return subjectsList;
    }

}
