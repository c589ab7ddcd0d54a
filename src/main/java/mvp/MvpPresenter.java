package mvp;

import android.os.Bundle;

/**
 * Presenter of an MVP screen (BaseMvpActivity, BaseMvpFragment): the screen becomes its view when
 * it is created, and it follows the screen's lifecycle.
 */
public class MvpPresenter<V> extends BasePresenter<V> {

    public void onCreate(V view, Bundle savedInstanceState) {
        attachView(view);
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }
}
