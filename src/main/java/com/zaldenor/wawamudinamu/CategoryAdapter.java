/*
 * Binds Category rows to a RecyclerView and turns a tap into fragment navigation. onBindViewHolder
 * stores each row's Category as the item view's tag, and the click listener set once per holder
 * reads that tag back, so the tapped row is known without tracking positions. filterList swaps the
 * backing list wholesale, which is how CategoryFragment applies and clears its search.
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

public class CategoryAdapter extends  RecyclerView.Adapter<CategoryAdapter.ViewHolder>  {

    /**
     * Must be an AppCompatActivity, since clicks cast it to reach the support fragment manager.
     */
    private Context context;
    private List<Category> categories;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView catSiName;
        public ImageView catImage;

        public ViewHolder(View view)
        {
            super(view);
            catSiName = view.findViewById(R.id.txtSiName);
            catImage= view.findViewById(R.id.catImg);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Category opCategory=(Category)v.getTag();
                    Bundle opBundle=new Bundle();
                    // catCheck must not be null here. "0" opens a SubCategoryFragment for this id;
                    // any other value opens the book at catURL.
                    if(opCategory.getCatCheck().equals("0")){
                        opBundle.putString("catId", String.valueOf(opCategory.getCatId()));
                        opBundle.putString("catSiName", opCategory.getCatNameSi());
                        SubCategoryFragment opSubCategoryFragment=new SubCategoryFragment();
                        // The replace is put on the back stack, so Back returns to this list.
                        opSubCategoryFragment.setArguments(opBundle);
                        ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, opSubCategoryFragment).addToBackStack(null).commit();
                    }else {
                        // These keys match the ones BookFragment reads from its arguments.
                        opBundle.putString("subCatURL", opCategory.getCatURL());
                        opBundle.putString("subCatName", opCategory.getCatNameSi());
                        opBundle.putString("subCatId", String.valueOf(opCategory.getCatId()));
                        BookFragment opBookFragment = new BookFragment();
                        opBookFragment.setArguments(opBundle);
                        ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, opBookFragment).addToBackStack(null).commit();
                    }
                }
            });
        }
    }

    public CategoryAdapter(Context context, List<Category> mDataset) {this.context =context; this.categories = mDataset;}



    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_list_item,viewGroup,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        // The tag is refreshed on every bind, so a recycled holder always reports the row it
        // currently shows.
        viewHolder.itemView.setTag(categories .get(i));
        final Category category = categories.get(i);
        viewHolder.catSiName.setText(category.getCatNameSi());
        // Picasso fetches in the background and replaces any earlier request aimed at the same
        // recycled ImageView.
        Picasso.get().load(category.getCatImage()).into(viewHolder.catImage);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void filterList(ArrayList<Category> filteredList){
        // Keeps the given list by reference; passing the fragment's full list back restores every
        // row.
        categories=filteredList;
        notifyDataSetChanged();
    }

}
