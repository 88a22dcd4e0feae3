/*
 * Gives callers synchronous access to categories and prayers from the database obtained through
 * MyDatabase.getInstance. Each getter starts an AsyncTask whose doInBackground calls the matching
 * DAO. It then waits on get() until that result arrives, so the caller's thread is held for as
 * long as the query takes.
 */
package com.zenromex.doahayesheye.repository;

import android.app.Application;
import android.os.AsyncTask;

import com.zenromex.doahayesheye.cache.Dao.CategoryDao;
import com.zenromex.doahayesheye.cache.Dao.PrayDao;
import com.zenromex.doahayesheye.cache.MyDatabase;
import com.zenromex.doahayesheye.model.Category;
import com.zenromex.doahayesheye.model.Pray;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class MyRepository {

    private CategoryDao categoryDao;
    private PrayDao prayDao;


    /**
     * Last result of each getter, kept so that a failed or interrupted call returns the previous
     * list, or null before any call has succeeded.
     */
    private List<Category> categories;
    private List<Pray> prays;


    public MyRepository(Application app) {
        MyDatabase database = MyDatabase.getInstance(app);
        categoryDao = database.categoryDao();
        prayDao = database.prayDao();
    }

    public List<Category> getCategories() {
        try {
            categories = new GetCategoriesAsync(categoryDao).execute().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return categories;
    }


    public List<Pray> getPrays(int categoryId) {
        try {
            prays = new GetPraysAsync(prayDao).execute(categoryId).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return prays;
    }


    /**
     * A static nested class holds no reference to the repository, only to the DAO it queries.
     */
    private static class GetCategoriesAsync extends AsyncTask<Void, Void, List<Category>> {

        private CategoryDao categoryDao;

        public GetCategoriesAsync(CategoryDao categoryDao) {
            this.categoryDao = categoryDao;
        }

        @Override
        protected List<Category> doInBackground(Void... voids) {
            return categoryDao.getCategories();
        }
    }


    private static class GetPraysAsync extends AsyncTask<Integer, Void, List<Pray>> {

        private PrayDao prayDao;

        public GetPraysAsync(PrayDao prayDao) {
            this.prayDao = prayDao;
        }

        @Override
        protected List<Pray> doInBackground(Integer... integers) {
            // Only the first argument is used, and getPrays passes exactly one categoryId.
            return prayDao.getPray(integers[0]);
        }
    }


}
