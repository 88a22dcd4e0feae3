/*
 * Declares the read operation that returns all stored Category records.
 */
package com.zenromex.doahayesheye.cache.Dao;

import com.zenromex.doahayesheye.model.Category;

import java.util.List;

public interface CategoryDao {

    List<Category> getCategories();
}
