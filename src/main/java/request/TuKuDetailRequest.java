package request;

import com.ixvera.ailove.entity.TuKuDetailRsp;
import com.ixvera.ailove.net.ApiProtocol;
import com.vi.network.http.respon.HttpResponse;

import java.lang.reflect.Type;

import retrofit2.Call;

/**
 * One page of the pictures of a picture-library category (apiMaterial.php, funcName
 * getTuKuDetail); only the first page is cached.
 */
public class TuKuDetailRequest extends ApiProtocol<TuKuDetailRsp> {
    private static final String FUNC_NAME = "getTuKuDetail";
    private final int page;
    private final String category;

    public TuKuDetailRequest(int page, String category) {
        this.page = page;
        this.category = category;
    }

    @Override
    public void prepare() {
        config.cacheKey = page <= 1 ? FUNC_NAME + "_" + category : null;
    }

    @Override
    public Call<HttpResponse<TuKuDetailRsp>> createResponseCall() {
        return getApi().getMaterialLibByCate(FUNC_NAME, page, category);
    }

    @Override
    public Call<TuKuDetailRsp> createRawCall() {
        return null;
    }

    @Override
    public Type getDataType() {
        return TuKuDetailRsp.class;
    }
}
