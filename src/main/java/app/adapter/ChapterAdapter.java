/*
 * Shows one chapter row per entry of numbers. Each row gets a title from that entry as a string
 * resource id, an image loaded by Glide from the images entry, and a label from the names entry at
 * the same position.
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

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {
    Context context;
    String [] names;
    int[] numbers;
    int[] images;

    public ChapterAdapter(Context context, int[] gridviewNumberTitle,int[] gridviewNumberImages,String[] Names) {
        this.context = context;
        this.numbers = gridviewNumberTitle;
        this.images = gridviewNumberImages;
        this.names = Names;
    }

    @Override
    public int getItemCount() {
        // Only numbers sets the row count. images and names must be at least as long, or binding a
        // later row throws ArrayIndexOutOfBoundsException.
        return numbers.length;
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, int position) {

        // numbers holds string resource ids
        holder.title.setText(Integer.parseInt(String.valueOf(numbers[position])));
        // The drawable id is passed as an Integer, so Glide loads it as a resource, and the
        // request is tied to context's lifetime.
        com.bumptech.glide.Glide.with(context).load(Integer.valueOf(images[position])).into(holder.image);
        holder.number.setText(names[position]);
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent the true flag has no effect: the inflated root is returned as is,
        // without layout params from the XML.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_adhyay_list, null, true);
        return new ChapterViewHolder(view);
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder {
        private TextView title, number;
        private ImageView image;

        public ChapterViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.txtAdhyayaImage);
            title = (TextView) itemView.findViewById(R.id.txtAdhyayaName);
            number = (TextView) itemView.findViewById(R.id.txtAdhyayNumber);
            LinearLayout shlok_detail = itemView.findViewById(R.id.shlock_detail);
        }
    }
}
