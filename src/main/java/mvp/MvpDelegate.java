package mvp;

import android.os.Bundle;

import com.ixvera.framework.mvp.MvpBaseView;
import com.ixvera.framework.mvp.MvpInnerDelegateCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Makes the presenter of an MVP screen, of the class the screen names as its first type argument
 * (e.g. BaseMvpActivity<LoginPresenter, LoginView>), and hands it the screen as its view.
 */
public class MvpDelegate<P extends MvpPresenter<V>, V extends MvpBaseView> {
    private final MvpInnerDelegateCallback<P, V> callback;

    public MvpDelegate(MvpInnerDelegateCallback<P, V> callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public P newPresenter() {
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class && MvpPresenter.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        return (P) ((Class<?>) arg).getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create presenter " + arg, e);
                    }
                }
            }
        }
        throw new IllegalStateException("no presenter type on " + callback.getClass());
    }

    public void onCreate(Bundle savedInstanceState) {
        callback.getPresenter().onCreate(callback.getMvpView(), savedInstanceState);
    }
}
