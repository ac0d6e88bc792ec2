/*
 * Fills a grid of chapter cells. Each cell shows a string resource from numbers, an icon from
 * icons and a background drawable on its icon container, all picked by the same position. Large
 * screens, as judged by LanguageManager.isLargeScreen, get a bigger cell layout, and the holder
 * finds the same three view ids in either layout.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.LanguageManager;

import com.mellania.shrimadbhagavadgitasaarhindi.R;

public class ChapterGridAdapter extends RecyclerView.Adapter<ChapterGridAdapter.GridViewHolder> {

    private Context context;
    private final int[] icons;
    private final int[] numbers;
    private final int[] backgrounds;

    public ChapterGridAdapter(Context c, int[] gridNumbers, int[] gridImages, int[] backgroundImages) {
        context = c;
        icons = gridImages;
        numbers = gridNumbers;
        backgrounds = backgroundImages;
    }

    @Override
    public int getItemCount() {
        // Only numbers sets the count, so icons and backgrounds need at least as many entries.
        return numbers.length;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        // The round trip through String leaves the int unchanged, so setText(int) treats it as a
        // string resource id.
        holder.text.setText(Integer.parseInt(String.valueOf(numbers[position])));
        holder.image.setImageResource(icons[position]);
        holder.iconBack.setBackgroundResource(backgrounds[position]);

    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0; RecyclerView reads item ids only when stable ids are turned
        // on through setHasStableIds.
        return 0;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // The screen check runs for each new holder, so every cell of one adapter uses the same
        // layout as long as the screen answer stays the same.
        if (LanguageManager.isLargeScreen(context)) {
            view = LayoutInflater.from(context).inflate(R.layout.cell_home_layout_xlarge, null, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.cell_home_layout, null, false);
        }
        return new GridViewHolder(view);
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView image;
        LinearLayout iconBack;

        public GridViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.grid_text);
            image = itemView.findViewById(R.id.grid_image);
            iconBack = itemView.findViewById(R.id.layIconBack);
        }
    }
}
