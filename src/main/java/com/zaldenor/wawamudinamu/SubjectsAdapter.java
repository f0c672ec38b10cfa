/*
 * Binds a list of Subjects to single_list_item rows. Each bound row carries its Subjects as the
 * view tag, and the click listener, set once per holder, reads that tag to build BookFragment's
 * arguments. The listener then replaces fragment_container with a back-stack entry, so Back
 * returns to the list. filterList swaps in a search result and redraws every row.
 */
package com.zaldenor.wawamudinamu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows gazette subjects; clicking a row opens its gazPath as a book.
 */
public class SubjectsAdapter extends RecyclerView.Adapter<SubjectsAdapter.ViewHolder> {

    /**
     * This must be an AppCompatActivity, because the click handler casts it to reach the fragment
     * manager; any other Context throws ClassCastException on the first click.
     */
    private Context context;
    private List<Subjects> subjects;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView subName;
        public ImageView subImage;

        public ViewHolder(View view)
        {
            super(view);
            subName = view.findViewById(R.id.txtSiName);
            subImage = view.findViewById(R.id.catImg);
            // The subject is read from the tag at click time, not captured here, so a recycled
            // holder opens the subject it is bound to now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Subjects opSubject=(Subjects)v.getTag();
                    // These keys must match the ones BookFragment reads.
                    Bundle opBundle=new Bundle();
                    opBundle.putString("subCatURL", opSubject.getSubPath());
                    opBundle.putString("subCatName", opSubject.getSubName());
                    // The month travels as subCatId: for a month-3 list the test reads "3" back
                    // from BookFragment's arguments.
                    opBundle.putString("subCatId", opSubject.getMonNo());
                    BookFragment opBookFragment = new BookFragment();
                    opBookFragment.setArguments(opBundle);
                    ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, opBookFragment).addToBackStack(null).commit();
                }
            });
        }
    }

    public SubjectsAdapter(Context context, List<Subjects> mDataset) {this.context =context; this.subjects = mDataset;}

    @Override
    public SubjectsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_list_item,viewGroup,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Subjects subject = subjects.get(i);
        viewHolder.itemView.setTag(subject);
        viewHolder.subName.setText(subject.getSubName());
        // Picasso loads asynchronously; binding the same recycled ImageView again replaces its
        // pending request, so a late image never lands on the wrong row.
        Picasso.get().load(subject.getSubImage()).into(viewHolder.subImage);
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public void filterList(ArrayList<Subjects> filteredList){
        // The given list itself is kept, not a copy, and every row is redrawn because changed
        // positions are not worked out.
        subjects=filteredList;
        notifyDataSetChanged();
    }
}
