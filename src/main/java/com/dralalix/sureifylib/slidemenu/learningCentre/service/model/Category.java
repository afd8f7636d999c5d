/*
 * Pairs a category name with its articles, both fixed by the constructor; getArticles returns the
 * stored list itself, so a caller's changes show in the category.
 */
package com.dralalix.sureifylib.slidemenu.learningCentre.service.model;

import java.util.ArrayList;

/**
 * A learning centre category: its name and its articles.
 */
public class Category {
    private final String categoryName;
    private final ArrayList<Article> articles;

    public Category(String categoryName, ArrayList<Article> articles) {
        this.categoryName = categoryName;
        this.articles = articles;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public ArrayList<Article> getArticles() {
        return articles;
    }
}
