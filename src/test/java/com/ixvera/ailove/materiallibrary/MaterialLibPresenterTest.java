package com.ixvera.ailove.materiallibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvera.ailove.RunApp;
import com.ixvera.ailove.materiallibrary.bean.TuKuDetail;
import com.vi.network.LoadType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaterialLibPresenterTest {
    private final List<String> calls = new ArrayList<>();
    private List<TuKuDetail> shown;
    /** Kept here: the presenter holds its view weakly. */
    private MaterialLibView view;

    /** A view that records the names of the calls it gets and keeps the list it is given. */
    @SuppressWarnings("unchecked")
    private MaterialLibView recordingView() {
        return (MaterialLibView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{MaterialLibView.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("setNewData")) {
                        shown = (List<TuKuDetail>) args[0];
                    }
                    return null;
                });
    }

    @Test
    public void aCategoryShowsItsPicturesAndStopsPagingPastTheLastPage() throws Exception {
        MaterialLibPresenter presenter = new MaterialLibPresenter();
        view = recordingView();
        presenter.attachView(view);
        presenter.loadMaterialList(LoadType.FIRST_IN, 1, "shapes");
        assertTrue(RunApp.waitFor(() -> calls.contains("refreshComplete")));

        assertEquals(2, shown.size());
        assertEquals("heart", shown.get(0).tag);
        assertTrue(shown.get(0).img_original.endsWith("/files/davinci/sticker/shapes/heart.png"));
        assertEquals(2, presenter.getPreviewData().nextPage);

        // the library said it has one page: page 2 ends the list without a request
        calls.clear();
        presenter.loadMaterialList(LoadType.PULL_UP, 2, "shapes");
        assertEquals("[loadMoreEnd]", calls.toString());
    }
}
