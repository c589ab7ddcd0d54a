package app.input;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WordLimitFilterTest {

    @Test
    public void aFieldTakesTextUpToTheLimitAndCutsTheRest() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{new WordLimitFilter(5, null)});
        field.setText("abc");
        field.append("defg");
        assertEquals("abcde", field.getText().toString());
    }
}
