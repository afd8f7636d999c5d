/*
 * Binds one category's articles into rows that show each name with an optional label, and opens
 * DisplayArticleActivity for the tapped article. A tap also clears that article's label in the
 * list it was given and rebinds, so the label stays hidden for as long as that list object is
 * reused.
 */
package com.dralalix.sureifylib.slidemenu.learningCentre.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.sureifylib.R;
import com.dralalix.sureifylib.databinding.LearningCenterArticleBinding;
import com.dralalix.sureifylib.fonts.FontUtil;
import com.dralalix.sureifylib.slidemenu.learningCentre.service.model.Article;
import com.dralalix.sureifylib.slidemenu.learningCentre.view.ui.DisplayArticleActivity;

import java.util.ArrayList;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {
    public static final String TAG = ArticleAdapter.class.getSimpleName();
    private Context context;
    /**
     * Holds the caller's list by reference, so label changes made on click are seen by whoever
     * owns the list.
     */
    private ArrayList<Article> articles;
    private FontUtil fontUtils;

    public ArticleAdapter(Context context, ArrayList<Article> articles) {
        this.fontUtils = new FontUtil(context);
        this.context = context;
        this.articles = articles;
    }

    @NonNull
    @Override
    public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LearningCenterArticleBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.learning_center_article, parent, false);
        return new ArticleViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull final ArticleViewHolder holder, int position) {
        LearningCenterArticleBinding binding = holder.binding;
        final Article article = articles.get(position);
        binding.setArticle(article);
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the live position at click time rather than the position at bind time;
                // NO_POSITION means the row is no longer in the adapter's data, so the click is
                // dropped.
                int clickedPosition = holder.getAdapterPosition();
                if (clickedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                articles.get(clickedPosition).setLabel(null);
                // Rebinds every row, so the cleared label is hidden before the next screen opens.
                notifyDataSetChanged();
                Intent intent = new Intent(context, DisplayArticleActivity.class);
                // The extras carry the article that was captured when this row was bound.
                intent.putExtra("ARTICLE_ID", article.getId());
                intent.putExtra("ARTICLE_NAME", article.getName());
                context.startActivity(intent);
            }
        });

        binding.articleName.setTypeface(fontUtils.getAppRegularFont());
        binding.tvLabel.setTypeface(fontUtils.getAppLightFont());
        // A null, empty or whitespace-only label hides the badge with INVISIBLE, which keeps its
        // space in the layout, and the spoken description is then just the name.
        if (article.getLabel() == null || article.getLabel().trim().isEmpty()) {
            binding.layoutLabel.setVisibility(View.INVISIBLE);

            binding.articleName.setContentDescription(article.getName() + " .  button");
        } else {
            binding.tvLabel.setText(article.getLabel());
            binding.layoutLabel.setVisibility(View.VISIBLE);

            // Screen readers hear the label before the name, so label New and name Sleep are read
            // as "New  Sleep .  button".
            binding.articleName.setContentDescription(article.getLabel() + "  " + article.getName() + " .  button");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (articles == null)? 0: articles.size();
    }

    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        private LearningCenterArticleBinding binding;

        public ArticleViewHolder(@NonNull LearningCenterArticleBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
