/*
 * Exercises the reading screens against a fresh copy of the bundled gita.db. In that copy, each
 * verse's s, t and sanskrit_shlok_title are rewritten to "Text a.s", "Meaning a.s" and "Sanskrit
 * a.s", so every assertion can name a verse by chapter a_n and verse s_n. Tests open screens
 * through AppRunner and act on views. They check results both on screen and in eng_gita, through
 * the sql and values helpers, which open the same file read-write on each call. Intent extras hold
 * zero-based positions, while rows and texts use one-based numbers, so adhyay_position 1 is
 * chapter 2.
 */
package com.mellania.shrimadbhagavadgitasaarhindi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.shrimadbhagavadgitasaarhindi.activity.AdhyayList;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.FavoriteShlokDetail;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.FavoriteShlokList;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.QuickRead;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.ShlokDetail;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.ShlokList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.common.PrefUtils;
import app.gita.GitaDatabase;
import app.util.InterstitialAdHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerseReadingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void writeVerses() throws Exception {
        // The counter is static, so it is reset here so each test starts from zero.
        InterstitialAdHelper.clickCount = 0;
        PrefUtils.putString(context, "selected_field", context.getString(R.string.english));
        File file = context.getDatabasePath("gita.db");
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("gita.db")) {
            // REPLACE_EXISTING overwrites the previous test's file, clearing favourites, read
            // marks, bookmarks-in-database and edits made there.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // SQLite's || concatenates text: for a_n 2 and s_n 4 this gives s "Text 2.4", t "Meaning
        // 2.4" and sanskrit_shlok_title "Sanskrit 2.4".
        sql("UPDATE eng_gita SET s = 'Text ' || a_n || '.' || s_n, t = 'Meaning ' || a_n || '.' || s_n,"
                + " sanskrit_shlok_title = 'Sanskrit ' || a_n || '.' || s_n");
    }

    @Test
    public void chapterListOpensTheTappedChaptersVerses() throws InterruptedException {
        Activity chapters = open(AdhyayList.class);
        RecyclerView grid = chapters.findViewById(R.id.recycleView);
        // Blocks until the first chapter's image is set, then runs a further second of looper work
        // so the grid is settled before it is read.
        AppRunner.waitFor(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.txtAdhyayaImage)).getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(18, grid.getAdapter().getItemCount());
        assertTrue(AppRunner.visibleTexts(grid).containsAll(Arrays.asList("1", "Visada Yoga", "2", "Sankhya Yoga")));

        // Grid position 2 is chapter 3, which the asserts expect as Karma Yoga with 43 verses.
        Activity verses = tap(chapters, grid, 2);
        assertTrue(verses instanceof ShlokList);
        assertEquals("Karma Yoga", title(verses));
        assertEquals(43, ((RecyclerView) verses.findViewById(R.id.slokListRecycle)).getAdapter().getItemCount());
    }

    @Test
    public void verseListShowsTheChaptersVersesAndDimsFavourites() {
        // f = 1 marks verse 2.2 as a favourite; it is the second row, index 1, checked below.
        sql("UPDATE eng_gita SET f = 1 WHERE a_n = 2 AND s_n = 2");
        // A long text checks that the row shows the whole string, not a cut-off copy.
        String verse = "Text 2.1 is long enough to run over two lines of the verse list";
        sql("UPDATE eng_gita SET s = '" + verse + "' WHERE a_n = 2 AND s_n = 1");
        Activity list = AppRunner.start(new Intent(context, ShlokList.class).putExtra("adhyay_position", 1));
        RecyclerView rows = list.findViewById(R.id.slokListRecycle);
        assertEquals("Sankhya Yoga", title(list));
        assertEquals(72, rows.getAdapter().getItemCount());
        // Sorting makes the comparison independent of the order in which visibleTexts lists the
        // row's texts.
        assertEquals(Arrays.asList(verse, "Verse 1"), sorted(AppRunner.visibleTexts(rows.getChildAt(0))));
        assertEquals(1f, rows.getChildAt(0).findViewById(R.id.mainLayout).getAlpha(), 0);
        // Only the favourite row is drawn at half opacity.
        assertEquals(0.5f, rows.getChildAt(1).findViewById(R.id.mainLayout).getAlpha(), 0);
    }

    @Test
    public void pagerShowsTheTappedVerseAndSwipesToTheNext() {
        Activity list = AppRunner.start(new Intent(context, ShlokList.class).putExtra("adhyay_position", 1));
        // Row 1 of chapter 2 is verse 2.2, so the pager must open on "Verse 2".
        Activity detail = tap(list, (RecyclerView) list.findViewById(R.id.slokListRecycle), 1);
        assertTrue(detail instanceof ShlokDetail);
        assertEquals("Sankhya Yoga", title(detail));
        View page = page(detail);
        assertEquals("Verse 2", text(page, R.id.txtShlokNum));
        assertEquals("Text 2.2", text(page, R.id.txtShlok));
        assertEquals("Meaning 2.2", text(page, R.id.txtShlokTranlation));
        assertEquals("Sanskrit 2.2", text(page, R.id.txtSanskritShlok));

        // A right-to-left swipe moves to the next verse, 2.3.
        swipe(detail);
        assertEquals("Text 2.3", text(page(detail), R.id.txtShlok));
    }

    @Test
    public void favouritesAreSetAndClearedInEveryReaderAndListed() {
        // QuickRead's order is shuffled, so the favourite is compared with whatever text its
        // current page shows, not a fixed verse.
        Activity quick = open(QuickRead.class);
        quick.findViewById(R.id.imgIcon3).performClick();
        assertEquals(Collections.singletonList(text(page(quick), R.id.txtShlok)), favourites());
        quick.findViewById(R.id.imgIcon3).performClick();
        assertEquals(Collections.emptyList(), favourites());

        // Positions 1 and 3 are chapter 2, verse 4. In ShlokDetail imgIcon1 toggles the favourite,
        // while in QuickRead and FavoriteShlokDetail imgIcon3 does.
        Activity detail = verse(1, 3);
        detail.findViewById(R.id.imgIcon1).performClick();
        assertEquals(Collections.singletonList("Text 2.4"), favourites());
        detail.findViewById(R.id.imgIcon1).performClick();
        assertEquals(Collections.emptyList(), favourites());
        // A third click leaves 2.4 a favourite for the part below.
        detail.findViewById(R.id.imgIcon1).performClick();

        // Adds 5.1 and 5.2, so the favourites pager holds 2.4, 5.1 and 5.2, and page 0 shows 2.4.
        sql("UPDATE eng_gita SET f = 1 WHERE a_n = 5 AND s_n <= 2");
        Activity favourite = AppRunner.start(new Intent(context, FavoriteShlokDetail.class).putExtra("shlok_position", 0));
        assertEquals("Text 2.4", text(page(favourite), R.id.txtShlok));
        favourite.findViewById(R.id.imgIcon3).performClick();
        assertEquals(Arrays.asList("Text 5.1", "Text 5.2"), favourites());
        swipe(favourite);
        // Removing 2.4 does not drop its page, since a single swipe still lands on 5.1.
        assertEquals("Text 5.1", text(page(favourite), R.id.txtShlok));
        favourite.findViewById(R.id.imgIcon3).performClick();
        assertEquals(Collections.singletonList("Text 5.2"), favourites());
        favourite.findViewById(R.id.imgIcon3).performClick();
        // Clicking again on 5.1 restores it, so the icon toggles rather than only removing.
        assertEquals(Arrays.asList("Text 5.1", "Text 5.2"), favourites());
    }

    @Test
    public void markAsReadAndUnread() {
        // Positions 0 and 0 give verse 1.1; the button flips both the label and the mr column.
        View page = page(verse(0, 0));
        page.findViewById(R.id.imgbtnMarkAsRead).performClick();
        assertEquals("Mark as unread", text(page, R.id.mark_read_textview));
        assertEquals(Collections.singletonList("1.1"), rows("mr = 1"));
        page.findViewById(R.id.imgbtnMarkAsRead).performClick();
        assertEquals("Mark as read", text(page, R.id.mark_read_textview));
        assertEquals(Collections.emptyList(), rows("mr = 1"));
    }

    @Test
    public void bookmarkReopensFromTheChapterList() {
        // Positions 2 and 4 give verse 3.5; imgIcon3 in ShlokDetail sets the bookmark that the
        // chapter list's bookmark button reopens.
        verse(2, 4).findViewById(R.id.imgIcon3).performClick();
        Activity reopened = openBookmark();
        assertEquals("Karma Yoga", title(reopened));
        assertEquals("Text 3.5", text(page(reopened), R.id.txtShlok));

        reopened.findViewById(R.id.imgIcon3).performClick();
        // Clearing the bookmark on the reopened verse makes the bookmark button open verse 1.1.
        assertEquals("Text 1.1", text(page(openBookmark()), R.id.txtShlok));
    }

    @Test
    public void fontSizeStepsBetween12And26() {
        Activity detail = verse(0, 0);
        detail.findViewById(R.id.imgIcon2).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.font_size_card).getVisibility());
        for (int i = 0; i < 12; i++) {
            detail.findViewById(R.id.imgbtnBigFont).performClick();
        }
        // getTextSize is in pixels, so comparing it with 26 relies on a one-to-one scale under the
        // test display.
        assertEquals(26f, ((TextView) page(detail).findViewById(R.id.txtShlok)).getTextSize(), 0);
        assertEquals("26", ((TextView) detail.findViewById(R.id.textsize)).getText().toString());
        for (int i = 0; i < 16; i++) {
            detail.findViewById(R.id.imgbtbSmallFont).performClick();
        }
        assertEquals(12f, ((TextView) page(detail).findViewById(R.id.txtShlok)).getTextSize(), 0);
        assertEquals("12", ((TextView) detail.findViewById(R.id.textsize)).getText().toString());
        // A newly opened verse also shows size 12, so the chosen size is stored rather than kept
        // per activity.
        assertEquals(12f, ((TextView) page(verse(0, 0)).findViewById(R.id.txtShlok)).getTextSize(), 0);
    }

    @Test
    public void favouritesListShowsItsEmptyMessageOrTheFavourites() {
        // The database was freshly copied, so no verse is a favourite and the empty message shows.
        assertEquals(View.VISIBLE, open(FavoriteShlokList.class).findViewById(R.id.txtEmptyMsg).getVisibility());

        String verse = "Text 5.7 is long enough to run over two lines of the favourites";
        sql("UPDATE eng_gita SET f = 1, s = '" + verse + "' WHERE a_n = 5 AND s_n = 7");
        Activity list = open(FavoriteShlokList.class);
        RecyclerView rows = list.findViewById(R.id.slokListRecycle);
        // With favourites present, the message is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.txtEmptyMsg).getVisibility());
        // A favourites row adds its chapter, "Chapter 5", to the verse text and "Verse 7".
        assertEquals(Arrays.asList("Chapter 5", verse, "Verse 7"), sorted(AppRunner.visibleTexts(rows.getChildAt(0))));
        Activity detail = tap(list, rows, 0);
        assertTrue(detail instanceof FavoriteShlokDetail);
        assertEquals("Karma Vairagya Yoga", title(detail));
        assertEquals(verse, text(page(detail), R.id.txtShlok));
    }

    @Test
    public void quickReadPagesThroughAllVersesInRandomOrder() {
        Activity quick = open(QuickRead.class);
        ViewPager pager = quick.findViewById(R.id.pager);
        // One page per verse: 701 matches the row count of eng_gita checked elsewhere.
        assertEquals(701, pager.getAdapter().getCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            shown.add(text(page(quick), R.id.txtShlok));
            swipe(quick);
        }
        // Three distinct texts across two swipes show that each swipe moved to a new page.
        assertEquals(3, new HashSet<>(shown).size());
        assertTrue(shown.get(0).startsWith("Text "));
        // The order must differ from the table's first three verses.
        assertNotEquals(Arrays.asList("Text 1.1", "Text 1.2", "Text 1.3"), shown);
    }

    @Test
    public void flagUpdatesChangeOnlyTheMatchingChapterAndVerse() {
        GitaDatabase database = new GitaDatabase(context);
        // Read against the rows below, updateFieldFlag takes chapter, flag, verse and updateMr
        // takes verse, flag, chapter; each returns the number of rows changed, here 1 for verse
        // 2.4.
        assertEquals(1, database.updateFieldFlag(2, 1, 4));
        assertEquals(1, database.updateMr(4, 1, 2));
        assertEquals(Collections.singletonList("2.4"), rows("f = 1"));
        assertEquals(Collections.singletonList("2.4"), rows("mr = 1"));
        // The flag updates leave the verse text untouched.
        assertEquals(Collections.singletonList("Text 2.4"), values("s", "a_n = 2 AND s_n = 4"));

        assertEquals(1, database.updateMr(4, 0, 2));
        // Chapter 1 has no verse 48 here (its list shows 47 rows), so neither call changes a row
        // and both return 0.
        assertEquals(0, database.updateFieldFlag(1, 1, 48));
        assertEquals(0, database.updateMr(48, 1, 1));
        assertEquals(Collections.singletonList("2.4"), rows("f = 1"));
        assertEquals(Collections.emptyList(), rows("mr = 1"));
        // A where clause of "1" matches every row, so this counts the whole table.
        assertEquals(Collections.singletonList("701"), values("COUNT(*)", "1"));
    }

    @Test
    public void theDatabaseIsCopiedOnlyWhenNoneExists() {
        // With the file deleted, starting ShlokList must copy the asset again: no rows keep the
        // rewritten texts, since all 701 have the asset's empty s.
        assertTrue(context.getDatabasePath("gita.db").delete());
        Activity first = AppRunner.start(new Intent(context, ShlokList.class));
        assertEquals(Collections.singletonList("701"), values("COUNT(*)", "s = ''"));
        assertEquals(47, ((RecyclerView) first.findViewById(R.id.slokListRecycle)).getAdapter().getItemCount());

        // After this edit, a second start must not copy the asset over the existing file, so
        // "Kept" survives in the table and in the list.
        sql("UPDATE eng_gita SET s = 'Kept' WHERE a_n = 1 AND s_n = 1");
        Activity again = AppRunner.start(new Intent(context, ShlokList.class));
        assertEquals(Collections.singletonList("Kept"), values("s", "a_n = 1 AND s_n = 1"));
        assertTrue(AppRunner.visibleTexts(again.findViewById(R.id.slokListRecycle)).contains("Kept"));
    }

    private Activity open(Class<? extends Activity> type) {
        return AppRunner.start(new Intent(context, type));
    }

    private Activity verse(int chapterPosition, int versePosition) {
        return AppRunner.start(new Intent(context, ShlokDetail.class)
                .putExtra("shlok_position", versePosition).putExtra("adhyay_position", chapterPosition));
    }

    private Activity openBookmark() {
        Activity chapters = open(AdhyayList.class);
        chapters.findViewById(R.id.btn_bookmark).performClick();
        Activity reopened = AppRunner.follow(chapters);
        assertTrue(reopened instanceof ShlokDetail);
        return reopened;
    }

    private List<String> favourites() {
        RecyclerView rows = open(FavoriteShlokList.class).findViewById(R.id.slokListRecycle);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(text(rows.getChildAt(i), R.id.txtSlokDes));
        }
        return texts;
    }

    /**
     * AppRunner.tapRow taps the row, and follow returns the activity that the tap led to.
     */
    private static Activity tap(Activity activity, RecyclerView list, int position) {
        AppRunner.tapRow(list, position);
        return AppRunner.follow(activity);
    }

    /**
     * Builds a right-to-left drag over 900 ms: down at 90% of the width, eight moves 10% further
     * left at 100 ms intervals (80% down to 10%), then up at 10%. It idles for two seconds so the
     * pager settles, draws the window twice so the pager's computeScroll runs, then runs queued
     * work.
     */
    private static void swipe(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        float width = pager.getWidth();
        float y = pager.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, width * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE,
                    width * (0.9f - 0.1f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 900, MotionEvent.ACTION_UP, width * 0.1f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        window.draw(canvas);
        window.draw(canvas);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<item id>", so
     * this finds the current page's fragment and returns its view.
     */
    private static View page(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        return ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem()).getView();
    }

    private static String title(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.txtActionbarTitle);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    private static List<String> sorted(List<String> texts) {
        Collections.sort(texts);
        return texts;
    }

    /**
     * Returns "chapter.verse" strings such as "2.4" for the matching rows.
     */
    private List<String> rows(String where) {
        return values("a_n || '.' || s_n", where);
    }

    /**
     * Column and where are pasted into the SQL as written; each row's first column is read as a
     * string, so COUNT(*) comes back as text such as "701".
     */
    private List<String> values(String column, String where) {
        List<String> values = new ArrayList<>();
        try (SQLiteDatabase db = database();
             Cursor cursor = db.rawQuery("SELECT " + column + " FROM eng_gita WHERE " + where, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    private void sql(String statement) {
        try (SQLiteDatabase db = database()) {
            db.execSQL(statement);
        }
    }

    /**
     * Opens a new connection on every call; callers close it with try-with-resources.
     */
    private SQLiteDatabase database() {
        return SQLiteDatabase.openDatabase(context.getDatabasePath("gita.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }
}
