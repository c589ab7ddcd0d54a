package com.dralavo.davinci.editor.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import com.dralavo.davinci.DavinciOption;
import com.dralavo.davinci.editor.ServiceLocator;
import com.dralavo.davinci.editor.module.bean.BgItem;
import com.dralavo.davinci.editor.module.bean.BgResult;
import com.dralavo.davinci.editor.module.bean.CategoryResult;
import com.dralavo.davinci.editor.module.bean.Result;
import com.dralavo.davinci.editor.module.exception.DeException;
import com.ixvera.ailove.RunApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The cut-out editor's lists, through its own Retrofit service, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DavinciRequestsServerTest {

    private static <T> T await(AtomicReference<T> result, AtomicReference<Throwable> error) throws Exception {
        assertTrue(RunApp.waitFor(() -> result.get() != null || error.get() != null));
        assertNull(error.get());
        assertNotNull(result.get());
        return result.get();
    }

    private static <T> DECallBack<T> into(AtomicReference<T> result, AtomicReference<Throwable> error) {
        return new DECallBack<T>() {
            @Override
            public void onResponse(T res) {
                result.set(res);
            }

            @Override
            public void onError(DeException e) {
                error.set(e);
            }
        };
    }

    @Test
    public void categoriesAndAPageOfBackgroundsComeFromTheServer() throws Exception {
        ServiceLocator.init(new DavinciOption());
        DavinciRequests requests = new DavinciRequests();

        AtomicReference<Result<CategoryResult>> categories = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        requests.loadCategories(into(categories, error));
        CategoryResult cates = await(categories, error).getData();
        assertEquals("color", cates.getBgCategory().get(0).getCateId());
        assertEquals("scenery", cates.getBgCategory().get(1).getCateId());

        AtomicReference<Result<BgResult>> page = new AtomicReference<>();
        requests.loadBackgrounds("scenery", 1, into(page, error));
        BgResult bg = await(page, error).getData();
        assertEquals(2, bg.getTotalCount());
        assertEquals(1, bg.getTotalPageCount());
        BgItem first = bg.getList().get(0);
        assertEquals("meadow", first.getTitle());
        assertTrue(first.getBgUrl(), first.getBgUrl().endsWith("/files/davinci/bg/scenery/meadow.png"));

        AtomicReference<Result<BgResult>> beyond = new AtomicReference<>();
        requests.loadBackgrounds("scenery", 2, into(beyond, error));
        assertTrue(await(beyond, error).getData().getList().isEmpty());
    }
}
