/*
 * Gives a screen the prayer categories and the prayers of one category by passing each call to one
 * repository built in the constructor.
 */
package com.zenromex.doahayesheye.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.zenromex.doahayesheye.model.Category;
import com.zenromex.doahayesheye.model.Pray;
import com.zenromex.doahayesheye.repository.MyRepository;

import java.util.List;

public class MyViewModel extends AndroidViewModel {

    private final MyRepository repository;

    public MyViewModel(@NonNull Application application) {
        super(application);
        // The repository is built from the Application, not from an Activity, so it holds no
        // screen.
        repository = new MyRepository(application);
    }

    public List<Category> getCategories() {
        return repository.getCategories();
    }

    public List<Pray> getPrays(int categoryId) {
        return repository.getPrays(categoryId);
    }
}
