/*
 * Shows one row per process step of the selected action in a ListView, reusing row views through a
 * tag-held ViewHolder. Each row shows who modified the step, the step's display name and its date.
 * The row's opacity reflects the step's edit status.
 */
package dradeBex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalranor.inspectionreporttool.R;

import java.util.ArrayList;

import renviVik.ActionListDAO;

/**
 * Adapter over a caller-supplied list that is read, not copied, so callers that replace the data
 * build a new adapter instead of mutating this one.
 */
public class ActionDetailProcessListAdapter extends BaseAdapter {

	ArrayList<ActionDetailProcessModel> actionListUsers;
	ActionListDAO actionListDAO;
	Context mContext;
	long actionId;

	public ActionDetailProcessListAdapter(Context context,
			ArrayList<ActionDetailProcessModel> actionListUserModels) {
		this.mContext = context;
		this.actionListUsers = actionListUserModels;
	}

	@Override
	public int getCount() {
		return this.actionListUsers.size();
	}

	@Override
	public ActionDetailProcessModel getItem(int position) {
		return this.actionListUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the id, so ids are only stable while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflation and the three findViewById lookups happen only for a new row; recycled rows
		// reuse the holder stored in their tag.
		if (convertView == null) {
			// Inflating with a null parent means layout params declared on the row's root are not
			// applied by the ListView.
			convertView = inflater.inflate(R.layout.action_list_user_details_row, null);

			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtStatus = (TextView) convertView
					.findViewById(R.id.txtStatus);
			holder.txtDated = (TextView) convertView
					.findViewById(R.id.txtDated);
			holder.relativeLayout=(RelativeLayout) convertView.findViewById(R.id.relLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtName.setText(this.actionListUsers.get(position).getModifiedBy());
		holder.txtStatus.setText(this.actionListUsers.get(position).getDisplayName());
		holder.txtDated.setText(this.actionListUsers.get(position).getDate());
		// A row whose edit status is exactly "Y" is drawn at full opacity. Any other value, such
		// as "N", dims it to half, which matches the fragment accepting clicks only on "Y" rows.
		if(actionListUsers.get(position).getEditStatus().equals("Y"))
        {
            holder.relativeLayout.setAlpha(1.0f);
        }
        else
        {
            holder.relativeLayout.setAlpha(0.5f);
        }
		return convertView;
	}

	static class ViewHolder {
		TextView txtName;
		TextView txtStatus;
		TextView txtDated;
		RelativeLayout relativeLayout;
	}
}
