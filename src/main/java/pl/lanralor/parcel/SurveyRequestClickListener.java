/*
 * When the survey dialog's button is pressed, reads the form and builds a text of the chosen
 * services. It then sends that text with the teryt value, description, contact and the activity's
 * apiKey through a Retrofit call. The typed values are stored on the activity before validation,
 * so they stay there when nothing is sent. SurveyResponseCallback clears them only after a reply
 * whose error field is false.
 */
package pl.lanralor.parcel;

import app.billing.ApiClient;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Collects the survey form and submits it when the consent box is checked and a contact has
 * been entered.
 */
public final class SurveyRequestClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The description is kept as typed, without trimming, unlike teryt and contact.
                mapsActivity.surveyDescription = descriptionInput.getText().toString();
                mapsActivity.surveyTeryt = terytInput.getText().toString().trim();
                // Each checked box appends a fixed phrase in box order, each ending in a comma and
                // space except the last, which ends in a space. With the project map and split
                // boxes checked, the result is mapa do celów projektowych, podział działki,
                // followed by a space. With no box checked the text stays empty, and the request
                // is still sent.
                String servicesText = "";

                if(projectMapBox.isChecked()) {
                    servicesText = "mapa do celów projektowych, ";
                }
                if(inventoryBox.isChecked()) {
                    servicesText = servicesText + "geodezyjna inwentaryzacja obiektu budowlanego, ";
                }
                if(stakingBox.isChecked()) {
                    servicesText = servicesText + "geodezyjne tyczenie obiektu budowlanego, ";
                }
                if(splitBox.isChecked()) {
                    servicesText = servicesText + "podział działki, ";
                }
                if(boundaryBox.isChecked()) {
                    servicesText = servicesText + "ustalenie, wzniowienie granic działki w terenie, ";
                }
                if(houseBox.isChecked()) {
                    servicesText = servicesText + "projekt domu jednorodzinnego, ";
                }
                if(connectionBox.isChecked()) {
                    servicesText = servicesText + "projekt przyłączy (uzbrojenie działki) ";
                }
                mapsActivity.surveyContact = contactInput.getText().toString().trim();
                    // Whitespace-only contacts count as empty because the text was trimmed. A
                    // failed check shows message s2 and nothing is sent.
                    if (((CheckBox) dialogView.findViewById(R.id.checksurv)).isChecked() && !mapsActivity.surveyContact.isEmpty()) {
                        // enqueue runs the call asynchronously and returns at once. The reply
                        // arrives in SurveyResponseCallback, which holds this listener to reach
                        // the activity.
                        ApiClient api = ApiClient.api.create(ApiClient.class);
                        // The teryt is read again from the input instead of using the stored
                        // surveyTeryt, and both values are trimmed the same way.
                        api.sendServiceSurvey(terytInput.getText().toString().trim(), mapsActivity.surveyDescription, servicesText, mapsActivity.surveyContact, mapsActivity.apiKey).enqueue(new SurveyResponseCallback(this));
                    }else {
                        mapsActivity.showMessage(mapsActivity.getString(R.string.s2));
                    }

            }

        /**
         * Form views from the dialog, passed in through the constructor and read only when the
         * button is clicked.
         */
        public final MapsActivity mapsActivity;
        public final EditText descriptionInput;
        public final EditText contactInput;
        public final View dialogView;
        public final EditText terytInput;
        public final CheckBox projectMapBox;
        public final CheckBox inventoryBox;
        public final CheckBox stakingBox;
        public final CheckBox splitBox;
        public final CheckBox boundaryBox;
        public final CheckBox houseBox;
        public final CheckBox connectionBox;
        /**
         * dialogView is kept so the consent box can be looked up by id at click time; the other
         * views arrive already found.
         */
        public SurveyRequestClickListener(MapsActivity mapsActivity, EditText descriptionInput, EditText terytInput, CheckBox projectMapBox, CheckBox inventoryBox, CheckBox stakingBox, CheckBox splitBox, CheckBox boundaryBox, CheckBox houseBox, CheckBox connectionBox, EditText contactInput, View dialogView) {
            this.mapsActivity = mapsActivity;
            this.descriptionInput = descriptionInput;
            this.terytInput = terytInput;
            this.projectMapBox = projectMapBox;
            this.inventoryBox  = inventoryBox;
            this.stakingBox = stakingBox;
            this.splitBox = splitBox;
            this.boundaryBox = boundaryBox;
            this.houseBox = houseBox;
            this.connectionBox = connectionBox;
            this.contactInput = contactInput;
            this.dialogView = dialogView;
        }
    }
