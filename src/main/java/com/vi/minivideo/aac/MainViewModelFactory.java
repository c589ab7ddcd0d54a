package com.vi.minivideo.aac;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.yy.mobile.config.BasicConfig;

/**
 * 主模块 ViewModel 工厂：AndroidViewModel 以 Application 构造，其余用无参构造。
 */
public class MainViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private static volatile MainViewModelFactory instance;

    public static MainViewModelFactory getInstance() {
        if (instance == null) {
            synchronized (MainViewModelFactory.class) {
                if (instance == null) {
                    instance = new MainViewModelFactory();
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
            try {
                return modelClass.getConstructor(Application.class)
                        .newInstance((Application) BasicConfig.getInstance().getAppContext().getApplicationContext());
            } catch (Exception e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
        return super.create(modelClass);
    }
}
