/*
 * Shows one verse, picked by the position passed in the fragment arguments, in its on-screen views
 * and in a second set of views inside a scroll view that is later drawn into a share image. The
 * verse list comes from the database for one chapter or from the host activity's own list, chosen
 * by flags on InterstitialAdHelper, so the host must be the activity that matches the set flag.
 * onCreate reads the position, chapter index and font size; onViewCreated binds the views, loads
 * the list and calls showShlok; onResume reapplies sizes and the read state. shareShlok renders
 * the share views, watermarks the result, saves it as a JPEG, gets a MediaStore uri for it and
 * opens Share_Activity; the mark-read button toggles the verse's flag in the database and then in
 * memory.
 */
package app.home;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.gita.GitaDatabase;
import app.util.InterstitialAdHelper;
import app.util.LanguageManager;
import app.common.PrefUtils;
import app.model.Shlok;

import com.mellania.shrimadbhagavadgitasaarhindi.R;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.FavoriteShlokDetail;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.QuickRead;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.Share_Activity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ShlokFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = ShlokFragment.class.getSimpleName();
    /**
     * Indexed by position; if none of the three mode flags is set, it stays the empty list made in
     * initViews.
     */
    List<Shlok> shloks;
    View rootView;
    TextView shlokNumText, shlokText, translationText, translationTitleText, sanskritText, markReadText;
    private TextView adhyayNameShareText, shlokNumShareText, shlokShareText, translationShareText, sanskritShareText;
    private ImageView readIcon, sanskritDivider, sanskritDividerShare;
    /**
     * adhyayPosition is zero-based and gets one added before the database lookup; fontSize is
     * applied in sp, the TextView default unit.
     */
    int position, adhyayPosition, fontSize;
    private GitaDatabase dbHelper;
    private LinearLayout shareBackground, markReadButton;
    private ScrollView scrollView;
    /**
     * shareImageFile is set by saveBitmap and read by shareShlok right after, so the two calls
     * must stay in that order.
     */
    private File shareFolder, shareImageFile;
    private String storageDirectory = Environment.getExternalStorageDirectory().toString();
    private String appFolderName = "BhagavadGita";  //Folder name to save share image
    private Bitmap shareBitmap;

    /**
     * Copies src onto a new ARGB bitmap of the same size, then draws the share icon at a fifth of
     * its size and a fixed text line near the bottom; src itself is left unchanged.
     */
    private Bitmap addWatermark(Context context, Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap watermarkedbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(watermarkedbitmap);
        canvas.drawBitmap(src, 0, 0, null);
        Bitmap wmLogo = LanguageManager.getShareIcon(getContext());
        wmLogo = Bitmap.createScaledBitmap(wmLogo, wmLogo.getWidth() / 5, wmLogo.getHeight() / 5, true);
        // For a 1000 by 2000 canvas the icon's left edge is at 1000 - (500 - 500/2.2), about 727,
        // and its top at 2000 - 2000/5.5, about 1636.
        canvas.drawBitmap(wmLogo, (canvas.getWidth() - ((canvas.getWidth() / 2) - (canvas.getWidth() / 2) / 2.2f)), canvas.getHeight() - (canvas.getHeight() / 5.5f), null);
        String text = "share.example/app";
        TextPaint paintText = new TextPaint();
        paintText.setAntiAlias(true);
        paintText.setColor(getResources().getColor(R.color.colorPrimary));
        paintText.setTextSize(getResources().getDimension(R.dimen._16sp));
        paintText.setTextAlign(Paint.Align.LEFT);
        // The text starts two text sizes from the left; with a height of 2000 and a size of 40 the
        // baseline is 2000 - 307.7 + 40, about 1732.
        canvas.drawText(text, paintText.getTextSize() * 2, canvas.getHeight() - (canvas.getHeight() / 6.5f) + paintText.getTextSize(), paintText);
        return watermarkedbitmap;
    }

    /**
     * Returns the content uri of an existing MediaStore row whose DATA path equals the file's
     * path, or else inserts a new row for the file if it exists on disk; returns null when neither
     * holds. The cursor is closed on each branch.
     */
    public static Uri getImageUri(Context inContext, File inImage) {
        String filePath = inImage.getAbsolutePath();
        Cursor cursor = inContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
        } else if (inImage.exists()) {
            if (cursor != null) cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return inContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (cursor != null) cursor.close();
            return null;
        }
    }

    /**
     * Watermarks the bitmap and writes it as a quality-100 JPEG under the app folder. mkdir
     * creates only that last folder, not missing parents. The name takes a random int, which may
     * be negative, so a value of 42 gives BhagavadGita42.jpg. Write errors are printed and
     * swallowed, and shareImageFile is set even if the write failed, so getImageUri then decides
     * by whether the file exists.
     */
    private void saveBitmap(Bitmap bitmap, Context context) {
        Bitmap bitmapWithWatermark = addWatermark(context, bitmap);
        shareFolder = new File(storageDirectory + "/" + appFolderName + "/");
        if (!shareFolder.exists()) {
            shareFolder.mkdir();
        }
        Random r = new Random();
        String fileName = appFolderName + r.nextInt() + ".jpg";
        shareImageFile = new File(shareFolder, fileName);
        FileOutputStream out;
        try {
            out = new FileOutputStream(shareImageFile);
            bitmapWithWatermark.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after onCreateView has set rootView; it also resets shloks to an empty list before
     * onViewCreated replaces it.
     */
    private void initViews() {
        shloks = new ArrayList<>();
        shlokNumText = (TextView) rootView.findViewById(R.id.txtShlokNum);
        shlokText = (TextView) rootView.findViewById(R.id.txtShlok);
        translationText = (TextView) rootView.findViewById(R.id.txtShlokTranlation);
        translationTitleText = (TextView) rootView.findViewById(R.id.txtTranlationTitle);
        sanskritText = (TextView) rootView.findViewById(R.id.txtSanskritShlok);
        translationTitleText = (TextView) rootView.findViewById(R.id.txtTranlationTitle);
        adhyayNameShareText = (TextView) rootView.findViewById(R.id.txtAdhyayaNameForShare);
        shlokNumShareText = (TextView) rootView.findViewById(R.id.txtShlokNumForShare);
        adhyayNameShareText = (TextView) rootView.findViewById(R.id.txtAdhyayaNameForShare);
        sanskritShareText = (TextView) rootView.findViewById(R.id.txtSanskritShlokForShare);
        shlokShareText = (TextView) rootView.findViewById(R.id.txtShlokForShare);
        translationShareText = (TextView) rootView.findViewById(R.id.txtShlokTranlationForShare);
        shareBackground  = (LinearLayout) rootView.findViewById(R.id.backgroundViewforShare);
        scrollView = (ScrollView) rootView.findViewById(R.id.LayShlokForShare);
        markReadButton = (LinearLayout) rootView.findViewById(R.id.imgbtnMarkAsRead);
        readIcon = (ImageView) rootView.findViewById(R.id.image_read);
        markReadText = (TextView) rootView.findViewById(R.id.mark_read_textview);
        sanskritDivider = (ImageView) rootView.findViewById(R.id.sanskrit_shlok_devider);
        sanskritDividerShare = (ImageView) rootView.findViewById(R.id.sanskrit_shlok_devider_for_share);
        RelativeLayout shareShlok = (RelativeLayout) rootView.findViewById(R.id.ShlokView);
        setListeners();
    }

    /**
     * Requires the share views to be laid out, since Bitmap.createBitmap rejects a zero width or
     * height. The bitmap is the scroll content's size plus the _150dp dimension in height; the
     * frame background, taken from the drawing cache and stretched to that size, is drawn first,
     * and the scroll view is drawn over it.
     */
    private Bitmap createShareBitmap(){
        shareBackground.setBackgroundResource(R.drawable.ic_share_image_frame);
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getChildAt(0).getWidth(),
                (int) (scrollView.getChildAt(0).getHeight()+ getResources().getDimension(R.dimen._150dp)), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas(bitmap);
        Log.e(TAG, "Bitmap Height" +bitmap.getHeight());
        Log.e(TAG, "Bitmap Width" +bitmap.getWidth());
        shareBackground.setDrawingCacheEnabled(true);
        shareBackground.buildDrawingCache();
        // The cache is copied as RGB_565, which has no alpha channel, before it is scaled to the
        // full bitmap size.
        Bitmap bitmap2 = Bitmap.createScaledBitmap(shareBackground.getDrawingCache(true).copy(Bitmap.Config.RGB_565, true),
                bitmap.getWidth(),bitmap.getHeight(),true);
        canvas.drawBitmap(bitmap2, 0, 0, null);
        scrollView.draw(canvas);
        return bitmap;
    }

    private void setListeners() {
        markReadButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The font size read in onCreate and the current verse's read state are reapplied each time this
        // runs.
        setTextSizes(fontSize);
        updateReadStatus(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.swipe_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips all setup when the fragment is already being removed.
        if (!isRemoving()) {
            initViews();
            dbHelper = new GitaDatabase(getContext());

            // The check runs on every view creation, and once a gita.db file exists both calls are
            // skipped.
            if(!getContext().getDatabasePath("gita.db").exists()){
                dbHelper.getReadableDatabase();
                dbHelper.copyDatabase(getContext());
            }
            // The list source depends on which mode the fragment was opened in
            if (InterstitialAdHelper.fromShlokDetail) {
                // The flags are checked in this order and the first true one wins; an
                // adhyayPosition of 0 asks for chapter 1.
                shloks = dbHelper.getVersesByChapter(adhyayPosition + 1);
            } else if (InterstitialAdHelper.fromFavoriteShlokDetail) {
                // These casts throw ClassCastException if the host activity is not the one the
                // flag names.
                shloks = ((FavoriteShlokDetail) getActivity()).shlokList;
            } else if (InterstitialAdHelper.fromQuickRead) {
                shloks = ((QuickRead) getActivity()).quotes;
            }

            // Only when the saved field equals the hindi string are the Sanskrit text and its
            // divider hidden in both view sets; any other value, including the empty default,
            // shows them.
            if(PrefUtils.getString(getContext(), "selected_field", "").equals(getResources().getString(R.string.hindi))){
                sanskritDivider.setVisibility(View.GONE);
                sanskritText.setVisibility(View.GONE);
                sanskritShareText.setVisibility(View.GONE);
                sanskritDividerShare.setVisibility(View.GONE);
            } else{
                sanskritDivider.setVisibility(View.VISIBLE);
                sanskritText.setVisibility(View.VISIBLE);
                sanskritShareText.setVisibility(View.VISIBLE);
                sanskritDividerShare.setVisibility(View.VISIBLE);
            }

            showShlok(position);
        }
    }

    /**
     * These argument keys must match the ones read back in onCreate.
     */
    public Fragment newInstance(int pos, int A_pos) {
        Fragment shlokFragment = new ShlokFragment();
        Bundle args = new Bundle();
        args.putInt("miPosition", pos);
        args.putInt("A_pos", A_pos);
        shlokFragment.setArguments(args);
        return shlokFragment;
    }

    /**
     * Turns each literal backslash-n pair in the verse and translation into a real line break,
     * fills the on-screen views, then copies the displayed texts into the share views so the image
     * matches the screen.
     */
    public void showShlok(int selectedPostion) {
        // Stored texts mark line breaks with a literal "\n" sequence
        String text = shloks.get(selectedPostion).getShlokText();
        if(text.contains("\\n")){
            // The regex matches a backslash followed by n, so a stored "a\nb" splits into "a" and
            // "b" and is rebuilt as "a", newline, "b", newline, with a trailing break added after
            // the last part.
            String[] textArray = text.split("\\\\n");
            List<String> textList = new ArrayList<>();
            String txt = null;
            for(int i=0; i<textArray.length; i++) {
                textList.add(textArray[i]);
            }
            StringBuilder sb = new StringBuilder();
            for(int i=0; i<textList.size(); i++){
                sb.append(textList.get(i)).append("\n");
                txt = sb.toString();
            }
            shlokText.setText(txt);
        } else {
            shlokText.setText(text);
        }

        String tr = shloks.get(selectedPostion).getTranslation();
        // Same conversion as the verse text, applied to the translation.
        if(tr.contains("\\n")){
            String[] trArray = tr.split("\\\\n");
            List<String> trList = new ArrayList<>();
            String txtTr = null;
            for(int k=0; k<trArray.length; k++) {
                trList.add(trArray[k]);
            }
            StringBuilder sbTr = new StringBuilder();
            for(int j=0; j<trList.size(); j++){
                sbTr.append(trList.get(j)).append("\n");
                txtTr = sbTr.toString();
            }
            translationText.setText(txtTr);
        } else {
            translationText.setText(tr);
        }

        sanskritText.setText(shloks.get(selectedPostion).getSanskrit());
        shlokNumText.setText(getResources().getString(R.string.shlok) + " " + shloks.get(selectedPostion).getShlokNumber());

        // Copied from the displayed views, so the share texts already hold the converted line
        // breaks.
        shlokShareText.setText(shlokText.getText().toString());
        shlokNumShareText.setText(shlokNumText.getText().toString());
        sanskritShareText.setText(sanskritText.getText().toString());
        translationShareText.setText(translationText.getText().toString());
        adhyayNameShareText.setText(getResources().getString(R.string.adhyay) + " " + shloks.get(selectedPostion).getChapter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing key gives 0 for position, the first verse in the list.
        position = bundle.getInt("miPosition");
        adhyayPosition = bundle.getInt("A_pos", 0);
        // Falls back to 16 when no font size has been saved.
        fontSize = PrefUtils.getInt(getContext(), "FontSize", 16);
    }

    /**
     * Only the on-screen views are resized; the share views keep their layout sizes, so the share
     * image does not follow this setting.
     */
    public void setTextSizes(int fontSize) {
        shlokText.setTextSize(fontSize);
        translationText.setTextSize(fontSize);
        sanskritText.setTextSize(fontSize);
        shlokNumText.setTextSize(fontSize);
        translationTitleText.setTextSize(fontSize);
    }

    /**
     * A flag of 1 shows the read style with the mark-as-unread label; any other value shows the
     * unread style with the mark-as-read label.
     */
    public void updateReadStatus(int selectedPositon){
        if(shloks.get(selectedPositon).getMarkRead()==1){
            markReadButton.setBackgroundResource(R.drawable.red_button);
            readIcon.setImageResource(R.drawable.ic_read);
            markReadText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            markReadText.setText(getResources().getString(R.string.markAsUnreadSnackBar));
        } else {
            markReadButton.setBackgroundResource(R.drawable.unread_button);
            readIcon.setImageResource(R.drawable.ic_unread);
            markReadText.setTextColor(getResources().getColor(R.color.unread));
            markReadText.setText(getResources().getString(R.string.markAsReadSnackBar));
        }
    }

    /**
     * The frame background set inside createShareBitmap is cleared on both exits; startActivity
     * returns at once, so the clearing happens while Share_Activity opens.
     */
    public void shareShlok(){
        shareBitmap = createShareBitmap();
        saveBitmap(shareBitmap, getActivity());
        Uri shareImageUri = getImageUri(getActivity(), shareImageFile);
        // No uri when the image could not be saved; the verse stays on screen without its frame.
        if (shareImageUri == null) {
            shareBackground.setBackgroundResource(0);
            return;
        }
        Intent prevIntent = new Intent(getActivity(), Share_Activity.class);
        prevIntent.putExtra("uri", shareImageUri.toString());
        startActivity(prevIntent);
        shareBackground.setBackgroundResource(0);
    }

    @Override
    public void onClick(View view) {
        // The database row is updated first, and the in-memory flag and button style change only
        // when updateMr reports at least one changed row; flag values other than 0 and 1 leave
        // everything as is.
        if(view.getId()==R.id.imgbtnMarkAsRead){
            if (shloks.get(position).getMarkRead()==0){
                if (dbHelper.updateMr(shloks.get(position).getShlokNumber(), 1, shloks.get(position).getChapter()) > 0) {
                   shloks.get(position).setMarkRead(1);
                } else {
                    return;
                }
            } else if (shloks.get(position).getMarkRead()==1) {
                if (dbHelper.updateMr(shloks.get(position).getShlokNumber(), 0, shloks.get(position).getChapter()) > 0) {
                    shloks.get(position).setMarkRead(0);
                } else {
                    return;
                }
            } else {
                return;
            }
            updateReadStatus(position);
        }
    }
}
