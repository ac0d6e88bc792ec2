/*
 * Binds a list of Shlok records to RecyclerView rows inflated from cell_shlok_list, one row per
 * list element. onCreateViewHolder inflates a row and its holder looks up the four child views
 * once. onBindViewHolder then fills those views for a position: it turns literal backslash-n
 * sequences in the verse text into real line breaks, labels the number with the localized shlok
 * string and dims rows whose favorite flag is 1. setShloks swaps the backing list and rebinds
 * every row.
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

import com.mellania.shrimadbhagavadgitasaarhindi.R;

import app.model.Shlok;

import java.util.ArrayList;
import java.util.List;

//#adapter for shlok list
public class ShlokAdapter extends RecyclerView.Adapter<ShlokAdapter.ShlokViewHolder> {
    Context context;
    List<Shlok> shloks;


    public ShlokAdapter(Context context, List<Shlok> shloks) {

        this.context = context;
        this.shloks = shloks;

    }

    @Override
    public int getItemCount() {
        // The row count follows the current list, so whatever list setShloks installed decides how
        // many rows exist.
        return shloks.size();
    }

    @Override
    public void onBindViewHolder(final ShlokViewHolder holder, final int position) {

        // The Java literal here is a backslash followed by n, not a newline, so this branch
        // handles stored text that carries escaped line breaks.
        if (shloks.get(position).getShlokText().contains("\\n")) {
            String Slok = shloks.get(position).getShlokText();
            // The regex matches a literal backslash-n. For example, text a\nb splits into [a, b],
            // and the loop below rebuilds it as "a" newline "b" newline, so every segment, the
            // last one included, ends with a line break.
            String[] separated = Slok.split("\\\\n");
            ArrayList<String> t = new ArrayList<>();
            for (int i = 0; i < separated.length; i++) {
                t.add(separated[i]);

            }
            StringBuilder builder = new StringBuilder();
            String s = null;
            for (int j = 0; j < t.size(); j++) {
                builder.append(t.get(j)).append("\n");
                s = builder.toString();
            }
            holder.verseText.setText(s);
        }else {
         holder.verseText.setText(shloks.get(position).getShlokText());
       }



        holder.verseNumber.setText(context.getResources().getString(R.string.shlok) + " " + Integer.toString(shloks.get(position).getShlokNumber()));
        holder.dividerImage.setImageResource(R.drawable.ic_slok_list_devider);

        // A favorite value of 1 draws the row at half opacity. Any other value resets it to full
        // opacity, which is needed because recycled rows keep their previous alpha.
        int iFav = shloks.get(position).getFavorite();
        if (iFav == 1){
            holder.mainLayout.setAlpha(0.5f);
        }else{
            holder.mainLayout.setAlpha(1f);
        }
    }
    public void setShloks(List<Shlok> shloks){
        // notifyDataSetChanged rebinds all rows, because the adapter cannot tell which items
        // differ between the old list and the new one.
        this.shloks=shloks;
        notifyDataSetChanged();
    }
    @Override
    public ShlokViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout =
                LayoutInflater.from(context).inflate(R.layout.cell_shlok_list, null, false);
        ShlokViewHolder viewHolder = new ShlokViewHolder(layout);
        return viewHolder;
    }

    public class ShlokViewHolder extends RecyclerView.ViewHolder {

        TextView verseText, verseNumber;
        ImageView dividerImage;
        LinearLayout mainLayout;

        public ShlokViewHolder(View itemView) {
            super(itemView);

            // The views are found once per inflated row and reused on every bind, so
            // onBindViewHolder does no lookups.
            verseText = (TextView) itemView.findViewById(R.id.txtSlokDes);
            dividerImage = (ImageView) itemView.findViewById(R.id.imgSlokDevider);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.mainLayout);
            verseNumber = (TextView) itemView.findViewById(R.id.txtSlokNum);

        }
    }
}
