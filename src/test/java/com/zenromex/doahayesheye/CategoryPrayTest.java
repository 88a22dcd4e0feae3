/*
 * Robolectric tests of the main list and the prayer screen in both languages. They check the three
 * category names, the prayers of a category with a Persian line shown only under "fa", and the
 * three font sizes stepped with the zoom buttons and then shown in settings. Each language case
 * runs TestSupport.newProcess again and launches with that language code.
 */
package com.zenromex.doahayesheye;

import static com.zenromex.doahayesheye.TestSupport.follow;
import static com.zenromex.doahayesheye.TestSupport.idle;
import static com.zenromex.doahayesheye.TestSupport.launch;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.doahayesheye.ui.activity.MainActivity;
import com.zenromex.doahayesheye.ui.activity.PrayActivity;
import com.zenromex.doahayesheye.ui.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryPrayTest {

    /**
     * Each entry is a language code followed by the three category names in list order: indexes 1
     * to 3 match positions 0 to 2.
     */
    private static final String[][] NAMES = {
            {"fa", "دعاهای روزانه", "دعای سفر", "دعای پیش از خواب"},
            {"en", "Daily supplications", "Travel supplications", "Before sleep"}};

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(View list, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder, so
        // asking for such a row fails with a NullPointerException.
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static PrayActivity open(MainActivity main, int position) {
        row(main.findViewById(R.id.recycler_category), position).performClick();
        return follow(main, PrayActivity.class);
    }

    @Test
    public void mainScreenListsTheCategoriesInTheLanguage() throws Exception {
        for (String[] names : NAMES) {
            TestSupport.newProcess();
            RecyclerView list = launch(names[0]).findViewById(R.id.recycler_category);
            assertEquals(3, list.getAdapter().getItemCount());
            for (int i = 0; i < 3; i++) {
                assertEquals(names[i + 1], text(row(list, i), R.id.text_category_name));
            }
        }
    }

    @Test
    public void categoryOpensItsPrayersUnderItsName() throws Exception {
        for (String[] names : NAMES) {
            TestSupport.newProcess();
            PrayActivity pray = open(launch(names[0]), 1);
            // The header under android.R.id.content carries the name of category 1, which is
            // names[2].
            assertEquals(names[2], text(pray.findViewById(android.R.id.content), R.id.category_name));
            RecyclerView prays = pray.findViewById(R.id.recycler_pray);
            assertEquals(2, prays.getAdapter().getItemCount());
            View second = row(prays, 1);
            assertEquals("تَوَكَّلْتُ عَلَى اللَّهِ", text(second, R.id.text_ar));
            boolean fa = names[0].equals("fa");
            // The translation view is shown only under "fa" and is GONE under "en".
            assertEquals(fa ? View.VISIBLE : View.GONE, second.findViewById(R.id.text_fa).getVisibility());
            if (fa) assertEquals("بر خدا توکل کردم", text(second, R.id.text_fa));
        }
    }

    @Test
    public void zoomStepsBetweenTheThreeSizesAndSettingsShowsTheStoredOne() {
        MainActivity main = launch("en");
        PrayActivity pray = open(main, 0);
        int[] clicks = {R.id.layout_zoom_in, R.id.layout_zoom_in, R.id.layout_zoom_out, R.id.layout_zoom_out, R.id.layout_zoom_out};
        // sizes[0] is the starting size, and sizes[i] is expected after the clicks before index i.
        // Two zoom-ins go from medium to large and stay at large; three zoom-outs go from large to
        // medium to small and stay at small.
        int[] sizes = {R.dimen.text_size_dialog_font_medium, R.dimen.text_size_dialog_font_large,
                R.dimen.text_size_dialog_font_large, R.dimen.text_size_dialog_font_medium,
                R.dimen.text_size_dialog_font_small, R.dimen.text_size_dialog_font_small};
        for (int i = 0; i < sizes.length; i++) {
            if (i > 0) pray.findViewById(clicks[i - 1]).performClick();
            // A second of idling lets the list rebind its rows at the new size before row 2 is
            // read.
            idle(1000);
            TextView ar = row(pray.findViewById(R.id.recycler_pray), 2).findViewById(R.id.text_ar);
            assertEquals(pray.getResources().getDimension(sizes[i]), ar.getTextSize(), 0.01);
        }
        main.findViewById(R.id.layout_setting).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        // The settings row shows small, the last size stored by the zoom presses.
        assertEquals(settings.getString(R.string.small), text(settings.findViewById(android.R.id.content), R.id.text_font_size));
    }
}
