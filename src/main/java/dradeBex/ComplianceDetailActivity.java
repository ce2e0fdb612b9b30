package dradeBex;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.zalranor.inspectionreporttool.R;

/**
 * Shows the compliance detail for one deficiency in single-pane mode. It takes the same four
 * extras that ComplianceFragment puts on its intent and hands them on to a
 * ComplianceDetailFragment.
 */
public class ComplianceDetailActivity extends AppCompatActivity {
    boolean isCurrent;
    String reportType;
    String rootCauseTypeCode;
    long deficiencyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.compliance_details_activity);

        // getExtras() is null when the activity is started without extras, and the reads below
        // would then throw. A missing key gives false, null or 0.
        Bundle extras = getIntent().getExtras();
        isCurrent = extras.getBoolean("ISCURRENT");
        reportType = extras.getString("REPORTTYPE");
        rootCauseTypeCode = extras.getString("ROOTCAUSETYPECODE");
        deficiencyId = extras.getLong("DEFICIENCYID");


        // getSupportActionBar() is null when the theme has no action bar, so these calls need an
        // action-bar theme.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Compliance");
        getSupportActionBar().setDisplayShowTitleEnabled(true);


        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            // The argument keys must match the ones ComplianceDetailFragment reads in
            // onCreateView, or it sees default values.
            arguments.putBoolean("ISCURRENT", isCurrent);
            arguments.putString("REPORTTYPE", reportType);
            arguments.putString("ROOTCAUSETYPECODE", rootCauseTypeCode);
            arguments.putLong("DEFICIENCYID", deficiencyId);

            ComplianceDetailFragment fragment = new ComplianceDetailFragment();
            fragment.setArguments(arguments);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.item_detail_container, fragment)
                    .commit();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up button navigates up to this activity's own class rather than to the list
            // screen.
            navigateUpTo(new Intent(this, ComplianceDetailActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
