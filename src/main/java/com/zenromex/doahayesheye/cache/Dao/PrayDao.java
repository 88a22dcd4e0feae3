/*
 * Declares the lookup of the Pray records that belong to one category id.
 */
package com.zenromex.doahayesheye.cache.Dao;

import com.zenromex.doahayesheye.model.Pray;

import java.util.List;

public interface PrayDao {


    List<Pray> getPray(int categoryID);

}
