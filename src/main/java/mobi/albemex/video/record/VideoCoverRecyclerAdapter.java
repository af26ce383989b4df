/*
 * Shows a list of local cover image paths and lets the user pick one, which getCover reads back.
 * The adapter keeps the selected path and the holder last marked as selected. Each bind shows the
 * background view on the item whose path equals the selection. The first bind of position 0
 * selects that cover by default. A tap moves the selection and rebinds every item.
 */
package mobi.albemex.video.record;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.RoundImageView;

/**
 * 视频封面 列表
 */
public class VideoCoverRecyclerAdapter extends RecyclerView.Adapter<VideoCoverRecyclerAdapter.PsersonViewHolder> {
    private static final String TAG = "VideoCoverRecyclerAdapter";
    /**
     * Starts empty, so getItemCount is 0 before setData. setData keeps the caller's list by
     * reference, ignores null and does not refresh the view itself.
     */
    private List<String> covers = new ArrayList<>();

    private Context mContext;

    public VideoCoverRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<String> covers) {
        if (covers != null) {
            this.covers = covers;
        }
    }

    /**
     * Returns an empty string rather than null while nothing has been selected.
     */
    public String getCover() {

        return selectCover != null ? selectCover : "";
    }

    /**
     * Selection is decided by path: selectCover chooses which item shows the background.
     * selectHolder is only used to hide the old background on a tap. Because holders are recycled,
     * it may by then be showing another position.
     */
    private PsersonViewHolder selectHolder;
    private String selectCover;


    @Override
    public PsersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PsersonViewHolder(View.inflate(mContext, R.layout.item_video_cover, null));
    }

    @Override
    public void onBindViewHolder(final PsersonViewHolder holder, final int position) {

        final String coverPath = covers.get(position);
        holder.setCoverPath(coverPath);
        LiveLog.e(TAG, "position:" + position + " this=" + holder.hashCode());

        // Auto-selects the first cover only when position 0 is bound while nothing is selected.
        // For a list ["a.jpg","b.jpg"], the first layout sets selectCover to "a.jpg".
        if (selectHolder == null && position == 0) {
            selectHolder = holder;
            selectCover = coverPath;
            LiveLog.e(TAG, "first position:" + coverPath + "selectHolder" + selectHolder.getCoverPath() + "  this=" + holder.hashCode());
        }
        if (selectHolder != null) {
            LiveLog.e(TAG, "position:" + position + "coverpath:" + coverPath + "selectHolder=" + selectHolder.hashCode() + "  this=" + holder.hashCode());

            // Comparing paths keeps the highlight on the right item after holders are recycled.
            // Duplicate paths in the list would all be highlighted.
            if (coverPath.equals(selectCover)) {
                holder.isShowBg(true);

            } else {

                holder.isShowBg(false);
            }
        }

        BitmapUtils.display(holder.fresco_cover, "file://" + coverPath, BitmapUtils.getBaseOptions(0));

        holder.fresco_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectHolder != null) {
                    selectHolder.isShowBg(false);
                }
                selectHolder = holder;
                selectCover = coverPath;
                selectHolder.isShowBg(true);
                // Rebinding every item reapplies the path comparison, which clears the background
                // on any other visible holder.
                VideoCoverRecyclerAdapter.this.notifyDataSetChanged();

            }
        });
    }


    @Override
    public int getItemCount() {
        return covers.size();
    }

    public class PsersonViewHolder extends RecyclerView.ViewHolder {
        View parentView;
        RoundImageView fresco_cover;
        ImageView fresco_cover_bg;

        public PsersonViewHolder(View itemView) {
            super(itemView);
            parentView = itemView;
            fresco_cover = (RoundImageView) itemView.findViewById(R.id.fresco_cover);
            fresco_cover.SetRoundRx(5);
            fresco_cover_bg = (ImageView) itemView.findViewById(R.id.fresco_cover_bg);
        }

        String coverPath;

        public void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }

        public String getCoverPath() {
            return coverPath;
        }

        /**
         * INVISIBLE hides the background while keeping its space in the layout, unlike GONE.
         */
        public void isShowBg(boolean isShow) {
            fresco_cover_bg.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
