package app.axis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.athena.core.axis.AxisLifecycle;
import tv.athena.core.axis.AxisProvider;

interface ICounter {
    int inits();
}

interface INoBinder {
}

class CounterImpl implements ICounter, AxisLifecycle {
    int inits;

    @Override
    public int inits() {
        return inits;
    }

    @Override
    public void init() {
        inits++;
    }

    @Override
    public void unInit() {
    }
}

/** Stands where the generated binder of ICounter would. */
class ICounter$$AxisBinder implements AxisProvider<ICounter> {
    @Override
    public ICounter buildAxisPoint(Class<ICounter> clazz) {
        return new CounterImpl();
    }
}

@RunWith(RobolectricTestRunner.class)
public class AxisServiceTest {

    @Test
    public void findsServiceThroughItsBinderOnceAndInitsIt() {
        ICounter first = AxisService.factory.getService(ICounter.class);
        ICounter again = AxisService.INSTANCE.get(ICounter.class);
        assertSame(first, again);
        assertSame(first, AxisService.Companion.find(ICounter.class));
        assertEquals(1, first.inits());
    }

    @Test
    public void serviceWithoutBinderIsNull() {
        assertNull(AxisService.factory.getService(INoBinder.class));
    }
}
