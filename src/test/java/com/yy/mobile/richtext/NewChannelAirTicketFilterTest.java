package com.yy.mobile.richtext;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.widget.CustomImageSpan;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewChannelAirTicketFilterTest {

    @Test
    public void parsedTicketsAreReplacedInTheGivenTextWithThePlaneAtEachTicket() {
        SpannableStringBuilder message = new SpannableStringBuilder("a yy://pd-[sid=1] b yy://pd-[sid=22]");

        new NewChannelAirTicketFilter(R.drawable.icon_plane20, null)
                .parseSpannable(RuntimeEnvironment.getApplication(), message, 300);

        assertEquals("a {air}点击进入1房间 b {air}点击进入22房间", message.toString());
        List<Integer> planes = new ArrayList<>();
        for (CustomImageSpan span : message.getSpans(0, message.length(), CustomImageSpan.class)) {
            planes.add(message.getSpanStart(span));
            planes.add(message.getSpanEnd(span));
        }
        planes.sort(null);
        assertEquals(List.of(2, 7, 17, 22), planes);
    }
}
