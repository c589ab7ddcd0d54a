package mt.service.web;

import app.jsbridge.WebService;
import tv.athena.core.axis.AxisProvider;

public final class IWebService$$AxisBinder implements AxisProvider<IWebService> {
    @Override
    public IWebService buildAxisPoint(Class<IWebService> axisPointClass) {
        return new WebService();
    }
}
