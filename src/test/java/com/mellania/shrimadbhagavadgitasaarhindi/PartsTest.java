/*
 * Checks three separate parts: object pools from FactoryPools, the page transform on the verse
 * detail pager, and how the chapter grid tells a tap from a drag. Before each test, English is
 * stored and the ad click count is cleared.
 */
package com.mellania.shrimadbhagavadgitasaarhindi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.util.Pools.Pool;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.mellania.shrimadbhagavadgitasaarhindi.activity.AdhyayList;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.ShlokDetail;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.ShlokList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.common.PrefUtils;
import app.util.InterstitialAdHelper;
import app.util.pool.FactoryPools;
import app.util.pool.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * Each item keeps the one object that c.b() returned when the item was made and hands that
     * same object back from i(), so the test can call it before and after release.
     */
    private static class Item implements FactoryPools.f {
        private final c checker = c.b();

        @Override
        public c i() {
            return checker;
        }
    }

    private Context context;

    @Before
    public void pickEnglish() {
        context = RuntimeEnvironment.getApplication();
        PrefUtils.putString(context, "selected_field", context.getString(R.string.english));
        InterstitialAdHelper.clickCount = 0;
    }

    @Test
    public void pooledObjectsComeBackAndReleasedOnesRefuseChecks() {
        // Built with the number 2 and Item::new as the way to make new items.
        Pool<Item> items = FactoryPools.a(2, Item::new);
        Item item = items.acquire();
        item.i().a();
        items.release(item);
        // The test expects IllegalStateException from this call while the item sits released, and
        // no exception once it has been acquired again.
        assertThrows(IllegalStateException.class, item.i()::a);
        // The pool hands back the same instance instead of making a new one.
        assertSame(item, items.acquire());
        item.i().a();

        // The second pool holds lists, and a released list must come back emptied so its contents
        // do not reach the next user.
        Pool<List<String>> lists = FactoryPools.b();
        List<String> list = lists.acquire();
        list.add("verse");
        lists.release(list);
        assertSame(list, lists.acquire());
        assertTrue(list.isEmpty());
    }

    @Test
    public void draggingAVerseFadesAndShrinksTheNextPageOnly() {
        // Opens the first verse of the first chapter; follow lets timers run and moves to any
        // activity that gets started.
        Activity detail = AppRunner.follow(AppRunner.start(new Intent(context, ShlokDetail.class)
                .putExtra("shlok_position", 0).putExtra("adhyay_position", 0)));
        ViewPager pager = detail.findViewById(R.id.pager);
        int width = pager.getWidth();
        assertTrue(pager.beginFakeDrag());
        // A quarter-width drag to the left puts the next page at position 0.75. Its expected alpha
        // and scale are 1 - 0.75 = 0.25, and its shift of -0.75 width holds it in place behind the
        // current page.
        pager.fakeDragBy(-width / 4f);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page laid out at left 0 is the current one, which must keep full alpha and scale
            // and no shift.
            float expected = page.getLeft() == 0 ? 1f : 0.25f;
            assertEquals(expected, page.getAlpha(), 0.01f);
            assertEquals(expected, page.getScaleX(), 0.01f);
            assertEquals(page.getLeft() == 0 ? 0 : -0.75f * width, page.getTranslationX(), 1f);
        }
        // For the first verse only the current and next pages exist, as there is no earlier page.
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void aTapOnAChapterOpensItAndAScrollOpensNothing() {
        Activity list = AppRunner.follow(AppRunner.start(new Intent(context, AdhyayList.class)));
        RecyclerView grid = list.findViewById(R.id.recycleView);
        // The second chapter cell; the middle of this cell, in grid coordinates, is the touch
        // point.
        View second = grid.getChildAt(1);
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;

        // A 200-pixel move between down and up counts as a scroll, so nothing opens.
        touch(grid, x, y, y + 200);
        assertNull(shadowOf(list).getNextStartedActivity());

        // Down, move and up at the same spot count as a tap and open the verse list for chapter
        // index 1.
        touch(grid, x, y, y);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ShlokList.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("adhyay_position", -1));
    }

    /**
     * Sends down, a move halfway to upY, and up, 10 ms apart, straight to the given view.
     */
    private static void touch(View view, float x, float y, float upY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, (y + upY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x, upY, 0));
    }
}
