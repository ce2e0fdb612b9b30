/*
 * Fills two fields from the session and, on Save, checks both and stores them before closing. An
 * empty address, or a socket number that is blank, non-numeric, zero or negative, shows a message
 * and leaves the stored values as they were.
 */
package com.zalranor.inspectionreporttool;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import helperClass.SessionManager;

/**
 * Settings for importing an inspection from a laptop over Wi-Fi: the laptop's IP address and the
 * socket number that ReceiveFile and SendFile connect to. Both are kept in the session.
 */
public class ImportSettingsActivity extends AppCompatActivity {

    private EditText edtIpAddress, edtSocketNum;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_settings);
        restoreActionBar();

        session = new SessionManager(this);
        edtIpAddress = (EditText) findViewById(R.id.edtIpAddress);
        edtSocketNum = (EditText) findViewById(R.id.edtSocketNum);
        Button btnSave = (Button) findViewById(R.id.btnSave);

        edtIpAddress.setText(session.getIpAddress());
        // A socket number of 0 means it is not set, so the field starts empty.
        if (session.getSocketNum() != 0) {
            edtSocketNum.setText(String.valueOf(session.getSocketNum()));
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes an address of only spaces count as empty.
                String ipAddress = edtIpAddress.getText().toString().trim();
                String socketNum = edtSocketNum.getText().toString().trim();
                if (ipAddress.isEmpty()) {
                    Toast.makeText(ImportSettingsActivity.this, "Please set the IP Address", Toast.LENGTH_LONG).show();
                    return;
                }
                int socket;
                try {
                    // Text that is not an int, such as "abc" or a number too large for int,
                    // becomes 0 and is rejected by the same check as a blank field; "8080" passes
                    // as 8080.
                    socket = Integer.parseInt(socketNum);
                } catch (NumberFormatException e) {
                    socket = 0;
                }
                if (socket <= 0) {
                    Toast.makeText(ImportSettingsActivity.this, "Please set the socket num", Toast.LENGTH_LONG).show();
                    return;
                }
                // The values are written only after both checks pass, so a rejected entry never
                // saves just one of them.
                session.setIpAddress(ipAddress);
                session.setSocketNum(socket);
                Toast.makeText(ImportSettingsActivity.this, "Settings saved", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Import Settings");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without saving, so any edits in the fields are dropped.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
