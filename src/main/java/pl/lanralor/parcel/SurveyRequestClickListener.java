package pl.lanralor.parcel;

import app.billing.ApiClient;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Collects the survey form and submits it when the consent box is checked and a date has been
 * entered.
 */
public final class SurveyRequestClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface v, int which) {

                // The values are stored on the activity before validation so the form can keep
                // them, and they are cleared only on success.
                mapsActivity.pointsText = pointsInput.getText().toString();
                mapsActivity.fileName = fileNameInput.getText().toString().trim();
                // Each checked service adds a comma-terminated phrase, so the message can end with
                // ", ". With none checked, an empty string is sent.
                String konsultantMessage = "";

                if(projectMapBox.isChecked()) {
                    konsultantMessage = "mapa do celów projektowych, ";
                }
                if(inventoryBox.isChecked()) {
                    konsultantMessage = konsultantMessage + "geodezyjna inwentaryzacja obiektu budowlanego, ";
                }
                if(stakingBox.isChecked()) {
                    konsultantMessage = konsultantMessage + "geodezyjne tyczenie obiektu budowlanego, ";
                }
                if(splitBox.isChecked()) {
                    konsultantMessage = konsultantMessage + "podział działki, ";
                }
                if(boundaryBox.isChecked()) {
                    konsultantMessage = konsultantMessage + "ustalenie, wzniowienie granic działki w terenie, ";
                }
                if(houseBox.isChecked()) {
                    konsultantMessage = konsultantMessage + "projekt domu jednorodzinnego, ";
                }
                if(connectionBox.isChecked()) {
                    konsultantMessage = konsultantMessage + "projekt przyłączy (uzbrojenie działki) ";
                }
                mapsActivity.dateText = dateInput.getText().toString().trim();
                    // Whitespace-only dates count as empty because the text was trimmed. A failed
                    // check shows message s2 and nothing is sent.
                    if (((CheckBox) dialogView.findViewById(R.id.checksurv)).isChecked() && !mapsActivity.dateText.isEmpty()) {
                        ApiClient apiService2 = ApiClient.api.create(ApiClient.class);
                        // The file name is read again from the input instead of using the stored
                        // fileName, and both values are trimmed the same way.
                        apiService2.sendServiceSurvey(fileNameInput.getText().toString().trim(), mapsActivity.pointsText, konsultantMessage, mapsActivity.dateText, mapsActivity.androidId).enqueue(new SurveyResponseCallback(this));
                    }else {
                        mapsActivity.showMessage(mapsActivity.getString(R.string.s2));
                    }

            }

        public final MapsActivity mapsActivity;
        public final EditText pointsInput;
        public final EditText dateInput;
        public final View dialogView;
        public final EditText fileNameInput;
        public final CheckBox projectMapBox;
        public final CheckBox inventoryBox;
        public final CheckBox stakingBox;
        public final CheckBox splitBox;
        public final CheckBox boundaryBox;
        public final CheckBox houseBox;
        public final CheckBox connectionBox;
        public SurveyRequestClickListener(MapsActivity mapsActivity, EditText pointsInput, EditText fileNameInput, CheckBox projectMapBox, CheckBox inventoryBox, CheckBox stakingBox, CheckBox splitBox, CheckBox boundaryBox, CheckBox houseBox, CheckBox connectionBox, EditText dateInput, View dialogView) {
            this.mapsActivity = mapsActivity;
            this.pointsInput = pointsInput;
            this.fileNameInput = fileNameInput;
            this.projectMapBox = projectMapBox;
            this.inventoryBox  = inventoryBox;
            this.stakingBox = stakingBox;
            this.splitBox = splitBox;
            this.boundaryBox = boundaryBox;
            this.houseBox = houseBox;
            this.connectionBox = connectionBox;
            this.dateInput = dateInput;
            this.dialogView = dialogView;
        }
    }
