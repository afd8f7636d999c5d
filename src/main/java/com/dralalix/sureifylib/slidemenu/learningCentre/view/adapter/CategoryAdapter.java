/*
 * Shows one row per category, each holding a bold heading and a nested list of that category's
 * articles drawn by its own ArticleAdapter. The list starts unset and shows nothing until
 * setCategoriesList supplies data, which the fragment does when its LiveData emits.
 */
package com.dralalix.sureifylib.slidemenu.learningCentre.view.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.databinding.LearningCenterCategoryBinding;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.learningCentre.service.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private static final String TAG = CategoryAdapter.class.getSimpleName();
    private ArrayList<Category> categoriesList;
    private Context context;
    private FontUtil fontUtils;

    public CategoryAdapter(Context context) {
        this.fontUtils = new FontUtil(context);
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws every row; passing null empties the view, because
     * getItemCount then returns 0.
     */
    public void setCategoriesList(ArrayList<Category> categoriesList) {
        this.categoriesList = categoriesList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LearningCenterCategoryBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.learning_center_category, parent, false);
        return new CategoryViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        LearningCenterCategoryBinding binding = holder.binding;
        Category category = categoriesList.get(position);
        binding.setCategoryName(category.getCategoryName());
        binding.categoryNameTextView.setTypeface(fontUtils.getAppBoldFont());
        // On API 28 and above the text is marked as a heading directly; older versions append "
        // heading" to the spoken description instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            binding.categoryNameTextView.setAccessibilityHeading(true);
        }else {
            binding.categoryNameTextView.setContentDescription(category.getCategoryName() + "  heading");
        }
        // A new ArticleAdapter is made on every bind, so after recycling the nested list still
        // matches the category now shown in this row.
        binding.articlesRecyclerView.setAdapter(new ArticleAdapter(context, category.getArticles()));
        // Applies the pending category name now instead of on the next frame, so the row is
        // measured with its text in place.
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return (categoriesList == null)? 0: categoriesList.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private LearningCenterCategoryBinding binding;

        public CategoryViewHolder(@NonNull LearningCenterCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
