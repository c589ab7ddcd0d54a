package request;

import com.ixvera.ailove.entity.TuKuCateListRsp;
import com.ixvera.ailove.net.ApiProtocol;
import com.vi.network.http.respon.HttpResponse;

import java.lang.reflect.Type;

import retrofit2.Call;

/**
 * The categories of the picture library (apiMaterial.php, funcName getTuKuCateList).
 */
public class TuKuCateListRequest extends ApiProtocol<TuKuCateListRsp> {
    private static final String FUNC_NAME = "getTuKuCateList";

    @Override
    public void prepare() {
        config.cacheKey = FUNC_NAME;
    }

    @Override
    public Call<HttpResponse<TuKuCateListRsp>> createResponseCall() {
        return getApi().getMaterialLibCate(FUNC_NAME);
    }

    @Override
    public Call<TuKuCateListRsp> createRawCall() {
        return null;
    }

    @Override
    public Type getDataType() {
        return TuKuCateListRsp.class;
    }
}
