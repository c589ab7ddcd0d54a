/*
 * Axis provider that answers each request for IHiidoStatisticCore with a new HiidoStatisticImpl.
 */
package com.vi.basesdk.hiido;

import tv.athena.core.axis.AxisProvider;

public final class IHiidoStatisticCore$$AxisBinder implements AxisProvider<IHiidoStatisticCore> {
    @Override
    public IHiidoStatisticCore buildAxisPoint(Class<IHiidoStatisticCore> axisPointClass) {
        return new HiidoStatisticImpl();
    }
}
