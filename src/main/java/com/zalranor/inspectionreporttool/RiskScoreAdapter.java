/*
 * Shows the risk score choices for one question as a single row of equal-width cells in a
 * RecyclerView, colouring the chosen score. Each cell's width is worked out from the screen width
 * at bind time. The chosen cell is found by comparing the selected id string with each model's id.
 * Clicks go to an ItemClickListener together with the QuestionListAdapter holder given to the
 * constructor, so the listener knows which question row the choice belongs to. Clicks are passed
 * on only when the adapter is enabled and the session reports getAgreedBy false.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helperClass.SessionManager;

import java.util.List;

public class RiskScoreAdapter extends RecyclerView.Adapter<RiskScoreAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mcontext;
    private List<RiskScoreModel> riskScoreModels;
    private String riskScoreId;
    private ItemClickListener mClickListener;
    private QuestionListAdapter.ViewHolder viewHolder;
    boolean isEnabled;
    private SessionManager session;
    SessionManager sessionManager;
    // data is passed into the constructor
    public RiskScoreAdapter(Context context, List<RiskScoreModel> riskScoreModels, String selItemId, ItemClickListener itemClickListener, QuestionListAdapter.ViewHolder itemHolder, boolean isEnabled) {
        this.mcontext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mClickListener = itemClickListener;
        this.viewHolder = itemHolder;
        this.riskScoreModels = riskScoreModels;
        // Stored as a string and matched against each model's id through toString, so "2" selects
        // the model with Id 2.
        this.riskScoreId = selItemId;
        this.isEnabled = isEnabled;
        this.sessionManager = new SessionManager(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.risk_score_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        DisplayMetrics metrics = mcontext.getResources().getDisplayMetrics();
        // 39dp is converted to pixels and kept back from the screen width. For example, a
        // 1080px-wide screen at density 3 gives 117px, leaving 963px, and four scores get 963/4 =
        // 240px each after integer division.
        int Current_Height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 39f,metrics));
        float fpixels = metrics.heightPixels;
        int Full_Width = metrics.widthPixels ;
        int Total_Width = Full_Width-Current_Height;
        // Divides by the list size; with an empty list no row is bound, so this never runs with
        // zero.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Total_Width/riskScoreModels.size(), ViewGroup.LayoutParams.MATCH_PARENT);

        holder.txtRiskScore.setLayoutParams(params);

        holder.txtRiskScore.setText(riskScoreModels.get(position).getCode());

        // Only the matching cell takes the model's colour, and Color.parseColor throws
        // IllegalArgumentException if that text is not a valid colour. Every other cell is set
        // back to white, because a rebound holder may still carry an old highlight.
        if (riskScoreId.equals(riskScoreModels.get(position).getId().toString())){
            holder.linLayout.setBackgroundColor(Color.parseColor(riskScoreModels.get(position).getColourCode()));
        }
        else {
            holder.linLayout.setBackgroundColor(mcontext.getResources().getColor(R.color.white));
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return riskScoreModels.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView txtRiskScore;
        LinearLayout linLayout;

        ViewHolder(View itemView){
            super(itemView);

             txtRiskScore = itemView.findViewById(R.id.txtRiskScore);
            linLayout = itemView.findViewById(R.id.linLayout);

            // Only the text cell listens for clicks, not the whole row.
            txtRiskScore.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The session check runs at click time, so a change in the agreed state takes effect
            // without rebuilding the adapter.
            if(isEnabled){
                if(mClickListener != null && !sessionManager.getAgreedBy()){
                    mClickListener.onItemClick(view, getAdapterPosition(),riskScoreModels.get(getAdapterPosition()),viewHolder);
                }
            }
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position, RiskScoreModel riskScoreModel, QuestionListAdapter.ViewHolder viewHolder);
    }
}
