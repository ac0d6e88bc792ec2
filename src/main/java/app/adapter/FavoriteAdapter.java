/*
 * Lists saved shloks. Each row shows the shlok's text split into lines, its shlok and chapter
 * numbers after localized labels, and a divider image. Entries whose read mark equals 1 are drawn
 * at half opacity. The list from the constructor or setItems is read in place on every count and
 * bind, so a caller who changes it must notify the adapter before the next layout.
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

import app.model.Shlok;

import com.mellania.shrimadbhagavadgitasaarhindi.R;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {
    Context context;
    List<Shlok> items;

    public FavoriteAdapter(Context c, List<Shlok> category) {
        context = c;
        items = category;
    }

    /**
     * Keeps the passed list itself and refreshes through notifyDataSetChanged().
     */
    public void setItems(List<Shlok> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, final int position) {
        String result = items.get(position).getShlokText();
        CharSequence sequence = null;
        // The stored text holds literal "\n" sequences; turn them into line breaks
        if (result.contains("\\n")) {
            // The regex \\\\n matches a backslash followed by n. For the stored text a\nb\n this
            // gives ["a", "b"], because split drops trailing empty pieces.
            String[] aa = result.split("\\\\n");
            List<String> strings = new ArrayList<>();
            for (int i = 0; i < aa.length; i++) {
                strings.add(aa[i]);
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < strings.size(); i++) {
                sb.append(strings.get(i));
                // A line break follows every piece, the last included, so the result always ends
                // with one. sequence is rebuilt each pass and ends as the full string; for ["a",
                // "b"] it becomes "a" newline "b" newline.
                sb.append("\n");
                sequence = sb.toString();
            }
            holder.description.setText(sequence);
        } else {
            holder.description.setText(items.get(position).getShlokText());
        }
        // Each label is the localized word, a space, then the number, e.g. the shlok string
        // followed by " 12".
        holder.shlokNumber.setText(context.getResources().getString(R.string.shlok) + " " + Integer.toString(items.get(position).getShlokNumber()));
        holder.adhyayNumber.setText(context.getResources().getString(R.string.adhyay) + " " + Integer.toString(items.get(position).getChapter()));
        holder.divider.setImageResource(R.drawable.ic_slok_list_devider);
        int spacial = items.get(position).getMarkRead();
        // Only a mark of exactly 1 dims the text; 0 or any other value gives full opacity. Alpha
        // is set on every bind because a reused holder keeps the alpha from its previous row.
        float alphaValue = (spacial == 1) ? 0.5f : 1;
        holder.description.setAlpha(alphaValue);
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_favorite_shlok_list, null, false);
        return new FavoriteViewHolder(view);
    }

    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        TextView description, shlokNumber, adhyayNumber;
        ImageView divider;

        public FavoriteViewHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.txtSlokDes);
            divider = (ImageView) itemView.findViewById(R.id.imgSlokDevider);
            LinearLayout main_ll = itemView.findViewById(R.id.mainLayout);
            shlokNumber = (TextView) itemView.findViewById(R.id.txtSlokNum);
            adhyayNumber = (TextView) itemView.findViewById(R.id.txtAdhyayNum);
        }
    }
}
