/*
 * Shows a portrait form with two spinners, one for auto replies and one for speech libraries, each
 * filled from a fixed three-item string array. The save button only toasts the two current
 * selections and neither stores nor returns them.
 */
package com.sydavo.live.smallai.ui.live;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sydavo.live.smallai.R;

public class AddLiveRoomActivity extends AppCompatActivity {

    private Spinner spinnerAutoReply;
    private Spinner spinnerSpeechLibrary;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_live_room);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        spinnerAutoReply = findViewById(R.id.spinner_auto_reply);
        spinnerSpeechLibrary = findViewById(R.id.spinner_speech_library);
        btnSave = findViewById(R.id.btn_save);

        // Set up the Spinner adapters
        String[] autoReplyItems = new String[]{"Auto Reply 1", "Auto Reply 2", "Auto Reply 3"};

        // simple_spinner_item draws the closed spinner, and the dropdown resource set on the next
        // line draws the open list.
        ArrayAdapter<String> autoReplyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, autoReplyItems);
        autoReplyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAutoReply.setAdapter(autoReplyAdapter);

        String[] speechLibraryItems = new String[]{"Speech Library 1", "Speech Library 2", "Speech Library 3"};

        ArrayAdapter<String> speechLibraryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, speechLibraryItems);
        speechLibraryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSpeechLibrary.setAdapter(speechLibraryAdapter);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casting to String holds because both adapters contain Strings; the arrays are
                // non-empty, so the first item is selected by default and neither value is null.
                String selectedAutoReply = (String) spinnerAutoReply.getSelectedItem();
                String selectedSpeechLibrary = (String) spinnerSpeechLibrary.getSelectedItem();
                // Show the current selection
                Toast.makeText(AddLiveRoomActivity.this, "Selected: " + selectedAutoReply + ", " + selectedSpeechLibrary, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
